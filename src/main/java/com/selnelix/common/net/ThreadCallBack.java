/*
 * Receives request results; Serializable so a Message Bundle can carry it.
 */
package com.selnelix.common.net;

import java.io.Serializable;

public interface ThreadCallBack extends Serializable
{
	public void onCallBackFromThread(String result,int resultCode);

	public void onCallbackFromThread(String result);
}
