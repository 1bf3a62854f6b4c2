/*
 * Holds the single message shown when the login session is no longer valid.
 */
package com.selnelix.basis.utils;

/**
 * 登录失效的提示
 */
public enum MyTokenToast {

	BADTOKEN("登录已失效,请重新登录");

	private final String msg;

	MyTokenToast(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
