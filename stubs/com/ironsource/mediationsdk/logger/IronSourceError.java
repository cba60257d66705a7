// Stand-in for ironSource's IronSourceError: the reason of a failed load or show, as text.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
	private final String message;

	public IronSourceError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "IronSourceError: " + message;
	}
}
