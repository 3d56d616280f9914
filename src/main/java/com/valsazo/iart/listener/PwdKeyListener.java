/*
 * Key listener for password fields: input is masked and limited to the characters in ACCEPTED.
 */
package com.valsazo.iart.listener;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Password input: digits and letters only.
 */
public class PwdKeyListener extends NumberKeyListener {

	/**
	 * NumberKeyListener drops any other character that is typed or entered.
	 */
	private static final char[] ACCEPTED = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	@Override
	protected char[] getAcceptedChars() {
		return ACCEPTED;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
	}

}
