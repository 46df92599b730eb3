/*
 * Runs BassBoost as a foreground service. Every start command shows the notification, creates the
 * effect on the output mix if needed, then applies the stored strength and on or off state from
 * AppPrefs. The effect lives until onDestroy releases it.
 */
package com.midaza.bassbooster.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.os.Build;
import android.os.IBinder;

import com.midaza.bassbooster.R;

import app.ads.AppPrefs;

/**
 * Foreground service that keeps a BassBoost on the output mix at the stored strength while the
 * bass switch is on; each start command re-applies the prefs.
 */
public class BassService extends Service {
    private static final String CHANNEL_ID = "bass_service";
    private BassBoost bassBoost;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // Android O and later need a notification channel; creating one that already exists again
        // is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Foreground notifications need a non-zero id, and 1 is used every time, so repeated
        // starts update the same notification.
        startForeground(1, builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.bass_service_running))
                .build());
        try {
            if (bassBoost == null) {
                // Priority 0 on session 0 applies the boost to the output mix; the effect is
                // created once and reused on later commands.
                bassBoost = new BassBoost(0, 0);
            }
            // Same mapping as BassBoostFragment: the stored percentage times 10.
            bassBoost.setStrength((short) (AppPrefs.getBassBoostLevel(this) * 10));
            // For example, a stored level of 50 gives strength 500, half of the BassBoost range of
            // 0 to 1000. The strength is set even when the switch is off, so it is ready when the
            // switch turns on again.
            bassBoost.setEnabled(AppPrefs.isBassBoostOn(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to restart the service after it is killed; the intent is
        // never read, so a null intent on restart is fine.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The effect is released and the field cleared when the service stops.
        if (bassBoost != null) {
            bassBoost.release();
            bassBoost = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
