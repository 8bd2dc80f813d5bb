/*
 * Builds each row of a single-choice list dialog from a fresh listitem layout. Each label is
 * paired with the image at the same position in a parallel array, which holds either drawable ids
 * or file Uris. The row whose position equals the index given at construction is shown checked. A
 * drawable equal to ic_launcher hides the image instead.
 */
package com.jalbeza.app.landscape_zipper.preferences;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.jalbeza.app.landscape_zipper.R;

import java.util.Arrays;

public class CustomArrayAdapter extends ArrayAdapter<CharSequence> {

	private int index = 0;
	private Object[] resourceIds = null;
	private int w, h;

	public CustomArrayAdapter(Context context, int resource,
			CharSequence[] objects, Object[] resourceIds, int index) {
		super(context, resource, objects);
		this.index = index;
		// Copies the array so later changes by the caller do not alter rows. It must have an
		// element for every entry passed to super, or getView indexes past its end.
		this.resourceIds = Arrays.copyOf(resourceIds, resourceIds.length);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity because the inflater is taken from it; any other Context
		// throws ClassCastException.
		LayoutInflater inflater = (((Activity) getContext()).getLayoutInflater());
		View row = inflater.inflate(R.layout.listitem, parent, false);
		ImageView i = (ImageView) row.findViewById(R.id.image);
		if (resourceIds[position] instanceof Integer) {
			if (R.drawable.ic_launcher == (Integer) resourceIds[position]) {
				i.setVisibility(View.GONE);
			} else {
				i.setImageResource((Integer) resourceIds[position]);
				w = i.getMeasuredWidth();
				h = i.getMeasuredHeight();
			}
		} else {
			// Any non-Integer element is cast to Uri, such as the icon file paths
			// CustomListPreference appends.
			i.setImageURI(((Uri) resourceIds[position]));
		}
		CheckedTextView t = (CheckedTextView) row.findViewById(R.id.check);
		t.setText(getItem(position));
		// Every row is inflated anew, so only the row at index is checked and no earlier check
		// state carries over.
		if (position == index)
			t.setChecked(true);
		return row;
	}

}
