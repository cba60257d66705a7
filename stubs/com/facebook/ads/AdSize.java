// Stand-in for Facebook Audience Network's AdSize: the banner size the project asks for.
package com.facebook.ads;

public enum AdSize {
	BANNER_HEIGHT_50
}
