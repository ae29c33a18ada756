package com.cg.musicequalizer;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen of help text for the equalizer screen.
 */
public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}
