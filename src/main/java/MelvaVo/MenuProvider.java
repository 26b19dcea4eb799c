/*
 * Builds a menu for a viewing frame, either as a new JMenu or by filling a supplied menu
 * interface.
 */
package MelvaVo;

import GuiUtilities.Util.MinimalMenuInterface;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JMenu;

public interface MenuProvider {

    JMenu createMenu(ViewingFrame vFrame);

    void populateMenu(ViewingFrame vFrame, MinimalMenuInterface menuInterface);
}
