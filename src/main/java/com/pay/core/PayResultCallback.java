/*
 * Defines the callback that receives a payment result code and message strings.
 */
package com.pay.core;

public interface PayResultCallback {
	void onResult(int code, String[] msg);
}
