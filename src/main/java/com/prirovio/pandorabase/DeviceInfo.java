/*
 * Fills its public fields from android.os.Build on construction; those field names are the keys of
 * getDeviceInfo's JSON, as PandoraMainActivityTest checks.
 */
package com.prirovio.pandorabase;

import android.os.Build;

/**
 * The device description that getDeviceInfo sends to Unity as JSON.
 */
public class DeviceInfo
{
	public String model;
	public String manufacturer;
	public String osVersion;
	public int apiLevel;

	public DeviceInfo()
	{
		model = Build.MODEL;
		manufacturer = Build.MANUFACTURER;
		osVersion = Build.VERSION.RELEASE;
		apiLevel = Build.VERSION.SDK_INT;
	}
}
