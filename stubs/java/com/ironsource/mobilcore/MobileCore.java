/* Stand-in for the MobileCore ad SDK: the called members only; it never loads or shows an ad. */
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {
	public enum AD_UNITS {
		INTERSTITIAL
	}

	public enum AD_UNIT_SHOW_TRIGGER {
		APP_START
	}

	public enum LOG_TYPE {
		PRODUCTION
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
	}

	public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger, Object callback) {
	}

	public static void refreshOffers() {
	}
}
