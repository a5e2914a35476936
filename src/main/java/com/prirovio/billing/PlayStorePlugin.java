/*
 * Connects Google Play in-app billing to Unity through a singleton. initPaymentPlayStore builds
 * the IabHelper; once setup succeeds, it queries the inventory and reports the owned purchases as
 * REQ_MISSING_PURCHASE. A purchase started by googlePurchaseItem reports REQ_BUY_ITEM. Consuming a
 * purchase through confirmOrderID or confirmSKU reports REQ_FINISH_ITEM and then queries the
 * inventory again. Each report goes to the listener's onPaymetComplete method as HandlerInfo JSON,
 * and the static lifecycle hooks use _instance directly, so getInstance must run before them.
 */
package com.prirovio.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.Log;

import com.google.gson.Gson;
import com.prirovio.billing.utils.IabHelper;
import com.prirovio.billing.utils.IabResult;
import com.prirovio.billing.utils.Inventory;
import com.prirovio.billing.utils.Purchase;

import java.util.List;

public class PlayStorePlugin extends PandoraPluginBase {

	private static PlayStorePlugin _instance;
	
	/**
	 * Creates the instance on the first call and returns the same object after that.
	 */
	public static PlayStorePlugin getInstance()
	{
		if(_instance == null)
			_instance = new PlayStorePlugin();
		
		return _instance;
	}

	private HandlerThread t = new HandlerThread("PP_PLAYSTORE");
	public PlayStorePlugin()
	{
		this.TAG = "PP_PLAYSTORE";
		t.start();
	}
	
	/*
     * initialize
     */
	
	public static void onCreate(Bundle savedInstanceState) { _instance._onCreate(savedInstanceState); }
	public void _onCreate(Bundle savedInstanceState) {
		
	}
	
	public static void onDestroy() { _instance._onDestroy(); }
	public void _onDestroy() {
		if(mIabHelper != null)
			mIabHelper.dispose();
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) 	{ _instance._onActivityResult(requestCode, resultCode, data); }
    public void _onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if(mIabHelper != null)
        	mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }
	
    //googleSettings
    private Gson gson;
    public Activity mActivity;
    public Context mContext;
    private Purchase _orderPurchase;
    private String[] idArr;
    
	public IabHelper mIabHelper;
	
	/**
	 * Must run before any purchase, query or consume call, because those calls and the listeners
	 * use mIabHelper and gson, which are created here.
	 */
	public void initPaymentPlayStore()
	{
		Log(TAG , "initPlayStore");
		
		gson = new Gson();
		
		initBillingService();
	}
	
	private void initBillingService() {
		Log(TAG , "initBillingService");
		// Set from the Unity activity, which is null if the reflection lookup failed.
		mContext = getActivity();
		
		//IabHelper생성
		mIabHelper = new IabHelper(mContext);
		
		//결재관련 setup완료시까지 기다린다.
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
			public void onIabSetupFinished(IabResult result) 
			{
				// A setup failure sends nothing to Unity; only a log line is written.
				if (!result.isSuccess()) 
				{
					Log.d(TAG, "problem Setting up In-app Billing : " + result);
				}
				else
				{
					Log(TAG, "success Setting up In-app Billing ");
					
					// Each successful setup triggers the inventory query right away, so purchases
					// still owned are reported again on each start.
					restoreGoogleInAppPurchase();
				}
			}
		});
		
		mIabHelper.enableDebugLogging(true);
	}
	
	//----------------------------------------------------------------------------------
	
	public void restoreGoogleInAppPurchase()
	{
		//애기카 구매했던 내용 lock해제 해야함.
		mIabHelper.queryInventoryAsync(mGotInventoryListener);
	}
	
	//구글결재관련 구매내용 뽑아오기 완료되면 날아오는 event
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{
			Log(TAG , "mGotInventoryListener");
			
			if (result.isFailure()) 
			{
				//여기서는 특별히 처리할 부분은 없다.
				Log(TAG, result.getMessage());
			} 
			else 
			{
				//구매/결재된 아이템은 소비처리를 진행해야한다.
				List<String> purchaseKeys = mIabHelper.mPurchasedIvn.getAllOwnedSkus();
				
				// Owned SKUs go out together in one message; payments is null when none are owned,
				// as getPurchaseInfos returns.
				HandlerInfo info = new HandlerInfo();
				info.request = "REQ_MISSING_PURCHASE";
				info.payments = getPurchaseInfos(purchaseKeys);
				
				sendMessage("onPaymetComplete", gson.toJson(info));
			}
		}
	};
	
	/*
	 * 구매/결재처리 후 날아오는 event handler
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
	{
		public void onIabPurchaseFinished(IabResult result, Purchase info) 
		{
			//구매하기가 끝났을 때 메시지와 구매정보를 받는다.
			Log.d(TAG, "onIabPurchaseFinished: ");
			// A failure carries the result text in message and no payments; a success carries
			// exactly one PaymentInfo with the purchase's raw JSON and signature.
			if (result.isFailure()) 
			{
				Log.d(TAG, "Error purchasing: " + result);
				HandlerInfo hInfo = new HandlerInfo();
				hInfo.request = "REQ_BUY_ITEM";
				hInfo.isSuccess = false;
				hInfo.message = result.toString(); 
				sendMessage("onPaymetComplete", gson.toJson(hInfo));
			} 
			else
			{
				//구매성공한 상태
				Log.i(TAG, "--success purchasing: " + info.getSku());
				
				//구매성공한 정보를 메시지로 보낸다.
				HandlerInfo hInfo = new HandlerInfo();
				hInfo.request = "REQ_BUY_ITEM";
				hInfo.isSuccess = true;
				hInfo.payments = new PaymentInfo[1];
				hInfo.payments[0] = new PaymentInfo();
				hInfo.payments[0].purchaseData = info.getOriginalJson();
				hInfo.payments[0].signature = info.getSignature();
				
				Log.i(TAG, "-----------");
				Log.i(TAG, gson.toJson(hInfo));
				Log.i(TAG, "-----------");
				
				sendMessage("onPaymetComplete", gson.toJson(hInfo));
			}
		}
	};
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
	{
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
			// A failed consume sends nothing to Unity.
			if (result.isSuccess()) 
			{
				// The consumed SKU is erased from the cached inventory before Unity is told about
				// it.
				mIabHelper.mPurchasedIvn.erasePurchase(purchase.getSku());
				
				Log(TAG, "OnConsumeFinishedListener");
				
				HandlerInfo hInfo = new HandlerInfo();
				hInfo.request = "REQ_FINISH_ITEM";
				hInfo.payments = new PaymentInfo[1];
				hInfo.payments[0] = new PaymentInfo();
				hInfo.payments[0].purchaseData = purchase.getOriginalJson();
				hInfo.payments[0].signature = purchase.getSignature();
				
				Log.i(TAG, gson.toJson(hInfo));
				
				sendMessage("onPaymetComplete", gson.toJson(hInfo));
				
				// Re-querying after each consume reports the purchases still owned again as
				// REQ_MISSING_PURCHASE.
				restoreGoogleInAppPurchase();
			}
		}
	};
	
	/**
	 * Builds one PaymentInfo per SKU, in list order, from the cached inventory. An empty list
	 * yields null rather than an empty array, so Gson leaves payments out of the JSON.
	 */
	PaymentInfo[] getPurchaseInfos(List<String> skuList)
	{
		PaymentInfo[] infoList = null;
		
		int len = skuList.size();
		
		if( len == 0 )
			return null;
		
		infoList = new PaymentInfo[len];
		
		for(int i=0;i<len;i++)
		{
			Purchase p = mIabHelper.mPurchasedIvn.getPurchase( skuList.get(i) );
			PaymentInfo pi = new PaymentInfo();
			
			pi.purchaseData = p.getOriginalJson();
			pi.signature = p.getSignature();
			
			infoList[i] = pi;
		}
		
		return infoList;
	}
	
	/**
	 * Joins the elements' toString values with delim, e.g. [a, b, c] with "," gives "a,b,c"; an
	 * empty list gives an empty string.
	 */
	String join(List<?> list, String delim) {

	    int len = list.size();
	    if (len == 0)
	        return "";

	    StringBuilder sb = new StringBuilder(list.get(0).toString());
	    for (int i = 1; i < len; i++) {
	        sb.append(delim);
	        sb.append(list.get(i).toString());
	    }
	    return  sb.toString();
	}
	
	//----------------------------------------------------------------------------------------------
	
    /*
     * public 
     */
    public String getOrderID(String sku)
    { 
    	// Returns an empty string, not null, when the SKU is not in the cached inventory;
    	// getSignData and getSignature follow the same pattern.
    	String retStr = ""; 
    	if(mIabHelper.mPurchasedIvn.hasPurchase(sku) )
    	{
    		retStr = mIabHelper.mPurchasedIvn.getPurchase(sku).getOrderId();
    	}
    	else
    	{
    		Log(TAG, sku + " is Not contain PurchasedIvn");
    	}
    	return retStr;
    }
    
    public String getSignData(String sku)
    { 
    	String retStr = ""; 
    	if(mIabHelper.mPurchasedIvn.hasPurchase(sku) )
    	{
    		retStr = mIabHelper.mPurchasedIvn.getPurchase(sku).getOriginalJson();
    	}
    	else
    	{
    		Log(TAG, sku + " is Not contain PurchasedIvn");
    	}
    	return retStr;
    }

    //서버에서 인증을 받을 경우 google에서 전달된 signdata 서버전달이 필요함.
    public String getSignature(String sku)
    {
    	String retStr = ""; 
    	if(mIabHelper.mPurchasedIvn.hasPurchase(sku) )
    	{
    		retStr = mIabHelper.mPurchasedIvn.getPurchase(sku).getSignature();
    	}
    	else
    	{
    		Log(TAG, sku + " is Not contain PurchasedIvn");
    	}
    	return retStr;
    }

    public void googlePurchaseItem(String itemName, String payloadStr)
    {
    	//google in-app용
    	Log(TAG, "googlePurchaseItem  " + itemName);
    	// The result is delivered to mPurchaseFinishedListener; 0 is the request code passed to
    	// the helper, and payloadStr is passed through with the purchase.
    	mIabHelper.launchPurchaseFlow(getActivity(), itemName, 0, mPurchaseFinishedListener, payloadStr);
    }
    
    public void confirmOrderID(String orderIds)
    {
        Log(TAG, "confirmOrderID " + orderIds);
        
        // Expects comma-separated order ids with no spaces: "A,B" looks up A and B, but "A, B"
        // looks up " B". Ids not in the inventory are skipped without a message.
        idArr = orderIds.split(",");
        
        for(String orderId : idArr)
        {
            if(mIabHelper.mPurchasedIvn.hasPurchaseByOrderId(orderId))
            {
				// _orderPurchase is overwritten on each match, and each consume reports back on
				// its own through mConsumeFinishedListener.
				_orderPurchase = mIabHelper.mPurchasedIvn.getPurchaseByOrderId(orderId);
				Log(TAG, "orderPurchase : " + _orderPurchase.getItemType()+ "   " + _orderPurchase.getSku());
				mIabHelper.consumeAsync(_orderPurchase, mConsumeFinishedListener);
            }
        }
    }
    
    public void confirmSKU(String SKU)
    {
        
        Log(TAG, "SKU " + SKU);
            
        // An unknown SKU is ignored and nothing is sent to Unity.
        if(mIabHelper.mPurchasedIvn.hasPurchase(SKU))
        {
            _orderPurchase = mIabHelper.mPurchasedIvn.getPurchase(SKU);
            Log(TAG, "orderPurchase : " + _orderPurchase.getItemType()+ "   " + _orderPurchase.getSku());
            mIabHelper.consumeAsync(_orderPurchase, mConsumeFinishedListener);
        }
    }
}
