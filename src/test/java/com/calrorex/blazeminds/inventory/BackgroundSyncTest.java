/*
 * Tests the periodic sync that MyService schedules after sign-in. Firing the alarm's PendingIntent
 * uploads locally stored samples and unloadings, reloads trucks from the server, and vibrates and
 * plays a sound while any truck is rejected. The @Before hook gives Robolectric's MediaPlayer a
 * playable source and records the player and the thread that created it. Tests can then check
 * whether the sound played and that the work ran off the main thread. Each test drives the sync
 * with alarm.operation.send() and waits on its side effects with await.
 */
package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import com.calrorex.blazeminds.inventory.database.PosDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class BackgroundSyncTest extends AppTestBase {
    /**
     * Stays null until the app creates a MediaPlayer; noAlarmWhileNoTruckIsRejected relies on it
     * staying null.
     */
    MediaPlayer alarmSound;
    Thread syncThread;

    @Before
    public void hostPlaysTheAlarmSound() {
        // Every data source reports a 100 ms duration and no preparation delay, so the app's
        // player can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Runs on whichever thread creates the player, which is how the test learns where the sync
        // ran.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            alarmSound = player;
            syncThread = Thread.currentThread();
        });
    }

    /** Signs in, starts MyService as the sign-in asks, and returns the alarm the service set. */
    ShadowAlarmManager.ScheduledAlarm signInAndStartService() throws Exception {
        LoginActivity login = signIn("ali@example.com", "secret1");
        await(login::isFinishing);
        // Robolectric does not run a started service on its own, so the test builds MyService from
        // the intent that the sign-in started and calls onStartCommand with flags 0 and start id
        // 1.
        Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void alarmUploadsReloadsAndSoundsForRejectedTrucks() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = signInAndStartService();
        // The service must repeat every 15 minutes.
        assertEquals(TimeUnit.MINUTES.toMillis(15), alarm.interval);
        PosDB db = PosDB.getInstance(app);
        // Adds rows as if they had been entered on the device, so the sync has something to
        // upload: an inner sample for truck 101 and a confirmed unloading for truck 102.
        db.createInnerSample(2, 101, "2026-12-10 09:00:00", "Moist grain", 7, 1);
        db.updateTruckRecievedConfirmUnloading(102, "All in", "2026-12-10 09:10:00", 2, 1, "300", "350", "3", 1, 1, 1);

        alarm.operation.send();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Once the vibration is seen, the uploads and the reload are done.
        await(() -> shadowOf(vibrator).getMilliseconds() == 3000); // the sync's last step
        assertNotSame(Looper.getMainLooper().getThread(), syncThread); // the sync runs off the main thread

        // On the server, truck 101 (index 0) moves to status 2 after its sample, and truck 102 to
        // status 5 after its unloading.
        assertEquals("2", server.data.getJSONArray("values_truck").getJSONObject(0).getString("status"));
        assertEquals("5", server.data.getJSONArray("values_truck").getJSONObject(1).getString("status"));
        assertFalse(server.data.getJSONArray("values_truck").getJSONObject(1).has("condition")); // 14 fields from here
        // After uploading, the reload leaves both local pending tables empty.
        assertEquals(0, db.getInnerSample().size());
        assertEquals(0, db.getTruckRecieved().size());
        assertTrue(alarmSound.isPlaying());
    }

    @Test
    public void aFailedSyncIsShownAndLeavesTheDatabaseUsable() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = signInAndStartService();
        JSONObject truck = server.data.getJSONArray("values_truck").getJSONObject(0);
        // A non-numeric status makes the sync fail with NumberFormatException, which is shown as a
        // toast.
        truck.put("status", "arrived");
        alarm.operation.send();
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NumberFormatException"));

        // Restoring a numeric status lets the next run finish, ending with its vibration.
        truck.put("status", "1");
        alarm.operation.send();
        await(() -> shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 3000);
        // read from another thread: a transaction that the failed sync left open would hold the database
        assertEquals(6, (int) CompletableFuture.supplyAsync(() -> PosDB.getInstance(app).getAllTruckRecieved().size())
                .get(5, TimeUnit.SECONDS));
        // With the server stopped, the third run fails at connect; exactly two toasts are expected
        // by then, one for the format failure and one for the refused connection.
        server.stop();
        alarm.operation.send();
        await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
    }

    @Test
    public void noAlarmWhileNoTruckIsRejected() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = signInAndStartService();
        JSONArray trucks = server.data.getJSONArray("values_truck");
        for (int i = 0; i < trucks.length(); i++) {
            // Status 1 everywhere means no truck is rejected.
            trucks.getJSONObject(i).put("status", "1");
        }
        alarm.operation.send();
        // A warning count of zero shows that the reload has finished; the following idle runs
        // anything it posted before the checks.
        await(() -> PosDB.getInstance(app).getCountTruckRecievedWarning() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(alarmSound);
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void bootCompletedRestartsTheServiceOnlyForASignedInUser() throws Exception {
        // Before any sign-in, the boot broadcast must not start the service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, MyBroadcastReciever.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // This consumes the started-service intent from the sign-in, so the next started service
        // can only come from the boot broadcast.
        signInAndStartService();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, MyBroadcastReciever.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
