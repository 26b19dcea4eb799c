/*
 * A toolbar drop-down button whose visibility follows its action, and whose popup opens on the
 * side of the button away from the toolbar's docked edge, as read from the session preferences
 * each time the popup opens.
 */
package MelvaVo;

import Viewer.Preferences.SessionPreferences;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.toolbar.ActionDropDownButton;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class ToolBarActionDropDownButton extends ActionDropDownButton {
	private final SessionPreferences preferences;

	public ToolBarActionDropDownButton(Action action, JPopupMenu menu, SessionPreferences preferences) {
		super(action, menu, false);
		this.preferences = preferences;
	}

	@Override
	protected void initGui() {
		super.initGui();
		// Visibility is taken from the action when the GUI is built and again on every action
		// property change, so hiding the action hides the button.
		setVisible(ActionBuilder.isVisible(getAction()));
	}

	@Override
	protected void actionPropertyChanged(final Action action,
			final String propertyName) {
		setVisible(ActionBuilder.isVisible(getAction()));
		super.actionPropertyChanged(action, propertyName);
	}

	@Override
	protected void postToolbarMenu(JPopupMenu popup) {
		// A disabled button never shows its menu.
		if (!isEnabled()) {
			return;
		}
		// Scale fonts and icons before reading the preferred size, so the offsets below use the
		// scaled dimensions.
		ResolutionManager.manageFontAndIconSize(popup);
		final int popupHeight = popup.getPreferredSize().height;
		final int popupWidth = popup.getPreferredSize().width;

		// Read on every open, so moving the toolbar takes effect without rebuilding the button.
		String toolBarLocation = preferences.getToolBarLocation();

		// Opens the popup away from the toolbar's docked edge; any other location value leaves it
		// hidden.
		if (toolBarLocation.equals("NORTH")) {
			popup.show(this, 0, getY() + getHeight());
		} else if (toolBarLocation.equals("SOUTH")) {
			// On a south toolbar the popup opens above, shifted upward by its own scaled height.
			popup.show(this, 0, -getY() - popupHeight);
		} else if (toolBarLocation.equals("WEST")) {
			popup.show(this, getHeight(), 0);
		} else if (toolBarLocation.equals("EAST")) {
			// On an east toolbar the popup opens to the left, its full width before the button.
			popup.show(this, -popupWidth , 0);
		}
	}// end postToolbarMenu

}
