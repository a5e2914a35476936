/*
 * Hosts a Unity player inside a NativeActivity, keeps the screen full and immersive, and relays
 * lifecycle callbacks both to the player and, through ActivityHelper, to classes named in the
 * manifest meta-data. onCreate builds the player, publishes the activity in the static
 * pandoraActivity field and reads the launch URI query into execParamStr. Only after that does it
 * create the helper, so the forwarding overrides rely on onCreate having finished. The remaining
 * public methods return values to callers: the launch query, the locale, the auto-time setting,
 * device data as JSON, account names and a hashed device id.
 */
package com.prirovio.pandorabase;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

@SuppressLint("NewApi")
public class PandoraMainActivity extends NativeActivity
{
	/**
	 * Gates PandoraLog and PandoraError; while it is true, both write to the system log.
	 */
	private boolean isDebugMode = true;
	
	private final String TAG = "PANDORA";
	private final String version = "v 2.05";
	/**
	 * Set only by hideSoftkey and 0 until then, so the immersive check in onWindowFocusChanged
	 * fails before onCreate reaches hideSoftkey.
	 */
	private int currentApiVersion;
	private ActivityHelper activityHelper;
	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Drops the surface callback NativeActivity registered in super.onCreate, so the native
		// side no longer receives this window's surface.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);
		mUnityPlayer = new UnityPlayer(this);
		// Hides the status bar unless the player settings turn it off; a missing setting counts as
		// true.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A missing gles_mode falls back to 1; 8888 true color stays off, matching the RGB_565
		// format set above.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		boolean trueColor8888 = false;
		mUnityPlayer.init(glesMode, trueColor8888);
		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		playerView.requestFocus();

		// Runs before ActivityHelper is built, so pandoraActivity and the launch query are already
		// set when listener classes receive onCreate.
		onPandoraActivity();
		hideSoftkey();
		activityHelper = new ActivityHelper(this);
		activityHelper.onCreate(savedInstanceState);
		

	}
	
	@Override protected void onDestroy ()
	{
		// Unity quits first, then listener classes are told, and the system teardown runs last.
		mUnityPlayer.quit();
		activityHelper.onDestroy();
		super.onDestroy();
	}
	
	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		activityHelper.onPause();
		mUnityPlayer.pause();
	}
	
	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();

		activityHelper.onResume();
		mUnityPlayer.resume();

		// This re-reads getIntent() on every resume, so the data of a later intent, which
		// onNewIntent keeps, is read here. clearExecParam drops the data it has read.
		setExecParam();
	}

	public void hideSoftkey()
	{
		Log.i(TAG, "hide");
		currentApiVersion = Build.VERSION.SDK_INT;

// This work only for android 4.4+
		if(currentApiVersion >= Build.VERSION_CODES.KITKAT)
		{
			getWindow().getDecorView().setSystemUiVisibility(
					LAYOUT_FLAGS
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

			// Re-hide the system bars whenever they become visible again
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
			{
				@Override
				public void onSystemUiVisibilityChange(int visibility)
				{
					// Only the fullscreen bit is tested; a change that leaves it set is not acted
					// on.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
					{
						decorView.setSystemUiVisibility(LAYOUT_FLAGS
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					}
				}
			});
		}
	}
	
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		activityHelper.onConfigurationChanged(newConfig);

		mUnityPlayer.configurationChanged(newConfig);
	}
	
	// Notify Unity of the focus change.
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Flags are reapplied only when focus is gained; on focus loss only Unity is notified.
		if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
		{
			getWindow().getDecorView().setSystemUiVisibility(
					LAYOUT_FLAGS
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
		}
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	// Multiple key events go straight to UnityPlayer.
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent comes before forwarding, so listener classes that call getIntent already see
		// the new intent.
		setIntent(intent);
		activityHelper.onNewIntent(intent);
	}


	@Override
    public void onActivityResult(int request, int response, Intent data)
    {
		PandoraLog(TAG, "onActivityResult");
		super.onActivityResult(request, response, data);
        activityHelper.onActivityResult(request, response, data);
    }

	@Override
	public void onStart()
	{
		super.onStart();
		activityHelper.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		activityHelper.onStop();


	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		activityHelper.onRestart();

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		activityHelper.onBackPressed();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		activityHelper.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		activityHelper.onRestoreInstanceState(savedInstanceState);

	}

    /**
     * PANDORA CUSTOM
     */
	public static PandoraMainActivity pandoraActivity = null;
	

    private String execParamStr = "";
    private void setExecParam()
    {
    	// Reset before each read, so an intent without data or query leaves no value from an
    	// earlier launch.
    	execParamStr = "";
	    // getQuery returns the decoded query without the leading question mark.
	    Uri execParam = this.getIntent().getData();
	    if(execParam != null)
	    {
	    	if(execParam.getQuery() != null)
	    	{
	    		execParamStr = execParam.getQuery();
	    		Log.i("PANDORA", execParamStr);
	    	}
	    }
    }
    private void onPandoraActivity()
    {
    	Log.i("PANDORA", "===========================");
    	Log.i("PANDORA", "onCreate " + TAG + " " + version);
    	Log.i("PANDORA", "===========================");
    	
    	// Exposes this instance through a static field, which each newly created activity
    	// overwrites.
    	pandoraActivity = this;
    	setExecParam();

    }
    
    public void clearExecParam()
    {
    	execParamStr = "";
    	// Also clearing the intent data stops the next onResume from reading the same query again.
    	getIntent().setData(null);
    }
    public String getExecParam()
    {
    	return execParamStr;
    }
    
    //Log
    public void PandoraLog(String tag, String msg)
    {
    	if(isDebugMode)
    	{
    		Log.i(tag, msg);
    	}
    }
    
    public void PandoraError(String tag, String msg)
    {
    	if(isDebugMode)
    	{
    		Log.e(tag, msg);
    	}
    }
    
    @SuppressLint("NewApi")
	public boolean checkAutoTime()
    {
		// a missing setting counts as automatic time
		int autoTime = 1;
		try {
		  autoTime = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME);
		} catch (Settings.SettingNotFoundException e) {
		  e.printStackTrace();
		}
		// Only an exact 1 counts as automatic; any other value, such as 0 for manual time, returns
		// false.
		if(autoTime == 1) return true;
		return false;
    }
    
    public String getLanguage()
    {
		// Locale.toString joins language and region with an underscore, e.g. en_US, or gives just
		// en when no region is set.
		return Locale.getDefault().toString();
    }
    
    public String getDeviceInfo()
    {   
    	// The JSON is produced twice from the same DeviceInfo object, once for the log and once
    	// for the return value.
    	DeviceInfo info = new DeviceInfo();
        Gson gson = new Gson();
        Log.i(TAG, gson.toJson(info));
        return gson.toJson(info);
    }
    
    public String getGoogleAccount()
    {
    	Account[] accounts = AccountManager.get(this).getAccounts();
    	String accountStr = "";
    	for (Account account : accounts) {
    		 // Matches any account type containing google, case-sensitively; names are
    		 // comma-joined, so two matches give first,second and none gives an empty string.
    		 if (account.type.indexOf("google")!=-1) {
    			 if(!accountStr.equals("")) accountStr += ",";
    			 accountStr += account.name;
    		    }
    		}
    	return accountStr;
    }
    
    @SuppressLint("DefaultLocale")
	public String getAdmobDeviceID()
    {
        String android_id = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // Upper-cases the 32-character lowercase hex string that md5 returns.
        return md5(android_id).toUpperCase();
    }



    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or an
     * empty string if MD5 is unavailable.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 becomes 255
                // and prints ff instead of ffffffff.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single digits, e.g. 10 prints a and becomes 0a, so each byte adds exactly
                // two characters and 16 bytes give 32.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
            
        } catch (NoSuchAlgorithmException e) {
        	Log.i("MD5", e.getMessage());
        }
        return "";
    }
    
/**
 * Keeps the content laid out as though the status and navigation bars were hidden, so showing or
 * hiding them does not resize the view.
 */
private final static int LAYOUT_FLAGS =
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	
	/**
	 * Created in onCreate; the lifecycle overrides call it without a null check, so they assume
	 * onCreate has run.
	 */
	protected UnityPlayer mUnityPlayer;
    
	
}
