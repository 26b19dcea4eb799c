/*
 * JToggleButton that installs the shared dark toggle UI and a black background on every
 * look-and-feel update, including from its constructors.
 */
package MelvaVo;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class DarkToggleButton extends JToggleButton {

	public DarkToggleButton() {
		super();
	}

	/**
	 * Replaces the default model with the given one, so several buttons can share selection state.
	 */
	public DarkToggleButton(ButtonModel model) {
		super();
		setModel(model);
	}

	public DarkToggleButton(Icon icon) {
		super(icon);
	}

	public DarkToggleButton(Action action) {
		super(action);
	}
	
	@Override
	public void updateUI() {
		setUI(DarkToggleButtonUI.createDarkToggleButtonUI(this));
		setBackground(Color.black);
	}
	
}
