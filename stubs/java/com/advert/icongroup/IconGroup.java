/* Stand-in for the advert icon-group ad SDK: the called members only; it never loads an ad and calls no listener. */
package com.advert.icongroup;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IconGroup {
	public interface AdListener {
		void onLoaded();

		void onError();
	}

	private static IconGroup instance;
	AdListener listener;

	public static IconGroup getInstance(Context context) {
		if (instance == null)
			instance = new IconGroup();
		return instance;
	}

	public static List<Object> getAdInfoList() {
		return new ArrayList<Object>();
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void load() {
	}
}
