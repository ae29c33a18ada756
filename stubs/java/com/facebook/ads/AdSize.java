/* Stand-in for the Facebook Audience Network SDK: the called members only; it never loads an ad and calls no listener. */
package com.facebook.ads;

public enum AdSize {
	BANNER_HEIGHT_50
}
