/*
 * Keeps a repeating wake-up alarm that sends MyBroadcastReciever, so background syncs run at an
 * interval read from PosDB. onCreate schedules the alarm, START_STICKY asks the system to recreate
 * the service if it is killed, and onDestroy cancels the alarm through the same PendingIntent.
 */
package com.calrorex.blazeminds.inventory;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.calrorex.blazeminds.inventory.database.PosDB;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MyService extends Service {
    private PendingIntent pendingIntent;
    private int delay,backgroundRefreshTime;
    PosDB db;

    public MyService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        db = PosDB.getInstance(getApplicationContext());
        backgroundRefreshTime = Integer.parseInt(db.getMobBackgroundRefreshTime());
        // The stored value is in minutes, so 15 becomes 900000 ms. A non-numeric stored value
        // throws during onCreate.
        delay = (int) TimeUnit.MINUTES.toMillis(backgroundRefreshTime);
        Log.d("BackgroundDelay", delay + "");

        Intent alarmIntent = new Intent(MyService.this, MyBroadcastReciever.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Fires right away, then every delay milliseconds.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                Calendar.getInstance().getTimeInMillis(),
                delay,
                pendingIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    /**
     * Reuses pendingIntent, so onCreate must have run first. The start is today at HR:Min, and
     * interval is in minutes: 30 gives 1800000 ms.
     */
    public void startAt10(int HR, int Min,int interval) {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, HR);
        calendar.set(Calendar.MINUTE, Min);

        manager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                1000 * 60 * interval,
                pendingIntent);
    }
    public void AlarmCancel() {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The cancel matches the PendingIntent built in onCreate, so it stops the alarm that
        // method set.
        manager.cancel(pendingIntent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        AlarmCancel();
    }
}
