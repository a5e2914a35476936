/*
 * Stand-in for Google Play services' ConnectionResult: only the codes that GcmManager and the
 * GooglePlayServicesUtil stand-in use. Google Play services is a host program on the device and
 * is not rebuilt here.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
