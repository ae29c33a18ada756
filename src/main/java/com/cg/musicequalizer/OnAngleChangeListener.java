/*
 * Callback interface that receives a float angle value from its caller.
 */
package com.cg.musicequalizer;

public interface OnAngleChangeListener {
	
	public void onAngleChage(float angle);

}
