/*
 * Turns each wakeful intent into a status-bar notification, unless the "NotiEnable" flag in the
 * "noti" preferences is false. Two kinds of intent are handled: GCM downstream messages, whose
 * fields carry a "gcm.notification." prefix and are posted with id 0, and intents marked
 * "localnotification" = "true" (as GcmManager.setAlarm builds them), whose fields are unprefixed
 * and are posted under their own notiID after that id is dropped from GcmManager's alarm list.
 * When an image URL is present, the bitmap is fetched synchronously and shown in big-picture
 * style. The method ends by releasing the wake lock taken by the receiver.
 */
package com.prirovio.gcm;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.goolge.admob.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, so the blocking
 * download below does not touch the main thread.
 */
public class GcmIntentService extends IntentService {
    /**
     * Static, so it is set before the constructor passes it to super, where it also names the
     * worker thread.
     */
    private static String TAG = GcmIntentService.class.getSimpleName();

    public GcmIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "onHandleIntent");
        // Same file and key that GcmManager.setNotiEnable writes; a missing key counts as enabled.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("noti", Activity.MODE_PRIVATE);
        boolean isNoti = pref.getBoolean("NotiEnable", true);

        // When disabled, the intent is dropped, but the wake lock is still released at the end.
        if (isNoti) {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

            // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
            String messageType = gcm.getMessageType(intent);

            // An empty bundle skips all handling.
            if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
                Log.i(TAG, "!extras.isEmpty()");
                /**
                 * Filter messages based on message type. Since it is likely that GCM will be
                 * extended in the future with new message types, just ignore any message types you're
                 * not interested in, or that you don't recognize.
                 **/
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    // Send errors and deleted-message notices are only logged; no notification is
                    // shown for them.
                    Log.w(TAG, "Send Err:" + extras.toString());
                }
                else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    Log.w(TAG, "Deleted messages on server: " + extras.toString());
                }
                else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    // Debug dump of every extra; it does not change what is posted.
                    Set<String> keySet = extras.keySet();
                    Iterator<String> iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = extras.get(key).toString();
                        Log.d(TAG, "onMessage :: key = ^" + key + "^, value = ^" + value + "^");
                    }
                    // If it's a regular GCM message, do some work.
                    String url = intent.getStringExtra("gcm.notification.imageURL");
                    // A missing field comes back as null and is passed on to the builder as is.
                    String msg = intent.getStringExtra("gcm.notification.msg");
                    String ticker = intent.getStringExtra("gcm.notification.ticker");
                    String title = intent.getStringExtra("gcm.notification.title");
                    String bigText = intent.getStringExtra("gcm.notification.bigText");

                    // Posted now with id 0; with an image URL the picture is fetched first, on
                    // this worker thread, so it is posted before the wake lock is released.
                    if( url!= null && url.length() > 0)
                    {
                        // A malformed URL is logged, and no notification is posted for this
                        // message.
                        try {
                            notiPicDownLoader downloader = new notiPicDownLoader(title, ticker, msg, bigText);
                            // doInBackground and onPostExecute are called as plain methods, so no
                            // AsyncTask thread is used and onPreExecute does not run on this path.
                            downloader.onPostExecute(downloader.doInBackground(new URL(url)));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // Reached for a null or empty URL; the text-only notification goes out
                        // with id 0, replacing any GCM notification already shown.
                        Log.i(TAG, "URL is null" + url);
                        sendNotification(title, ticker, msg, bigText, null);
                    }
                }
                else {
                    // Intents of any other message type post only when they carry
                    // localnotification = "true".
                    String islocal = intent.getStringExtra("localnotification");
                    if ("true".equals(islocal))
                    {
                        String url = intent.getStringExtra("imageURL");
                        String msg = intent.getStringExtra("msg");
                        String ticker = intent.getStringExtra("ticker");
                        String title = intent.getStringExtra("title");
                        // setAlarm puts no "bigText" extra, so for its intents this is null and no
                        // big-text style is applied.
                        String bigText = intent.getStringExtra("bigText");
                        // -1 means the intent had no id; otherwise the id is removed from the
                        // pending-alarm list because the alarm has now fired.
                        int notiID = intent.getIntExtra("notiID", -1);
                        if( notiID != -1)
                            GcmManager.getInstance().removeAlarmId(notiID);

                        if( url!= null && url.length() > 0)
                        {
                            try {
                                // Fetched on this worker thread, then posted with notiID.
                                notiPicDownLoader downloader = new notiPicDownLoader(title, ticker, msg, bigText);
                                // The bitmap goes straight to the six-argument overload so that
                                // the notification keeps notiID rather than the id 0 that
                                // onPostExecute would use.
                                sendNotification(title, ticker, msg, bigText, downloader.doInBackground(new URL(url)), notiID);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // With notiID -1, the notification is still posted, under id -1.
                            sendNotification(title, ticker, msg, bigText, null, notiID);
                        }
                    }
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroardcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Downloads the picture, then posts the notification from onPostExecute. onHandleIntent runs
     * both itself, on its worker thread.
     */
    private class notiPicDownLoader extends AsyncTask<URL, Void, Bitmap>
    {
        private String _title;
        private String _ticker;
        /**
         * These defaults are always overwritten by the constructor, even with null.
         */
        private String _msg = "";
        private String _bigText = "";
        public notiPicDownLoader(String title, String ticker, String msg,String bigText)
        {
            _title = title;
            _ticker = ticker;
            _msg = msg;
            _bigText = bigText;
        }

        @Override
        protected Bitmap doInBackground(URL... params) {
            // Only the first URL is read; both callers pass exactly one.
            URL networkUrl = params[0];
            Bitmap networkBitmap = null;
            try {
                // The stream is closed by try-with-resources; decodeStream returns null when the
                // bytes are not a decodable image.
                try (InputStream input = networkUrl.openConnection().getInputStream()) {
                    networkBitmap = BitmapFactory.decodeStream(input);
                }
            } catch (IOException e) {
                // An I/O failure leaves the result null, so the notification is posted without a
                // picture.
                e.printStackTrace();
            }

            if( networkBitmap == null ){
                Log.i(TAG, "networkBitmap Null");
            }

            return networkBitmap;
        }

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            Log.i(TAG, "result");
            if( result == null ){
                Log.i(TAG, "result Null");
            }

            // A null result still posts the notification, text only, through the five-argument
            // overload, with id 0.
            sendNotification(_title, _ticker, _msg, _bigText, result);
        }
    }

    /**
     * Put the message into a notification and post it.
     **/
    private void sendNotification(String title, String ticker, String message, String bigText ,Bitmap bm) {
      // Every GCM notification shares id 0, so each new one replaces the one shown before it.
      sendNotification(title, ticker, message, bigText, bm, 0);
    }
    /**
     * Builds and posts one notification under id; posting again with the same id replaces the
     * notification already shown.
     */
    private void sendNotification(String title, String ticker, String message, String bigText ,Bitmap bm, int id) {
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        Log.i(TAG, "Notification -> "+title);

        try {
            // The target activity is looked up by name at run time; if it is absent,
            // ClassNotFoundException skips posting entirely.
            Intent intent = new Intent(getApplicationContext(), Class.forName("com.prirovio.pandorabase.PandoraMainActivity"));
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not
            // an activity, such as this service.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("msg", message);

            Resources r = getApplicationContext().getResources();

            // getIdentifier returns 0 when the app has no drawable named "smallicon", hence the
            // fallback to the app icon.
            int iconID = r.getIdentifier("smallicon", "drawable", getApplicationContext().getPackageName());
            Log.i(TAG, "iconID  " + iconID);
            if (iconID == 0) {
                iconID = R.drawable.app_icon;
            }
            // Same lookup and fallback for the "largeicon" drawable.
            int iconIDlarge = r.getIdentifier("largeicon", "drawable", getApplicationContext().getPackageName());
            Log.i(TAG, "iconID  " + iconIDlarge);
            if (iconIDlarge == 0) {
                iconIDlarge = R.drawable.app_icon;
            }

            Bitmap notificationLargeIconBitmap = BitmapFactory.decodeResource(r, iconIDlarge);

            // The notification id is the request code, so each shown notification keeps its own
            // "msg" extra.
            PendingIntent contentIntent = PendingIntent.getActivity(this, id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The vibration pattern waits 0 ms, vibrates for 500 ms, then pauses for 1000 ms.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(iconID)
                            .setLargeIcon(notificationLargeIconBitmap)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setVibrate(new long[]{0, 500, 1000});

            // Only the default sound is taken from the defaults; vibration keeps the explicit
            // pattern set above.
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setTicker(ticker);
            if (bigText != null && bigText.length() > 0) {
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
            }

            // A builder holds one style, so when both bigText and a bitmap are given, the big
            // picture replaces the big-text style.
            if( bm != null )
            {
                mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bm));
                Log.i(TAG,"ADD BM");
            }
            mBuilder.setContentIntent(contentIntent);

            mBuilder.setPriority(Notification.PRIORITY_MAX);
            Notification noti = mBuilder.build();
            mNotificationManager.notify(id, noti);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the decoded bitmap, or null on any IOException (a malformed URL included) or on
     * undecodable data; the finally block disconnects the connection on both paths.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
