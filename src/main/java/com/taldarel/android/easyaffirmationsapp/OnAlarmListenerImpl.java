/*
 * Implements AlarmManager's callback-style alarm listener, available from Android N onward, with a
 * callback that takes no action.
 */
package com.taldarel.android.easyaffirmationsapp;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

@TargetApi(Build.VERSION_CODES.N)
@RequiresApi(api = Build.VERSION_CODES.N)
class OnAlarmListenerImpl implements AlarmManager.OnAlarmListener {
    /**
     * Runs when an alarm registered with this listener fires; the empty body leaves such an alarm
     * without effect.
     */
    public void onAlarm() {
    }
}
