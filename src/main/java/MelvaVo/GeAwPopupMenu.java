/*
 * Popup menu for the GE AW tools; it carries its name as a titled border and refreshes its UI
 * before showing.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Menu that updates the UI when showing.
 */
class GeAwPopupMenu
    extends JPopupMenu
{
    final GeAwMenuManager owner;

    public GeAwPopupMenu(GeAwMenuManager menuManager, String name)
    {
        super(name);
        owner = menuManager;
        setBorder(BorderFactory.createTitledBorder(getLabel()));
    }

    @Override
    public void show(Component invoker, int x, int y)
    {
        // Refreshes the whole tree before each show, so look-and-feel changes reach it.
        SwingUtilities.updateComponentTreeUI(this);

        super.show(invoker, x, y);
    }
}
