/*
 * Adds startActivityAnimate, which starts a screen and, when the static animateType is nonzero,
 * replaces the transition with the platform fade in and fade out.
 */
package com.valsanor.xlsxedu.app.activity.base;

import android.app.Activity;
import android.content.Intent;

import max.main.android.activity.PermissionActivity;

/**
 * Starts screens with the transition chosen by setAnimateType (0: the system's own).
 */
public abstract class AnimatedActivity extends PermissionActivity {

    /**
     * Static, so one setting applies to every screen; any nonzero value selects the same fade.
     */
    static int animateType;

    public static void setAnimateType(int type) {
        animateType = type;
    }

    public void startActivityAnimate(Class<? extends Activity> activity) {
        startActivityAnimate(new Intent(this, activity));
    }

    public void startActivityAnimate(Intent intent) {
        startActivity(intent);
        if (animateType != 0) {
            // overridePendingTransition must follow startActivity to apply to that transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
