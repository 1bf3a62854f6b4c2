/*
 * Builds the error JSON by string concatenation; build("9", "x") yields
 * {"code":"9","subErrors":[{"message":"x"}]}, with both arguments inserted as given.
 */
package com.selnelix.common.net;

public class ErrorJsonBuilder
{
	public static String build(String code, String message)
	{
		StringBuffer messageJSON = new StringBuffer();
		messageJSON.append("{");
		messageJSON.append("\"code\":\"" + code + "\",");
		messageJSON.append("\"subErrors\":" + "[{");
		messageJSON.append("\"message\":\"" + message + "\"}]");
		messageJSON.append("}");
		return messageJSON.toString();
	}
}
