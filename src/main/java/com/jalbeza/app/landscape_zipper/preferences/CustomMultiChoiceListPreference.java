/*
 * A ListPreference that lets the user tick several entries, each shown with a drawable. The ticked
 * entry values are stored as a JSON array string under its key in the default shared preferences.
 * Before the dialog opens, stored values set flags in a boolean array handed to
 * CustomMultiChoiceListAdapter. The adapter reports each checkbox click back through check, which
 * keeps the configured random and none entries apart from the others. When the dialog closes, the
 * ticked values are written back, and the space-joined values become the preference value if the
 * change listener accepts them.
 */
package com.jalbeza.app.landscape_zipper.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalbeza.app.landscape_zipper.R;
import com.jalbeza.lw.opengllw.Const;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class CustomMultiChoiceListPreference extends ListPreference implements
		Const, MultiChoiceListener {

	// Used when splitting a stored string of values
	private static final String DEFAULT_SEPARATOR = "OV=I=XseparatorX=I=VO";

	/**
	 * One flag per entry. setEntries replaces it with a new all-false array, and
	 * restoreCheckedEntries sets flags from stored values.
	 */
	private boolean[] mClickedDialogEntryIndices;
	private String separator, checkRandomKey = null, checkNoneKey = null,
			prefsKey = null;
	/**
	 * Static, so the most recently constructed instance's context supplies it for every instance.
	 */
	private static SharedPreferences prefs;
	private Context context;
	private int[] resourceIds = null;

	public CustomMultiChoiceListPreference(Context context) {
		this(context, null);
	}

	public CustomMultiChoiceListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomMultiChoiceListPreference);
		// Attribute indices follow the styleable's order: 0 is the none key, 1 the random key, 2
		// the drawable array and 3 the separator.
		checkRandomKey = a.getString(1);
		checkNoneKey = a.getString(0);
		prefsKey = getKey();
		String separatorAttr = a.getString(3);
		if (separatorAttr != null) {
			separator = separatorAttr;
		} else {
			separator = DEFAULT_SEPARATOR;
		}
		// The entries attribute must be set, since getEntries() is read here for the flag count.
		mClickedDialogEntryIndices = new boolean[getEntries().length];

		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

		Resources res = context.getResources();
		TypedArray ta = res.obtainTypedArray(a.getResourceId(2, 0));

		resourceIds = new int[ta.length()];

		for (int i = 0; i < ta.length(); i++) {
			resourceIds[i] = ta.getResourceId(i, -1);
		}

		ta.recycle();
		a.recycle();
	}

	// Unchecks the first and the last entry (the random/none options)
	private void checkPosition(DialogInterface dialog, boolean check) {
		// Works on the open dialog from getDialog(). Clears the first row (0) and the last row
		// (count - 1), both on screen and in the flags, so these two positions are treated as the
		// random and none entries.
		AlertDialog d = (AlertDialog) getDialog();
		ListView lv = d.getListView();
		int childCount = lv.getCount() - 1;
		// The row may be a freshly built off-screen view. Unchecking it changes nothing visible,
		// but the flag is what the adapter reads when the row is next built.
		View v = getViewByPosition(0, lv);
		CheckBox box = (CheckBox) v.findViewById(R.id.box);
		box.setChecked(false);
		mClickedDialogEntryIndices[0] = false;
		v = getViewByPosition(childCount, lv);
		box = (CheckBox) v.findViewById(R.id.box);
		box.setChecked(false);
		mClickedDialogEntryIndices[childCount] = false;
	}

	private void checkRandomNone(int position, boolean check) {
		AlertDialog d = (AlertDialog) getDialog();
		ListView lv = d.getListView();
		// With 5 rows, position 4 and check true, rows 0 to 3 end false and row 4 ends true; with
		// check false, all end false.
		int childCount = lv.getCount();
		for (int i = 0; i < childCount; i++) {
			View v = getViewByPosition(i, lv);
			CheckBox box = (CheckBox) v.findViewById(R.id.box);
			box.setChecked(false);
			mClickedDialogEntryIndices[i] = false;
			if (i == position) {
				box.setChecked(check);
				mClickedDialogEntryIndices[i] = check;
			}
		}
	}

	/**
	 * split treats the separator as a regular expression, and null falls back to the default.
	 * Values are compared whole, so item "a" in "aXb" with separator "X" gives true.
	 */
	public static boolean contains(String item, String values, String separator) {
		if (separator == null)
			separator = DEFAULT_SEPARATOR;
		String[] list = values.split(separator);
		for (int i = 0; i < list.length; i++) {
			if (list[i].equals(item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Falls back to the one-element list ["None"] when nothing is stored, the array is empty, or
	 * parsing fails before any value is read. The exception is only printed.
	 */
	private List<String> getStoredValues() {
		List<String> result = new ArrayList<String>();
		try {
			String json = prefs.getString(prefsKey, "[]");
			 JSONArray a = new JSONArray(json);
		        for (int i = 0; i < a.length(); i++) {
		            String stringValue = a.getString(i);
		            result.add(stringValue);
		        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result.size() == 0) {
			result.add("None");
		}
		return result;
	}

	/**
	 * Puts a space after each value, so [a, b] becomes "a b ".
	 */
	private String getStringValues() {
		String valuesStringForm = "";
		for (String value : getStoredValues()) {
			valuesStringForm += value + " ";
		}
		return valuesStringForm;
	}

	/**
	 * Returns false when no none key was configured. index must lie within the entry values.
	 */
	private boolean isCheckNoneValue(int index) {
		CharSequence[] vals = getEntryValues();
		if (checkNoneKey != null) {
			return vals[index].equals(checkNoneKey);
		}
		return false;
	}

	private boolean isCheckRandomValue(int index) {
		CharSequence[] vals = getEntryValues();
		if (checkRandomKey != null) {
			return vals[index].equals(checkRandomKey);
		}
		return false;
	}

	/**
	 * The separator goes only between items, so [1, 2, 3] with "," gives "1,2,3". A null or empty
	 * collection gives "".
	 */
	protected static String join(Iterable<? extends Object> pColl,
			String separator) {
		Iterator<? extends Object> oIter;
		if (pColl == null || (!(oIter = pColl.iterator()).hasNext()))
			return "";
		StringBuilder oBuilder = new StringBuilder(String.valueOf(oIter.next()));
		while (oIter.hasNext())
			oBuilder.append(separator).append(oIter.next());
		return oBuilder.toString();
	}

	/**
	 * Only sets flags and never clears them. Values are matched whole, so the fallback "None"
	 * ticks only an entry whose value is "None".
	 */
	private void restoreCheckedEntries() {
		CharSequence[] entryValues = getEntryValues();
		List<String> vals = getStoredValues();
		if (vals != null) {
			for (int j = 0; j < entryValues.length; j++) {
				if (vals.contains(entryValues[j])) {
					mClickedDialogEntryIndices[j] = true;
				}
			}
		}
	}

	private void storeValues(ArrayList<String> input) {
		JSONArray a = new JSONArray();
		for (String stringValue : input) {
		    a.put(stringValue);
		}
		SharedPreferences.Editor e = prefs.edit();
		e.putString(prefsKey, a.toString());
		// commit writes synchronously, so the getStringValues calls that follow in onDialogClosed
		// read the new list.
		e.commit();
	}

	/**
	 * Random and none entries clear every other row, while any other entry clears the first and
	 * last rows. The clicked flag is then set again, because checkPosition clears it when the
	 * clicked row is first or last.
	 */
	public void check(int which, boolean isChecked) {
		if (isCheckRandomValue(which) || isCheckNoneValue(which)) {
			checkRandomNone(which, isChecked);
		} else {
			checkPosition(getDialog(), isChecked);
		}
		mClickedDialogEntryIndices[which] = isChecked;
	}

	/**
	 * Collects the labels of stored values in entry order, each followed by a space. With nothing
	 * stored, the fallback "None" matches only an entry whose value is "None".
	 */
	public String getSummaryEntries() {
		String summary = "";
		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();
		List<String> storedValues = getStoredValues();
		List<String> entriesList = new ArrayList<String>();
		if (entryValues != null) {
			for (int j = 0; j < entryValues.length; j++) {
				if (storedValues.contains(entryValues[j])) {
					entriesList.add(String.valueOf(entries[j]));
				}
			}
		}
		if (entriesList.size() > 0) {
			for (String entry : entriesList) {
				summary += entry + " ";
			}
		}
		return summary;
	}

	/**
	 * Visible rows come from the ListView's children. If the first visible position is 2 with 4
	 * children, positions 2 to 5 map to children 0 to 3. Any other position gets a new, unattached
	 * view from the adapter.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Runs on every close, positive or not, so ticks are stored either way.
		ArrayList<String> values = new ArrayList<String>();
		CharSequence[] entryValues = getEntryValues();
		if (entryValues != null) {
			for (int i = 0; i < entryValues.length; i++) {
				if (mClickedDialogEntryIndices[i]) {
					// Entry values must be Strings for this cast.
					values.add((String) entryValues[i]);
				}
			}
			storeValues(values);
			// The listener gets the space-joined form, not the JSON. The JSON is already written
			// whether or not the listener accepts it.
			if (callChangeListener(getStringValues())) {
				setValue(getStringValues());
			}
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();

		if (entries == null || entryValues == null
				|| entries.length != entryValues.length) {
			throw new IllegalStateException(
					"ListPreference requires an entries array and an entryValues array which are both the same length");
		}
		// Flags must be restored before the adapter is built, because its rows read them.
		restoreCheckedEntries();
		int index = findIndexOfValue(getSharedPreferences().getString(getKey(),
				"1"));
		builder.setAdapter(new CustomMultiChoiceListAdapter(getContext(),
				R.layout.multilistitem, getEntries(), resourceIds, index,
				mClickedDialogEntryIndices, this), this);
		// A null label leaves no negative button. Closing still goes through onDialogClosed.
		builder.setNegativeButton(null, null);
	}

	/**
	 * Returns null for an empty string. Otherwise it splits by the configured separator as a
	 * regular expression, and val must be a String.
	 */
	public String[] parseStoredValue(CharSequence val) {
		if ("".equals(val))
			return null;
		else
			return ((String) val).split(separator);
	}

	public void setEntries(CharSequence[] entries) {
		super.setEntries(entries);
		// Replaces the flags with an all-false array of the new length, dropping any ticks.
		mClickedDialogEntryIndices = new boolean[entries.length];
	}

}
