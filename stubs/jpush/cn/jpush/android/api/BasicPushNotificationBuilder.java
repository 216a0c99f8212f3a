// Stand-in for the JPush SDK's basic notification style: the fields the app sets.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable, notificationFlags, notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
