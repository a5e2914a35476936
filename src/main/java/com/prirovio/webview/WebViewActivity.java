/*
 * Full-screen activity that shows a web page sized from the intent extras targetURL, viewWidth and
 * viewHeight. onCreate inflates the layout by name, and showWebView wires the WebView, its
 * JavaScript bridge named Pandora and the close button. loadURL then starts the page. The close
 * button and the bridge's close and sendMessage methods all report to the Unity receiver through
 * WebViewManager and then finish the activity.
 */
package com.prirovio.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class WebViewActivity extends Activity {
	
	private WebView webview;
	private View rootView;
	private RelativeLayout webviewContent;
	private ImageView closeBtn;
	
	@SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The layout is looked up by name through the host activity's resources, so getActivity
		// must return a non-null activity here.
		Activity mActivity = WebViewManager.getInstance().getActivity();
		
		int id = mActivity.getResources().getIdentifier("webviewlayout", "layout", mActivity.getPackageName());
		setContentView(id);

		rootView = getWindow().getDecorView().getRootView();
		// Views are found by tag rather than by id, so the layout must carry the tags
		// webviewContent, webview and closeBtn.
		webviewContent = rootView.findViewWithTag("webviewContent");
		
		Intent intent = getIntent();
		String targetURL = intent.getStringExtra("targetURL");
		int viewWidth = intent.getIntExtra("viewWidth", 0);
		int viewHeight = intent.getIntExtra("viewHeight", 0);
		
		showWebView(viewWidth, viewHeight);
		
		// The targetURL extra must be present; an empty string skips loading and leaves the page
		// blank.
		if(targetURL.length() > 0){
			loadURL(targetURL);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void showWebView(int width, int height){
				
		webview = rootView.findViewWithTag("webview");
		webview.getSettings().setJavaScriptEnabled(true); 
		webview.setWebViewClient(new WebViewClientClass());
		
		webview.addJavascriptInterface(new WebViewInterface(this), "Pandora");

		closeBtn = rootView.findViewWithTag("closeBtn");
		closeBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Tells Unity about the close before finishing, so the receiver learns the view is
				// gone.
				WebViewManager.getInstance().sendMessage("onWebMessage", "close");
				closeWebView();
			}
		});

		// Both sizes must be positive to get a fixed size; for example, 800 by 0 falls back to
		// filling the parent.
		if(width > 0 && height > 0){
			setSize(width, height);
		}else{
			setSize();
		}
		
	}
	
	public void closeWebView(){
		finish();
	}
	
	public void setSize(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webviewContent.setLayoutParams(lp);
	}
	
	public void setSize(int width, int height){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
				(width, height);
		webviewContent.setLayoutParams(lp);
	}
	
	public void loadURL(String targetURL){
		webview.loadUrl(targetURL);
	}
	
	//Webview Client Class
	private class WebViewClientClass extends WebViewClient {  
	       @Override  
	       public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	    	   
	    	   // Loads every followed link in this same WebView, and returning true tells WebView
	    	   // that the navigation was handled here.
	    	   view.loadUrl(url);
		       return true;  
	       }  
	       
	}  
	
	
	//Web에서 호출 될 자바스크립트
	public class WebViewInterface {
	 
	    Activity mActivity;
	 
	    WebViewInterface(Activity activity) {
	        mActivity = activity;
	    }
	 
	    @JavascriptInterface
	    public void showToast(String toast) {
	    	Log.i("JS TEST", toast);
	        Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
	    }
	    
	    @JavascriptInterface
	    public void close() {
	    	WebViewManager.getInstance().sendMessage("onWebMessage", "close");
	        ((WebViewActivity) mActivity).closeWebView();
	    }
	    
	    @JavascriptInterface
	    public void sendMessage(String msg) {
	    	// Forwards any page message to Unity as method onWebMessage and then always closes the
	    	// activity.
	    	WebViewManager.getInstance().sendMessage("onWebMessage", msg);
	    	((WebViewActivity) mActivity).closeWebView();
	    }
	    
	}

}
