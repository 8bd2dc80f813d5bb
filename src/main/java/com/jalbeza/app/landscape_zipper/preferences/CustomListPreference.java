/*
 * A ListPreference whose dialog shows an image beside each entry. At construction it reads a typed
 * array of drawable ids named by the first styleable attribute. It then appends a Uri for each
 * file in the app's internal files directory whose name starts with "icon", giving one combined
 * image array. When the dialog is built, that array and the index of the stored value go to
 * CustomArrayAdapter. removeEntry drops an entry and its value together.
 */
package com.jalbeza.app.landscape_zipper.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.jalbeza.app.landscape_zipper.Const;
import com.jalbeza.app.landscape_zipper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomListPreference extends ListPreference implements Const {

	private Object[] resourceIds = null;

	public CustomListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomListPreference);
		Resources res = context.getResources();
		// Attribute 0 of the styleable must name a typed array; a missing one yields id 0, which
		// obtainTypedArray rejects with Resources.NotFoundException.
		TypedArray ta = res.obtainTypedArray(a.getResourceId(0, 0));
		List<String> list = new ArrayList<String>();
		File f = context.getFilesDir();
		File[] files = f.listFiles();
		if (files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().startsWith("icon")) {
					list.add(files[i].getAbsolutePath());
				}
			}
		}
		Uri[] uris = new Uri[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// Absolute file paths are parsed as they are, giving path-only Uris that the adapter
			// passes to setImageURI.
			uris[i] = Uri.parse(list.get(i));
		}
		// Bundled drawables first, followed by the icon files from internal storage
		resourceIds = new Object[ta.length() + list.size()];
		for (int i = 0; i < ta.length(); i++) {
			resourceIds[i] = ta.getResourceId(i, -1);
		}
		// j walks the Uri array while i continues after the drawables. With 3 drawables and 2 icon
		// files, slots 3 and 4 get uris[0] and uris[1].
		for (int i = ta.length(), j = 0; i < ta.length() + list.size(); i++) {
			resourceIds[i] = uris[j];
			j++;
		}
		ta.recycle();
		a.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The default "1" is looked up among entry values; if it is not found the index is -1 and
		// no row is checked.
		int index = findIndexOfValue(getSharedPreferences().getString(getKey(), "1"));
		builder.setAdapter(
				new CustomArrayAdapter(getContext(), R.layout.listitem,
						getEntries(), resourceIds, index), this);
		super.onPrepareDialogBuilder(builder);
	}

	public void removeEntry(CharSequence entry) {
		List<CharSequence> newEntries = new ArrayList<CharSequence>();
		List<CharSequence> newEntryValues = new ArrayList<CharSequence>();
		CharSequence[] values = getEntryValues();
		CharSequence[] entries = getEntries();

		int i = 0;
		// Entries and values are paired by position, so values must be at least as long as
		// entries. Every entry equal to the argument is removed, not only the first.
		for (CharSequence cs : entries) {
			if (!cs.equals(entry)) {
				newEntries.add(cs);
				newEntryValues.add(values[i]);
			}
			i++;
		}
		setEntries(newEntries.toArray(new CharSequence[newEntries.size()]));
		setEntryValues(newEntryValues
				.toArray(new CharSequence[newEntryValues.size()]));
	}

}
