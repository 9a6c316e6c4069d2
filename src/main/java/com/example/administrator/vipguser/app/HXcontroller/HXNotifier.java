/*
 * Gives the user a short vibration pattern and the default notification sound. It does nothing if
 * either the context or the message is null. Only code in this package can create one.
 */
package com.example.administrator.vipguser.app.HXcontroller;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;

/**
 * Tells the user of a new chat message: a short vibration and the default notification sound.
 */
public class HXNotifier {
    /**
     * Off/on pairs in milliseconds: no wait, vibrate 180, pause 80, vibrate 120.
     */
    private static final long[] VIBRATION = {0, 180, 80, 120};
    private final Context appContext;

    HXNotifier(Context appContext) {
        this.appContext = appContext;
    }

    public void viberateAndPlayTone(EMMessage message) {
        if (appContext == null || message == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // A repeat index of -1 plays the pattern once.
            vibrator.vibrate(VIBRATION, -1);
        }
        Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Either step can yield null, and then no sound plays.
        Ringtone ringtone = tone == null ? null : RingtoneManager.getRingtone(appContext, tone);
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
