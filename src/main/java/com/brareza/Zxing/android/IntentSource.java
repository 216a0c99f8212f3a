package com.brareza.Zxing.android;

/**
 * This enum encapsulates the various possible sources of a scan intent.
 */
public enum IntentSource {

  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE

}
