/*
 * Callback the multi-choice adapter calls with a row's position and its new checkbox state.
 */
package com.jalbeza.app.landscape_zipper.preferences;

public interface MultiChoiceListener {
	public void check(int position, boolean isChecked);
}
