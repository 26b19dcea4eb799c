package Viewer.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps combo visibility in step with the override checkbox.
 */
class AppearancePreferencePane$2 implements ActionListener
{
	final AppearancePreferencePane pane;

	AppearancePreferencePane$2(AppearancePreferencePane pane)
	{
		this.pane = pane;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Negated because a ticked box means custom, not locale, formats.
		pane.updateTimeFormatFields(!pane.overrideLocaleCheckBox.isSelected());
	}
}
