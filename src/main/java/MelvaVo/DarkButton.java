/*
 * JButton that installs the shared dark UI and a black background whenever its look and feel is
 * updated, including from its constructor.
 */
package MelvaVo;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class DarkButton extends JButton {

	public DarkButton() {
		super();
	}

	public DarkButton(Icon icon) {
		super(icon);
	}

	public DarkButton(Action action) {
		super(action);
	}

	@Override
	public void updateUI() {
		setUI(DarkButtonUI.createDarkButtonUI(this));
		setBackground(Color.black);
	}
	
}
