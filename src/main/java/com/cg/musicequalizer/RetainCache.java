package com.cg.musicequalizer;

/**
 * Holds the one Cache of the process, so the covers outlive the activity that loaded them.
 */
public class RetainCache {
	private static RetainCache retainCache;
	public Cache mRetainedCache;

	public static RetainCache getOrCreateRetainableCache() {
		if (retainCache == null)
			retainCache = new RetainCache();
		return retainCache;
	}
}
