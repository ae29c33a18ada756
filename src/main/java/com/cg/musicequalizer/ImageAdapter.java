/*
 * Feeds a grid of preset names from a fixed table, with each cell's index the same as its preset's
 * position. One checked position is kept, and setting it redraws the grid with that cell in a teal
 * highlight and the rest grey.
 */
package com.cg.musicequalizer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The preset grid: one cell a preset, in the order of MainActivity.selectPreset, with Custom last.
 * The checked cell is highlighted.
 */
public class ImageAdapter extends BaseAdapter {
	/**
	 * Each index is both the cell position and the item id, so the order must match the presets it
	 * selects.
	 */
	static final String[] PRESETS = { "Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop",
			"Jazz", "Pop", "Rock", "Custom" };
	private Context context;
	/**
	 * Starts at 0, so "Normal" is highlighted until setcheckedPosition is called.
	 */
	private int checkedPosition;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	public void setcheckedPosition(int position) {
		checkedPosition = position;
		// Redraws the cells so the old highlight is cleared and the new one shown.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return PRESETS.length;
	}

	@Override
	public Object getItem(int position) {
		return PRESETS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused, and its name and colour are always reset below.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.preset_item, parent, false);
		TextView name = (TextView) convertView.findViewById(R.id.preset_name);
		name.setText(PRESETS[position]);
		convertView.setBackgroundColor(position == checkedPosition ? Color.rgb(0x00, 0x89, 0x7b) : Color.rgb(0x42, 0x42, 0x42));
		return convertView;
	}
}
