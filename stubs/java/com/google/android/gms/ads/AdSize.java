/* Stand-in for the Google Mobile Ads SDK: the called members only; it never loads an ad and calls no listener. */
package com.google.android.gms.ads;

public class AdSize {
	final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
