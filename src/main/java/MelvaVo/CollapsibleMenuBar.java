package MelvaVo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Menu bar that hides by reporting a zero preferred size instead of being removed. The caller must
 * revalidate after toggleCollapsed().
 */
class CollapsibleMenuBar extends JMenuBar
{
	private static final Dimension ZERO_SIZE = new Dimension(0,0);

	/**
	 * Public because BaseMenuBar reads it directly.
	 */
	public boolean collapsed = false;

	/**
	 * If the menu is collapsed, we return a
	 * size of 0 so that we can collapse it.
	 * 
	 * @see javax.swing.JMenuBar#getPreferredSize()
	 */
	public  Dimension getPreferredSize()
	{
		if (collapsed)
		{
			return ZERO_SIZE;
		}
		return super.getPreferredSize();
	}
	
	public void toggleCollapsed()
	{
		collapsed = !collapsed;
	}

	@Override
	protected boolean processKeyBinding(final KeyStroke ks, final KeyEvent e, final int condition, final boolean pressed) 
    {
		final Component curComp = e.getComponent();
		if (curComp instanceof JTextComponent) 
		{
            // don't allow JMenubar Action mnemonics to over ride JTextComponent's if a JTextComponent has focus
            return false;
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }
	
	/**
	 * Adds the menu as non-opaque.
	 */
	public JMenu add(JMenu menu)
	{
		menu.setOpaque(false);
		return super.add(menu);
	}
}
