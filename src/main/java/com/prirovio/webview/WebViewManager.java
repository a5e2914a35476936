/*
 * Lazily created singleton that logs its version on init. It opens WebViewActivity with the URL
 * and size as intent extras, starting it from the Unity activity returned by getActivity.
 */
package com.prirovio.webview;

import android.content.Intent;
import android.util.Log;

public class WebViewManager extends PandoraPluginBase {
	
	private static WebViewManager _instance;
	final String version = "0.01";
	
	
	public static WebViewManager getInstance(){
		if(_instance == null){
			_instance = new WebViewManager();
		}
		return _instance;
	}

	public WebViewManager(){
	}
	
	public void initWebView(){
		TAG = "PandoraWebview";
		Log.i(TAG, "====initWebView====\nversion : " + version);
	}
	
	public void openURL(String targetURL, int viewWidth, int viewHeight){
		// A viewWidth or viewHeight of zero or less makes the web content fill its parent.
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("targetURL", targetURL);
		intent.putExtra("viewWidth", viewWidth);
		intent.putExtra("viewHeight", viewHeight);
		getActivity().startActivity(intent);
	}

}
