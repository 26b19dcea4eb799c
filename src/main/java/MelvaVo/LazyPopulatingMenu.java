/*
 * Rebuilds its items from a MenuProvider every time the menu opens, so its contents reflect the
 * frame's state at that moment rather than at construction.
 */
package MelvaVo;

import GuiUtilities.Util.MinimalJMenuAdaptor;
import GuiUtilities.Util.MinimalMenuInterface;
import GuiUtilities.Util.WrappingMenu;

import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class LazyPopulatingMenu extends WrappingMenu implements MenuListener
{
	private final MenuProvider populator;
	private final MinimalMenuInterface menuInterface;
	private final ViewingFrame frame; 
	
	public LazyPopulatingMenu(ViewingFrame frame, MenuProvider populator, String text, int mnemonic)
	{
		super(text, false);
		addMenuListener(this);
		setRolloverEnabled(true);
		this.frame = frame;
		setMnemonic(mnemonic);
		this.populator  = populator;
		this.menuInterface = new MinimalJMenuAdaptor(this);
	}

	public void menuCanceled(MenuEvent e)
	{
	}

	public void menuDeselected(MenuEvent e)
	{
	}

	public void menuSelected(MenuEvent e)
	{
		// Clearing first keeps repeated openings from stacking duplicate items.
		this.removeAll();
		populator.populateMenu(frame, menuInterface);
	}
}
