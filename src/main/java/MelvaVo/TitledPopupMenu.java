package MelvaVo;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/*
 * Popup menu with a titled border that refreshes its UI each time it is shown.
 */
class TitledPopupMenu extends JPopupMenu {

    public TitledPopupMenu(String label) {
        super(label);
        // The border title is the label passed in.
        setBorder(BorderFactory.createTitledBorder(getLabel()));
    }

    @Override
    public void show(Component component, int x, int y) {
        // Reapplies the current look and feel before each show, so a change since construction is
        // picked up.
        SwingUtilities.updateComponentTreeUI(this);
        super.show(component, x, y);
    }
}
