/*
 * Holds one permission string constant inside the nested permission class.
 */
package com.prirovio.webview;

public final class Manifest
{
	public static final class permission
	{
		public static final java.lang.String C2D_MESSAGE="com.prirovio.candypangtest.permission.C2D_MESSAGE";
	}
}
