/*
 * Checks GcmManager's push registration, incoming push notifications and local alarms on a fresh
 * game. Incoming pushes are sent as broadcasts; the receiver starts GcmIntentService, which the
 * test runs by hand through serviceHandlesWhatTheReceiverStarted, and the posted notifications and
 * scheduled alarms are then read from the notification and alarm manager shadows. Local alarm IDs
 * are kept in the activity's preferences under "notiIntentList".
 */
package com.prirovio.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.prirovio.Game;
import com.prirovio.pandorabase.PandoraMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GcmManagerTest {
    PandoraMainActivity game;
    GcmManager gcm;
    ShadowNotificationManager notifications;
    ShadowAlarmManager alarms;

    @Before
    public void startGame() throws Exception {
        game = Game.start(null);
        gcm = GcmManager.getInstance();
        // Shadows of the game's notification and alarm services, where posted notifications and
        // scheduled alarms can be read back.
        notifications = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    /** What the receiver started is handled by GcmIntentService, as the system would run it. */
    void serviceHandlesWhatTheReceiverStarted() {
        // Delivers the pending broadcast, so the receiver has run and started the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so onHandleIntent is called directly with the
        // recorded intent.
        Robolectric.setupService(GcmIntentService.class).onHandleIntent(started);
    }

    void pushArrives(String imageUrl) {
        // The push carries title, message, ticker and big text in gcm.notification.* extras, plus
        // an image URL when one is given.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.title", "Event")
                .putExtra("gcm.notification.msg", "Double gold today")
                .putExtra("gcm.notification.ticker", "New event")
                .putExtra("gcm.notification.bigText", "Double gold all day long");
        if (imageUrl != null)
            push.putExtra("gcm.notification.imageURL", imageUrl);
        game.sendBroadcast(push);
        serviceHandlesWhatTheReceiverStarted();
    }

    @Test
    public void registrationNeedsPlayServicesAndASender() throws Exception {
        // An empty sender fetches no token, yet setAlarm still works and hands out ID 0.
        gcm.initGCM("");
        assertEquals("", gcm.getGCMTokken());
        assertEquals(0, gcm.setAlarm("t", "t", "m", "", 1000));

        gcm.initGCM("1234");
        assertEquals("", gcm.getGCMTokken());
        // Without the Play services package, a sender alone gets no token and a dialog is shown
        // instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(game.getPackageManager()).installPackage(playServices);
        gcm.initGCM("1234");
        // With Play services installed the token contains the sender ID, and the log shows a
        // subscription to /topics/global.
        assertTrue(gcm.getGCMTokken().contains("1234"));
        assertTrue(ShadowLog.getLogsForTag("GcmPubSub").get(0).msg.endsWith(" to /topics/global"));
    }

    @Test
    public void pushMessageIsPostedAndOpensTheGame() {
        pushArrives(null);
        // The first push is posted with notification ID 0.
        Notification posted = notifications.getNotification(0);
        assertEquals("Event", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double gold today", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Double gold all day long", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("New event", posted.tickerText.toString());
        // Tapping opens PandoraMainActivity with the push message in the "msg" extra.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(PandoraMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Double gold today", open.getStringExtra("msg"));
    }

    @Test
    public void pushWithPictureIsPostedWithIt() throws Exception {
        File picture = File.createTempFile("event", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 64 by 32 PNG file, so the image URL can be loaded and decoded.
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pushArrives(picture.toURI().toString());
        // Posted before the service is done and lets the device sleep.
        assertNotNull(notifications.getNotification(0).extras.get(Notification.EXTRA_PICTURE));
        // The wake lock is released once the service is done.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void localNotificationsAreSetFiredAndCancelled() throws Exception {
        gcm.initGCM("");
        SharedPreferences kept = game.getPreferences(Context.MODE_PRIVATE);
        // IDs are handed out from 0 in order, and each is added to the saved list.
        assertEquals(0, gcm.setAlarm("Lives", "Full", "Your lives are full", "", 60000));
        assertEquals(1, gcm.setAlarm("Chest", "Open", "Your chest is ready", "", 60000));
        assertEquals("[0,1]", kept.getString("notiIntentList", ""));
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm chest = alarms.getScheduledAlarms().get(1);
        assertEquals(1, shadowOf(chest.operation).getSavedIntent().getIntExtra("notiID", -1));
        // Scheduled at about now plus the delay; the 5 second margin covers time spent in the
        // test.
        assertTrue(Math.abs(chest.triggerAtTime - System.currentTimeMillis() - 60000) < 5000);

        alarms.fireAlarm(chest);
        serviceHandlesWhatTheReceiverStarted();
        assertEquals("Chest", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        // Firing the alarm posts the notification under its own ID and removes that ID from the
        // saved list.
        assertEquals("[0]", kept.getString("notiIntentList", ""));

        gcm.cancelAlarm(0);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals("[]", kept.getString("notiIntentList", ""));

        gcm.setAlarm("a", "a", "a", "", 1000);
        gcm.setAlarm("b", "b", "b", "", 2000);
        gcm.clearAlarm();
        assertEquals(0, alarms.getScheduledAlarms().size());
        // After clearAlarm the numbering starts again at 0.
        assertEquals(0, gcm.setAlarm("c", "c", "c", "", 1000));
    }

    @Test
    public void notificationSwitch() {
        // The switch reads back as "N" and "Y".
        gcm.setNotiEnable(false);
        assertEquals("N", gcm.getNotiEnable());
        pushArrives(null);
        // With notifications off the push is dropped, yet the wake lock is still released.
        assertEquals(0, notifications.size());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        gcm.setNotiEnable(true);
        assertEquals("Y", gcm.getNotiEnable());
        pushArrives(null);
        assertEquals(1, notifications.size());
    }
}
