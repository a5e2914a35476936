/*
 * Gives plugins the current Unity activity and a way to send a message to a named Unity object.
 * The constructor resolves UnityPlayer.currentActivity by reflection into static fields shared by
 * every instance. getActivity reads that field on each call, so it returns whichever activity is
 * current, or null when the lookup failed. sendMessage needs setListenerObjct to have been called
 * first.
 */
package com.prirovio.gcm;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

/**
 * Base for plugins that talk to the Unity player.
 */
public class PandoraPluginBase {

    protected String TAG = "PluginBase";

    protected String mListenerObject;

    private static Class<?> _unityPlayerClass;
    private static Field _unityPlayerActivityField;
    private boolean   isDebug = true;

    public void setListenerObjct(String objName)
    {
        mListenerObject = objName;
    }

    public void sendMessage(String m, String p)
    {
        // Without a listener name, the message is dropped and an error is logged.
        if( mListenerObject!= null && !mListenerObject.isEmpty()) {
            UnityPlayer.UnitySendMessage(mListenerObject, m, p);
        }
        else{
            Log.e(TAG, "mListenerObject is NULL");
        }
    }

    public PandoraPluginBase() {
        try {
            _unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            _unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
        }
        catch (ClassNotFoundException e) {
            Log(TAG, "could not find UnityPlayer class: " + e.getMessage());
        }
        catch (NoSuchFieldException e) {
            Log(TAG, "could not find currentActivity field: " + e.getMessage());
        }
    }

    public Activity getActivity() {
        if (_unityPlayerActivityField != null) {
            try {
                // The field is static, so the object argument passed to get is ignored.
                return (Activity)_unityPlayerActivityField.get(_unityPlayerClass);
            }
            catch (Exception e) {
                Log(TAG, "error getting currentActivity: " + e.getMessage());
            }
        }
        return null;
    }

    public void Log(String tag, String msg)
    {
        // isDebug is never changed in this class, so every call reaches Log.i.
        if( isDebug) {
            Log.i(tag, msg);
        }
    }
}
