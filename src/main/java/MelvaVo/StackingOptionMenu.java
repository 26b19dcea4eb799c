/*
 * Popup with the stack sort items from AbstractToolsMenu, a separator and a reverse sort check
 * box, all built once in the constructor. The sort items and the check box are then handed
 * together to a shared popup listener.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class StackingOptionMenu extends JPopupMenu {

	/**
	 * Kept so the same items can be passed to the popup listener after being added.
	 */
	private final List<JMenuItem> menuItems = Lists.newArrayList();

	public StackingOptionMenu(AbstractMainframe mainframe) {
		super(Messages.getString("StackingOptionMenu.StackingMode.Menu.Label"));
		buildMenu(mainframe);
	}

	private void buildMenu(AbstractMainframe mainframe) {
		menuItems.addAll(AbstractToolsMenu.createStackSortItems(mainframe));

		for (JMenuItem menuItem : menuItems) {
			add(menuItem);
		}

		addSeparator();

		JCheckBoxMenuItem reverseTimesItem = new JCheckBoxMenuItem(
				mainframe
				.createAction("STACK-REVERSE-SORT"));
		add(reverseTimesItem);

		// Registered only after every item, including the check box, has been added.
		AbstractToolsMenu.addPopupListener(menuItems, reverseTimesItem);
	}

	@Override
	public void show(Component invoker, int x, int y) {
		SwingUtilities.updateComponentTreeUI(this);
		super.show(invoker, x, y);
	}
}
