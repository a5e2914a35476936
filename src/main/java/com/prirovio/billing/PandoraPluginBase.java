/*
 * Base for plugins that talk to Unity. The constructor finds UnityPlayer's static currentActivity
 * field by reflection so that getActivity can read it later. sendMessage forwards a method name
 * and payload to the Unity object named through setListenerObjct. Reflection failures are only
 * logged, so getActivity then returns null.
 */
package com.prirovio.billing;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

public class PandoraPluginBase {

	private static Class<?> _unityPlayerClass;
	private static Field _unityPlayerActivityField;
	
	protected String TAG = "PluginBase";
	private boolean isDebug = true;
	
	public PandoraPluginBase()
	{
		try
		{
			_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
		}
		catch (ClassNotFoundException e)
		{
			Log(TAG, "could not find UnityPlayer class: " + e.getMessage());
		}
		catch(NoSuchFieldException e)
		{
			Log(TAG, "could not find currentActivity field: " + e.getMessage());
		}
	}
	
	protected String mListenerObject;
	public void setListenerObjct(String objName)
	{
		mListenerObject = objName;
	}
	
	public void sendMessage(String m, String p)
	{
		// If no listener name has been set, the message is dropped and only an error is logged.
		if(mListenerObject != null && !mListenerObject.isEmpty())
			UnityPlayer.UnitySendMessage(mListenerObject, m , p);
		else
			Log.e(TAG, "mListenerObject is NULL");
	}
	
	public Activity getActivity()
	{
		if(_unityPlayerActivityField != null)
		{
			try
			{
				// Field.get ignores its argument for a static field, so passing the class object
				// works.
				return (Activity) _unityPlayerActivityField.get(_unityPlayerClass);
			}
			catch(Exception e)
			{
				Log(TAG, "error getting currentActivity: " + e.getMessage());
			}
		}
		
		return null;
	}
	
	public void Log(String tag, String msg)
	{
		if(isDebug)
			Log.i(tag, msg);
	}
}
