/*
 * Carries one purchase's raw JSON and signature; store defaults to GOOGLE_PLAY_STORE.
 */
package com.prirovio.billing;

class PaymentInfo 
{
	public String store;
	public String purchaseData;
	public String signature;
	
	public PaymentInfo()
	{
		store = "GOOGLE_PLAY_STORE";
	}
}
