// Stand-in for Facebook Audience Network's Ad: any ad, named by its placement id.
package com.facebook.ads;

public interface Ad {
	String getPlacementId();
}
