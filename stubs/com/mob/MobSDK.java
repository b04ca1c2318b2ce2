// Stand-in for com.mob.MobSDK (Mob's SDK core; not served by Maven Central). There is no Mob
// service here: initialising and reporting the privacy consent do nothing.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted) {
    }
}
