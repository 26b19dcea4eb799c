/*
 * Keeps the markup pane's radios and option controls in step whenever the watched radio's state
 * changes.
 */
package Viewer.Preferences;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RadioStateListener implements ChangeListener {
	final MarkupPreferencePane owner;
	
	RadioStateListener(MarkupPreferencePane markupPreferencePane) {
		owner = markupPreferencePane;
	}
	@Override
	public void stateChanged(ChangeEvent e) {
	    boolean selected = owner.optionRadio.isSelected();
	    // When the option radio is not selected, the default radio is selected, so the group never
	    // ends up with nothing chosen.
	    if (!selected) {
	        owner.defaultRadio.setSelected(true);
	    }
	    owner.updateOptionControls(selected);
	}
}
