/*
 * Popup menu in three sections: a cycle action, a radio group of filter actions, and a clear
 * action.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class EnhancementPopupMenu extends JPopupMenu {
    /**
     * The title serves both as the menu label and, through getLabel, as the text of the titled
     * border.
     */
    public EnhancementPopupMenu(String title, Action cycleAction, Action clearAction, List<Action> filterActions) {
        super(title);
        this.buildMenu(cycleAction, clearAction, filterActions);
        ResolutionManager.manageFontAndIconSize(this);
    }

    private void buildMenu(Action cycleAction, Action clearAction, List<Action> filterActions) {
        // Existing items are cleared first, so building again does not duplicate entries.
        this.removeAll();
        this.setBorder(BorderFactory.createTitledBorder(this.getLabel()));
        this.add(FrameExtender.createMenuItem(cycleAction));
        this.addSeparator();
        // A single ButtonGroup keeps at most one filter item selected.
        ButtonGroup group = new ButtonGroup();

        for (Action action : filterActions) {
            ScalableRadioButtonMenuItem item = FrameExtender.createRadioMenuItem(action);
            group.add(item);
            this.add(item);
        }

        this.addSeparator();
        this.add(FrameExtender.createMenuItem(clearAction));
    }

    /**
     * Refreshes the look and feel of the menu tree on every show, so changes made after
     * construction appear.
     */
    @Override
    public void show(Component invoker, int x, int y) {
        SwingUtilities.updateComponentTreeUI(this);
        super.show(invoker, x, y);
    }
}
