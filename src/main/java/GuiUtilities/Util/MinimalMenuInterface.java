/*
 * The subset of menu methods that JMenu and JPopupMenu share, letting one routine add items to
 * either kind of menu through the adaptors.
 */
package GuiUtilities.Util;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * What extenders need of a menu to add items to it; JMenu and JPopupMenu both have these methods.
 */
public interface MinimalMenuInterface
{
	JMenuItem add(JMenuItem item);

	Component add(Component component);

	JMenuItem add(Action action);

	JMenuItem add(String text);

	void addSeparator();
}
