/* Stand-in for the advert icon-group ad SDK: the called members only; it never loads an ad and calls no listener. */
package com.advert.icongroup;

import java.util.ArrayList;
import java.util.List;

public class IconGroupManager {
	final List<IconViewGroup> groups = new ArrayList<IconViewGroup>();

	public void addIconGroup(IconViewGroup group) {
		groups.add(group);
	}

	public void loadAdInfo(List<Object> adInfo) {
	}

	public void inflate() {
	}
}
