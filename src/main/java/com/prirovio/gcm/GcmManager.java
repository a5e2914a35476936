/*
 * Singleton that registers the device with GCM, stores the notification on/off switch, and
 * schedules local notifications through AlarmManager. initGCM must run first: it takes the sender
 * id, registers and subscribes the token to the "global" topic when Play Services is available,
 * and loads the list of pending alarm ids. setAlarm, removeAlarmId, cancelAlarm and clearAlarm
 * keep that list in sync with the activity's preferences. Alarms are broadcasts to
 * GcmBroardcastReceiver whose request code is the notification id, which is how cancellation finds
 * them again.
 */
package com.prirovio.gcm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GcmManager extends PandoraPluginBase {

    private static GcmManager _instance;
    private SharedPreferences sharedPre;
    public String senderID;
    public String regid;
    final String version = "0.06";
    SharedPreferences mPref;

    /**
     * Lazy and unsynchronized; GcmIntentService reaches the same instance this way, and until
     * initGCM runs alarmIdList is null, which removeAlarmId tolerates.
     */
    public static GcmManager getInstance() {
        if (_instance == null) {
            _instance = new GcmManager();
        }

        return _instance;
    }

    public GcmManager() {

    }

    public boolean isEnableNoti = true;

    public void initGCM(String _senderID) {
        // Replaces the base tag for all later logging from this instance.
        TAG = "GCM_Manager";

        Log.i(TAG, "====initGCM====\nversion : " + version);
        // An empty sender id skips registration, but the preferences and alarm ids are still
        // loaded below.
        if (!"".equals(_senderID)) {
            senderID = _senderID;
            if (checkPlayServices()) {
                registGCM();
            } else {
                Log.i(TAG, "Can't Enable PlayService");
            }
        }

        // Activity-private preferences, a separate store from the "noti" file; they hold
        // nextNotiId and notiIntentList.
        sharedPre = getActivity().getPreferences(Context.MODE_PRIVATE);
        loadAlarmIntentArr();
    }

    private GoogleCloudMessaging gcm = null;
    private String GCMTokken = "";

    @SuppressLint("NewApi")
    public void registGCM() {
        if (gcm == null) {
            gcm = GoogleCloudMessaging.getInstance(getActivity());
        }
        try {
            // register and getToken both block on network I/O; the InstanceID token, not regid, is
            // the one subscribed to topics.
            regid = gcm.register(senderID);
            Log.i(TAG, "GCM Registration regid: " + regid);

            InstanceID instanceID = InstanceID.getInstance(getActivity());
            GCMTokken = instanceID.getToken(senderID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "GCM Registration Token: " + GCMTokken);
            subscribeTopics(GCMTokken);
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.i(TAG, "GCM Error :" + ex.toString());
        }
    }

    public String getGCMTokken() {
        return GCMTokken;
    }

    public void setNotiEnable(boolean isEnable) {
        isEnableNoti = isEnable;

        if (mPref == null)
            mPref = getActivity().getSharedPreferences("noti", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("NotiEnable", isEnableNoti);
        editor.commit();
    }

    /**
     * Reads the stored flag rather than isEnableNoti and reports it as "Y" or "N"; an unset flag
     * reports "Y".
     */
    public String getNotiEnable() {
        if (mPref == null)
            mPref = getActivity().getSharedPreferences("noti", Activity.MODE_PRIVATE);
        return mPref.getBoolean("NotiEnable", true) ? "Y" : "N";
    }


    /**
     * Ids of alarms from setAlarm that have neither fired nor been cancelled, persisted as a JSON
     * array under notiIntentList.
     */
    private ArrayList<Integer> alarmIdList;

    private void loadAlarmIntentArr() {
        alarmIdList = new ArrayList<Integer>();
        try {
            // On first run the stored string is empty, the JSONArray constructor throws, and the
            // list stays empty.
            JSONArray notiArr = new JSONArray(sharedPre.getString("notiIntentList", ""));
            for (int i = 0; i < notiArr.length(); ++i) {
                alarmIdList.add(notiArr.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveAlarmIntentArr() {
        JSONArray notiArr = new JSONArray();
        // For example, ids 3 and 4 are saved as the string "[3,4]".
        for (int i : alarmIdList) {
            notiArr.put(i);
        }
        sharedPre.edit().putString("notiIntentList", notiArr.toString()).commit();
    }


    public int setAlarm(String contentTitle, String ticker, String message, String imageURL, int milliSec) {
        // Ids start at 0 and grow by one per alarm; the same id is the notification id, the
        // PendingIntent request code and the list entry.
        int notiId = sharedPre.getInt("nextNotiId", 0);

        Intent alarmIntent = new Intent(getActivity(), GcmBroardcastReceiver.class);
        alarmIntent.putExtra("localnotification", "true");
        alarmIntent.putExtra("msg", message);
        alarmIntent.putExtra("imageURL", imageURL);
        alarmIntent.putExtra("ticker", ticker);
        alarmIntent.putExtra("title", contentTitle);
        alarmIntent.putExtra("notiID", notiId);
        // Distinct request codes keep each alarm's PendingIntent separate; FLAG_UPDATE_CURRENT
        // refreshes the extras if an id is reused.
        PendingIntent pi = PendingIntent
                .getBroadcast(getActivity(), notiId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // milliSec is relative to now, so 60000 fires about a minute later, waking the device if
        // it is asleep.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + milliSec, pi);
        sharedPre.edit().putInt("nextNotiId", notiId + 1).commit();
        alarmIdList.add(notiId);
        saveAlarmIntentArr();

        return notiId;
    }

    /**
     * indexOf returns an int, so remove(int) removes by position; passing notiId directly would
     * treat the id itself as an index.
     */
    public void removeAlarmId(int notiId) {
        if (alarmIdList != null && alarmIdList.contains(notiId)) {
            alarmIdList.remove(alarmIdList.indexOf(notiId));
            saveAlarmIntentArr();
        }
    }

    /**
     * Rebuilds each alarm's PendingIntent with the same receiver and request code so that cancel
     * matches it; extras play no part in that match.
     */
    public void clearAlarm() {
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        for (int id : alarmIdList) {
            Intent intent = new Intent(getActivity(), GcmBroardcastReceiver.class);
            PendingIntent pIntent = PendingIntent.getBroadcast(getActivity(), id, intent, 0);
            alarmManager.cancel(pIntent);
            pIntent.cancel();
        }

        alarmIdList.clear();
        // Removing nextNotiId restarts numbering at 0 for the next setAlarm.
        sharedPre.edit().remove("nextNotiId").commit();
        saveAlarmIntentArr();
    }

    /**
     * Cancels the alarm scheduled under notiId and drops it from the saved list.
     */
    public void cancelAlarm(int notiId) {
        Log.i(TAG, "cancelAlarm " + notiId);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(getActivity(), GcmBroardcastReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(getActivity(), notiId, intent, 0);
        alarmManager.cancel(pIntent);
        pIntent.cancel();
        removeAlarmId(notiId);
    }

    private static final String[] TOPICS = {"global"};

    /**
     * Each topic name is subscribed with the "/topics/" prefix.
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(getActivity());
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }


    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only on SUCCESS; a recoverable error also brings up the Play Services dialog.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                showErrorDialog(resultCode);

            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    private void showErrorDialog(final int resultCode) {
        // Dialogs must be shown on the UI thread, so the call is posted there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GooglePlayServicesUtil.getErrorDialog(resultCode,
                        getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
        });

    }
}
