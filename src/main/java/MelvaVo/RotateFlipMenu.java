/*
 * Popup with flip and rotate actions, each created once from the mainframe by command name and
 * wrapped in scalable menu items. Enabling or disabling the menu also sets the four actions, so
 * the items built on them follow.
 */
package MelvaVo;

import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class RotateFlipMenu extends JPopupMenu implements MinimalMenuInterface {
	private AbstractMainframe actionSource;
	private final Action flipHorizontalAction;
	private final Action flipVerticalAction;
	private final Action rotateRightAction;
	private final Action rotateLeftAction;

	public RotateFlipMenu(AbstractMainframe actionSource) {
		super(Messages
				.getString("RotateFlipMenu.RotateAndFlip.Menu.Label"));
		this.actionSource = actionSource;
		flipHorizontalAction = this.actionSource
				.createAction("FLIP-HORIZONTAL");
		flipVerticalAction = this.actionSource.createAction("FLIP-VERTICAL");
		rotateRightAction = this.actionSource.createAction("ROTATE-RIGHT-90");
		rotateLeftAction = this.actionSource.createAction("ROTATE-LEFT-90");
		// Items are built only after all four actions are assigned, since each item wraps one of
		// them.
		buildMenu();
	}

	private void buildMenu() {
		removeAll();
		add(new ScalableMenuItem(flipHorizontalAction));
		add(new ScalableMenuItem(flipVerticalAction));
		// Items appear as flip horizontal, flip vertical, rotate left, rotate right, independent
		// of field order.
		add(new ScalableMenuItem(rotateLeftAction));
		add(new ScalableMenuItem(rotateRightAction));
	}

	@Override
	public void setEnabled(boolean b) {
		// The popup's own state is set first, then each action gets the same flag.
		super.setEnabled(b);
		flipHorizontalAction.setEnabled(b);
		flipVerticalAction.setEnabled(b);
		rotateRightAction.setEnabled(b);
		rotateLeftAction.setEnabled(b);
	}

	@Override
	public void show(Component invoker, int x, int y) {
		SwingUtilities.updateComponentTreeUI(this);
		super.show(invoker, x, y);
	}
}
