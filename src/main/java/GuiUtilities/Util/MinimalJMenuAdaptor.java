/*
 * Adapts a JMenu to MinimalMenuInterface by passing each call unchanged to the wrapped menu and
 * returning its result. Code written against the interface can therefore fill a menu bar menu in
 * the same way as a popup.
 */
package GuiUtilities.Util;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Hands a JMenu on as a MinimalMenuInterface.
 */
public class MinimalJMenuAdaptor implements MinimalMenuInterface
{
	private final JMenu mMenu;

	public MinimalJMenuAdaptor(JMenu menu)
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
