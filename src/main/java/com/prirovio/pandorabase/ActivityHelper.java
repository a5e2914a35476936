/*
 * Finds the classes that the app's manifest meta-data marks with the value PandoraActivityObject,
 * and forwards activity lifecycle events to them by reflection. The constructor calls init, which
 * reads the application meta-data and loads each marked key as a class into classList. Each
 * forwarding method then looks up a public method with the matching name and parameter types on
 * every listed class and invokes it with a null receiver, so only static methods can run. A
 * failure for one class is caught and the loop moves on to the next class. A class lacking a given
 * method is just skipped for that event.
 */
package com.prirovio.pandorabase;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityHelper {
	/**
	 * Meta-data value that marks a key as a class name to load; it is compared ignoring case, so
	 * pandoraactivityobject also matches.
	 */
	public static final String metaDataValue = "PandoraActivityObject";
	protected final String TAG = "PANDORA_ACTIVITY_HELPER";
    /**
     * Classes loaded by init, in the order their keys were visited; every forwarding method walks
     * this list.
     */
    private List<Class<?>> classList = new ArrayList<Class<?>>();
    /**
     * Activity whose package manager and package name supply the meta-data.
     */
    private Activity mContext;

    public ActivityHelper(Activity context)
    {
        mContext = context;
        // Loading happens here, so every callback forwarded after construction already sees the
        // listener classes.
        init();
    }
    public void init()
    {
        try {
            // get all metas from the application
            ApplicationInfo ai = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);

            // loop on all metas
            android.os.Bundle bundle = ai.metaData;

            // If the application declares no meta-data, ai.metaData is null and this throws
            // NullPointerException, which the outer catch logs, leaving classList empty.
            Iterator itr = bundle.keySet().iterator();
            while (itr.hasNext())
            {
                // This try is per key, so a bad entry skips only that entry and the loop goes on.
                try
                {
                    String key = (String) itr.next();
                    Object bundleValue = bundle.get(key);

                    //Here, I check the value of the key; if the value is metaDataValue, I will add the class into array.
                    if((bundleValue instanceof String))
                    {
                        String value = (String)  bundleValue;
                        // Example: a meta-data entry named com.example.Foo whose value is
                        // PandoraActivityObject makes the key com.example.Foo the class to load.
                        if(value.equalsIgnoreCase(metaDataValue))
                        {
                            try
                            {
                                // The key itself is taken as the fully qualified class name; a key
                                // that names no class is logged and ignored.
                                Class clsObj = Class.forName(key);
                                classList.add(clsObj);                                
                                mLog("classList Add " + key);
                            }
                            catch (ClassNotFoundException e)
                            {
                            	mLog("Not found " + key);
                            }
                        }
                    }
                }
                catch(Exception e)
                {

                }
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        } catch(NullPointerException nullpoint_e) {
        	mLogErr("Failed to load meta-data, NullPointer: " +    nullpoint_e.getMessage());
        }
    }
    
    private void mLog(String msg)
	{
		Log.i(TAG, msg);
	}
	private void mLogErr(String msg)
	{
		Log.e(TAG, msg);
	}
    
    /**
     * A listener class needs a public static onCreate(Bundle); otherwise getMethod or invoke
     * throws and that class is skipped.
     */
    protected void onCreate (Bundle savedInstanceState)
    {
        for (Class<?> c : classList) {
            try
            {
                Method m = c.getMethod("onCreate", Bundle.class);
                // With a null receiver, an instance method cannot be called: invoke throws, and
                // the empty catch drops it.
                m.invoke(null, savedInstanceState);
            }
            catch(Exception e)
            {
            }
        }
    }
    
    protected void onNewIntent(Intent intent)
    {
        for (Class<?> c : classList) {
            try
            {
                Method m = c.getMethod("onNewIntent", Intent.class);
                m.invoke(null, intent);
            }
            catch(Exception e)
            {
            }
        }
    }
    
    protected void onActivityResult (
            int request,
            int response,
            Intent data)
    {
    	mLog("onActivityResult");
        // Unlike the other forwarders, this one logs each failure with its message and logs each
        // success with the request code.
        for (Class<?> c : classList) {
            try
            {
                Method m = c.getMethod("onActivityResult", int.class, int.class, Intent.class);
                m.invoke(null, request, response, data);
                mLog("onActivityResult   " + request);
                
            }
            catch(Exception e)
            {
            	 mLog("onActivityResult   Exception  " + e.getMessage());

            }
        }
    }
    
    protected void onStart ()
    {
        for (Class<?> c : classList) {
            try
            {
                // The lookup has no parameter types, so a listener's onStart must take no
                // arguments to be found.
                Method m = c.getMethod("onStart");
                m.invoke(null);
            }
            catch(Exception e)
            {
            }
        }
    }
    
    protected void onStop ()
    {
        for (Class<?> c : classList) {
            try
            {
                Method m = c.getMethod("onStop");
                m.invoke(null);
            }
            catch(Exception e)
            {
            }
        }
    }
    
    protected void onDestroy ()
    {
        for (Class<?> c : classList) {
            try
            {
                Method m = c.getMethod("onDestroy");
                m.invoke(null);
            }
            catch(Exception e)
            {
            }
        }
    }
    
    protected void onRestart ()
    {
        for (Class<?> c : classList) {
            try
            {
                Method m = c.getMethod("onRestart");
                m.invoke(null);
            }
            catch(Exception e)
            {
            }
        }
    }
    
    public void onPause()
    {
        for (Class<?> c : classList) {
            try
            {
                Method m = c.getMethod("onPause");
                m.invoke(null);
            }
            catch(Exception e)
            {
            }
        }
    }
    
    public void onResume()
    {
        for (Class<?> c : classList) {
            try
            {
                Method m = c.getMethod("onResume");
                m.invoke(null);
            }
            catch(Exception e)
            {
            }
        }
    }
    
    public void onBackPressed()
    {
        for (Class<?> c : classList) {
            try
            {
                Method m = c.getMethod("onBackPressed");
                m.invoke(null);
            }
            catch(Exception e)
            {
            }
        }
    }
    
    /**
     * The same Bundle reference the activity is saving goes to each listener, so listeners can add
     * their own entries to it.
     */
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        for (Class<?> c : classList) {
            try
            {
                Method m = c.getMethod("onSaveInstanceState", Bundle.class);
                m.invoke(null,savedInstanceState);
            }
            catch(Exception e)
            {
            }
        }
    }
    
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        for (Class<?> c : classList) {
            try
            {
                Method m = c.getMethod("onRestoreInstanceState", Bundle.class);
                m.invoke(null, savedInstanceState);
            }
            catch(Exception e)
            {
            }
        }
    }
    
    public void onConfigurationChanged(Configuration newConfig)
    {
        for (Class<?> c : classList) {
            try
            {
                Method m = c.getMethod("onConfigurationChanged", Configuration.class);
                m.invoke(null, newConfig);
            }
            catch(Exception e)
            {
            }
        }
    }
}
