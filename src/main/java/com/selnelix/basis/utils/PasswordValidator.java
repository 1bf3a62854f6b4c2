/*
 * Checks phone numbers and passwords against fixed regular expressions, and every check returns
 * false for null instead of trying to match it.
 */
package com.selnelix.basis.utils;

import java.util.regex.Pattern;

/**
 * 手机号与密码的格式校验
 */
public class PasswordValidator {

	/** A mainland mobile number: 11 digits starting with 1. */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/** 6 to 18 letters or digits. */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,18}$");

	public static boolean isMobile(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}

	/**
	 * Delegates to isMobile, so isMobile, isPhoneNumber and isValidPhone always give the same
	 * answer.
	 */
	public static boolean isPhoneNumber(String phone) {
		return isMobile(phone);
	}

	public static boolean isValidPhone(String phone) {
		return isMobile(phone);
	}

	/**
	 * Example: "abc123" (six characters) passes, while "abc12" (five characters) and "abc_123"
	 * (contains an underscore) fail.
	 */
	public static boolean isValidPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean isValid(String password) {
		return isValidPassword(password);
	}

	/** 6 to 18 digits. */
	public static boolean isNumber(String password) {
		// Only digits pass here, so "abc123" fails this check but passes isValidPassword.
		return password != null && password.matches("^\\d{6,18}$");
	}
}
