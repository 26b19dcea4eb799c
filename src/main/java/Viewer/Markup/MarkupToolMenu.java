/*
 * Popup menu listing a markup extender's cycle action followed by its tool actions, built from the
 * owner's shared actions so item state follows those actions.
 */
package Viewer.Markup;

import Viewer.Feature.FrameExtender;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class MarkupToolMenu extends JPopupMenu {
    final MarkupFrameExtender owner;

    public MarkupToolMenu(MarkupFrameExtender owner, String title) {
        super(title);
        this.owner = owner;
        populateMenu();
        ResolutionManager.manageFontAndIconSize(this);
    }

    private void populateMenu() {
        // Clears existing entries first so a repeated population does not duplicate them.
        removeAll();
        setBorder(BorderFactory.createTitledBorder(getLabel()));
        add(FrameExtender.createMenuItem(owner.cycleAction));
        addSeparator();
        for (Action action : owner.toolActions) {
            // Actions whose command maps to no tool are skipped.
            MarkupTool tool = owner.toolsByCommand.get(action.getValue(Action.ACTION_COMMAND_KEY));
            if (tool != null) {
                JMenuItem item;
                // Tools with a preference id become radio items; the others become plain items,
                // each preceded by its own separator.
                if (tool.hasPreferenceId()) {
                    item = FrameExtender.createRadioMenuItem(action);
                } else {
                    addSeparator();
                    item = FrameExtender.createMenuItem(action);
                }
                add(item);
            }
        }
    }

    @Override
    public void show(Component invoker, int x, int y) {
        // Refresh the menu's UI before showing it
        SwingUtilities.updateComponentTreeUI(this);
        super.show(invoker, x, y);
    }

}
