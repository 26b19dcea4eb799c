/*
 * Adapts a JPopupMenu to MinimalMenuInterface by passing each call unchanged to the wrapped popup
 * and returning its result. One routine written against the interface can therefore fill a popup
 * as well as a menu bar menu.
 */
package GuiUtilities.Util;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JMenuItem;

/**
 * Hands a JPopupMenu on as a MinimalMenuInterface.
 */
public class MinimalJPopupMenuAdaptor implements MinimalMenuInterface
{
	private final JPopupMenu mMenu;

	public MinimalJPopupMenuAdaptor(JPopupMenu menu)
	{
		mMenu = menu;
	}

	@Override
	public JMenuItem add(JMenuItem item)
	{
		return mMenu.add(item);
	}

	@Override
	public Component add(Component component)
	{
		return mMenu.add(component);
	}

	@Override
	public JMenuItem add(Action action)
	{
		return mMenu.add(action);
	}

	@Override
	public JMenuItem add(String text)
	{
		return mMenu.add(text);
	}

	@Override
	public void addSeparator()
	{
		mMenu.addSeparator();
	}
}
