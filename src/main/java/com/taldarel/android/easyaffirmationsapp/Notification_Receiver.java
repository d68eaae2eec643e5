package com.taldarel.android.easyaffirmationsapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class Notification_Receiver extends BroadcastReceiver {

    private String mCurrentAffirmation;
    private int mCurrentId;

    @Override
    public void onReceive(Context context, Intent intent){
        //Get the 'action' string from the intent. This is one of the values that Android system
        //broadcasts to tell us information about what has happened.
        String action = intent.getAction();

        //Log the action from the intent that has been broadcasted, which is then shown in Logcat
        Log.i("Receiver", "Broadcast received: " + action);

        //Get the affirmation text and id from the intent
        String CurrentAffirmation = intent.getExtras().getString("current_affirmation");
        // getInt returns 0 when "current_id" is absent, so such broadcasts share id 0.
        mCurrentId = intent.getExtras().getInt("current_id");

        //Set mCurrentAffirmation to CurrentAffirmation
        if (CurrentAffirmation == null || CurrentAffirmation.isEmpty()) {
            // A missing or empty text still yields a readable notification.
            mCurrentAffirmation = "I can do everything";
        } else {
            mCurrentAffirmation = CurrentAffirmation;
        }

        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent repeating_intent = new Intent(context, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are finished instead of
        // stacking a new copy.
        repeating_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the affirmation id, so each affirmation keeps its own content
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,mCurrentId,repeating_intent,PendingIntent.FLAG_UPDATE_CURRENT);

        //Build the actual notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.baseline_alarm_black_48)
                .setContentTitle("Affirmation Time")
                .setContentText(mCurrentAffirmation)
                .setAutoCancel(true);

        //Trigger the notification by calling notify, passing in the notification ID to start
        mNotificationManager.notify(mCurrentId,builder.build());
    }
}
