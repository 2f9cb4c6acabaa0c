/*
 * Click handler that flips the clicked view's selected state and copies the new state into
 * MainFragment.selectedFlag, so the two match after each click.
 */
package app.ui;

import android.view.View;

public class ToggleSelectClickListener implements View.OnClickListener {
	
	public final MainFragment callFragment;
	
	public ToggleSelectClickListener(MainFragment fragment) {
		callFragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		v.setSelected(!v.isSelected());
		callFragment.selectedFlag = v.isSelected();
	}
}
