/*
 * Finds the current host activity by reflection on UnityPlayer.currentActivity and forwards string
 * messages to a named receiver through UnitySendMessage. The constructor fills the field handles
 * that getActivity reads. sendMessage only delivers after setListenerObjct has stored a non-empty
 * receiver name; otherwise it logs an error.
 */
package com.prirovio.webview;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

public class PandoraPluginBase {
	
	protected String TAG = "PluginBase";
	
	protected String mListenerObject;
	
	/**
	 * Static, so each new instance overwrites the same handles; both stay null if the lookup
	 * fails, and getActivity then returns null.
	 */
	private static Field _unityPlayerActivityField;
	private static Class<?> _unityPlayerClass;
	
	private boolean isDebug = true;
	
	public PandoraPluginBase(){
		// Init methods used to get Activity object
		try
		{
			_unityPlayerClass = Class.forName( "com.unity3d.player.UnityPlayer" );
			_unityPlayerActivityField = _unityPlayerClass.getField( "currentActivity" );
		}
		catch( ClassNotFoundException e )
		{
			Log( TAG, "could not find UnityPlayer class: " + e.getMessage() );
		}
		catch( NoSuchFieldException e )
		{
			Log( TAG, "could not find currentActivity field: " + e.getMessage() );
		}
	}
	
	public void setListenerObjct(String objName){
		mListenerObject = objName;
	}
	
	public void sendMessage(String m, String p){
		if( mListenerObject != null && !mListenerObject.isEmpty())
		{
			UnityPlayer.UnitySendMessage (mListenerObject, m, p);
		}else {
			Log.e(TAG, "mListenerObject is NULL" );
		}
	}
	
	public Activity getActivity(){
		if(_unityPlayerActivityField != null){
			try
			{
				// currentActivity is a static field, so the argument passed to get is ignored.
				return (Activity) _unityPlayerActivityField.get( _unityPlayerClass );
			}
			catch( Exception e )
			{
				Log( TAG, "error getting currentActivity: " + e.getMessage() );
			}
		}
		return null;
	}
	
	public void Log(String tag, String msg){
		if(isDebug){
			Log.i(tag, msg);
		}
	}

}
