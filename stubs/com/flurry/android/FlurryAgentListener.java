// Stand-in for Flurry's session listener: called once a session starts.
package com.flurry.android;

public interface FlurryAgentListener {
	void onSessionStarted();
}
