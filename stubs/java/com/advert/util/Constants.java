/* Stand-in for the advert SDK's Constants: only showPrivacyPolicy, which opens the address with ACTION_VIEW. */
package com.advert.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Constants {
	public static void showPrivacyPolicy(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
