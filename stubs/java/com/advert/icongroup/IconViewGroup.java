/* Stand-in for the advert icon-group ad SDK: the called members only; it never loads an ad and calls no listener. */
package com.advert.icongroup;

import android.widget.TextView;

public class IconViewGroup {
	final IconView iconView;
	final TextView name;

	public IconViewGroup(IconView iconView, TextView name) {
		this.iconView = iconView;
		this.name = name;
	}
}
