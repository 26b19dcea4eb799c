/*
 * Icon-only toggle button for toolbars, with no margin, no focus on click and no filled
 * background. A selected button gets an orange frame, and visibility follows the action's visible
 * flag.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JToggleButton;

public class ToolbarToggleButton extends JToggleButton {

	public ToolbarToggleButton(Action action) {
		super(action);
		configure();
	}

	private void configure() {
		setMargin(new Insets(0, 0, 0, 0));
		setRequestFocusEnabled(false);
		setHideActionText(true);
		setMnemonic(0);
		setContentAreaFilled(false);
		// Visibility is taken from the action at construction, so a hidden action gives a hidden
		// button.
		setVisible(ActionBuilder.isVisible(getAction()));
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (isSelected()) {
			g.setColor(Color.ORANGE);
			// Width and height are reduced by one because drawRect covers one pixel more than its
			// size, which keeps the frame inside the button.
			g.drawRect(0, 0, getWidth()-1, getHeight()-1);
		}
	}
	
	@Override
	protected void actionPropertyChanged(final Action action,
			final String propertyName) {
		// Re-read on every action property change, so toggling the action's visibility shows or
		// hides the button.
		setVisible(ActionBuilder.isVisible(getAction()));
		super.actionPropertyChanged(action, propertyName);
	}

}
