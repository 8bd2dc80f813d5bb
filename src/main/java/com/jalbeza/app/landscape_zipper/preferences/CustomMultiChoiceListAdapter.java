/*
 * Builds each row of a multi-select dialog from a fresh multilistitem layout holding an optional
 * drawable, a label and a checkbox. Checkbox state is read from a boolean array shared with the
 * owning preference. Each click is passed to a MultiChoiceListener as the row position and the new
 * checked state. That leaves the listener to update the array and any other rows.
 */
package com.jalbeza.app.landscape_zipper.preferences;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.landscape_zipper.R;

import java.util.Arrays;

public class CustomMultiChoiceListAdapter extends ArrayAdapter<CharSequence> {

	private int index = 0;
	private int[] resourceIds = null;
	/**
	 * Holds the same array object the caller passed, not a copy, so changes the listener makes are
	 * seen whenever rows are rebuilt.
	 */
	private boolean[] clickedDialogEntryIndices;
	private MultiChoiceListener multiChoiceListener;

	public CustomMultiChoiceListAdapter(Context context, int resource,
			CharSequence[] objects, int[] resourceIds, int index) {
		super(context, resource, objects);
		this.index = index;
		this.resourceIds = Arrays.copyOf(resourceIds, resourceIds.length);
	}
	public CustomMultiChoiceListAdapter(Context context, int resource,
			CharSequence[] objects, int[] resourceIds, int index, boolean[] clickedDialogEntryIndices, MultiChoiceListener mcl) {
		super(context, resource, objects);
		this.index = index;
		this.resourceIds = Arrays.copyOf(resourceIds, resourceIds.length);
		this.clickedDialogEntryIndices = clickedDialogEntryIndices;
		this.multiChoiceListener = mcl;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (((Activity) getContext()).getLayoutInflater());
		View row = inflater.inflate(R.layout.multilistitem, parent, false);
		final ImageView i = (ImageView) row.findViewById(R.id.imageMulti);
		// A drawable id equal to ic_launcher hides the image. resourceIds needs an element for
		// each position.
		if (R.drawable.ic_launcher == resourceIds[position]) {
			i.setVisibility(View.GONE);
		} else {
			i.setImageResource(resourceIds[position]);
		}
		TextView t = (TextView) row.findViewById(R.id.checkMulti);
		t.setText(getItem(position));
		final CheckBox box = (CheckBox) row.findViewById(R.id.box);
		// Rows are never reused, so the checkbox state comes only from the shared array at the
		// moment the row is built.
		box.setChecked(clickedDialogEntryIndices[position]);
		
		box.setOnClickListener(new View.OnClickListener() {

	        // position and box are final so each listener reports its own row. isChecked already
	        // reflects the toggle the click just made.
	        public void onClick(View v) {
	        	multiChoiceListener.check(position, box.isChecked());
	        }
	    });
		
		return row;
	}

}
