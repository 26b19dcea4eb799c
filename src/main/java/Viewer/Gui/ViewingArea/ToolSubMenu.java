/*
 * A JMenu that also implements MinimalMenuInterface, so menu extensions can target it.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.MinimalMenuInterface;

import javax.swing.JMenu;

public class ToolSubMenu extends JMenu implements MinimalMenuInterface {

    public ToolSubMenu(String label, boolean b) {
        super(label, b);

    }

}
