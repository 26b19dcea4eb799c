/*
 * Adds the thumbnail toggle to one viewing frame and keeps it in step with the session preferences
 * and the thumbnail controller. The constructor builds the toggle action first, seeded from the
 * preferences' visible flag. It then builds the controller, which receives a selection bridge back
 * to this extender, and registers a close listener that disposes the controller. Menu check box,
 * toolbar button and bridge all share one action, so they share one selected state. Each of them
 * ends in applySelection, which shows or hides the thumbnails in the main pane, stores the flag
 * and reflows.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.BaseActionHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JToolBar;

public class ThumbnailFrameExtender extends FrameExtender {

    final ViewingFrame frame;

    final Action toggleAction;

    final ThumbnailViewingFrameController thumbnailController;

    private final ThumbnailPreferences sessionState;

    private final FrameClosedListener frameListener;

    public ThumbnailFrameExtender(ViewingFrame frame, ThumbnailPreferences sessionState) {
        super(frame.getSession());
        this.frame = frame;
        this.sessionState = sessionState;
        // toggleAction is assigned before the controller and its bridge exist, so any bridge call
        // that reads owner.toggleAction finds it set.
        this.toggleAction = createToggleAction(frame);
        this.thumbnailController = new ThumbnailViewingFrameController(
                this.frame,
                new ThumbnailSelectionBridge(this)
        );
        this.frameListener = createFrameListener();
        frame.addFrameClosedListener(frameListener);
    }

    public Action createToggleAction(AbstractMainframe mainframe) {
        Action action = mainframe.createAction(ThumbnailFeature.ACTION_KEY, createActionHandler());
        // The initial checked state comes from the stored preference, so a reopened frame matches
        // the session's last choice.
        action.putValue(Action.SELECTED_KEY, sessionState.isVisible());
        return action;
    }

    private ActionHandler createActionHandler() {
        return new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent e) {
                // The handler reads the new state from the action's SELECTED_KEY rather than from
                // the event source, which works for both the menu item and the toolbar button.
                boolean selected = (Boolean) toggleAction.getValue(Action.SELECTED_KEY);
                applySelection(selected);
            }
        };
    }

    void applySelection(boolean selected) {
        // If the frame has no main pane, only the preference update and the reflow below take
        // effect.
        frame.getMainPane().ifPresent(pane -> pane.setThumbnailsVisible(selected));

        sessionState.setVisible(selected);
        thumbnailController.reflowThumbnails();
    }

    private FrameClosedListener createFrameListener() {
        return new FrameClosedListener() {
            @Override
            public void frameClosed(ViewingFrame closedFrame) {
                thumbnailController.dispose();
                // After disposing the controller, the listener removes itself so the closed frame
                // no longer holds it.
                frame.removeFrameClosedListener(this);
            }
        };
    }

    public ThumbnailArea getThumbnailState() {
        // The controller itself serves as the ThumbnailArea that
        // ThumbnailFeature.getThumbnailState hands out.
        return thumbnailController;
    }

    @Override
    public boolean extendMenu(MenuType type, MinimalMenuInterface menu) {
        // Returning true tells the caller this extender added an entry; any other menu type is
        // left untouched.
        if (type == FeatureMenuType.VIEW_MENU) {
            menu.add(createCheckBoxMenuItem(toggleAction));
            return true;
        }
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        if (category == ToolBarCategory.LAYOUT) {
            toolBar.add(createToggleButton(toggleAction));
            return true;
        }
        return false;
    }
}
