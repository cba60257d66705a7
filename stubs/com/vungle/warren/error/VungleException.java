// Stand-in for Vungle's VungleException: an error carrying the code the adapter reads.
package com.vungle.warren.error;

public class VungleException extends Exception {
	private final int code;

	public VungleException(int code) {
		super("vungle error " + code);
		this.code = code;
	}

	public int getExceptionCode() {
		return code;
	}
}
