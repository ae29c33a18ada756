/* Stand-in for the Facebook Audience Network SDK: the called members only; it never loads an ad and calls no listener. */
package com.facebook.ads;

public class AdError {
	final String message;

	public AdError(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}
}
