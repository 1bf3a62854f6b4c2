/*
 * Process-wide switches; debugMode set true stops AsyncHttpPost delivering results.
 */
package com.selnelix.common.net;

public class RuntimeFlags
{
	public static boolean enabled = true;
	
	public static boolean debugMode = false;
}
