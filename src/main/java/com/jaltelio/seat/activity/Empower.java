/*
 * Shows the empower layout without a title bar after adding itself to
 * CloseActivityClass.activityList; requestWindowFeature runs before setContentView, as Android
 * requires.
 */
package com.jaltelio.seat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.jaltelio.seat.R;
import com.jaltelio.seat.utils.CloseActivityClass;

public class Empower extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseActivityClass.activityList.add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.empower);
    }
}
