/*
 * Result envelope for one billing request; it starts as a success with an empty request and
 * message.
 */
package com.prirovio.billing;

class HandlerInfo 
{
	public Boolean isSuccess;
	public String request;
	
	public String message;
	
	public PaymentInfo[] payments;
	
	public HandlerInfo()
	{
		isSuccess = true;
		request = "";
		message = "";
	}
}
