/*
 * Adds a linked-pan tool in which createSynchronizer turns a point event into a pan command for
 * the event's view and point. Linking is kept in the linked-pan preference, and the base class is
 * given a mammography linked-view provider, plain and linked pan cursors and the PAN feature menu
 * type. Its labels come from the message bundle. A drop-down tool-bar button pairs a hidden mode
 * action with a menu of the base class's untoggle and toggle actions, and updateActions shows that
 * action only while synchronized.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.ToolBarActionDropDownButton;
import MelvaVo.ToolBarDropDownButton;
import MelvaVo.ProtocolLayoutStore;
import MelvaVo.IconLoader;
import MelvaVo.Icons;
import MelvaVo.ImageViewCommand;
import MelvaVo.Messages;
import MelvaVo.PointEvent;
import MelvaVo.PanCommand;
import MelvaVo.ViewerCursors;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.viewer.synchronizedtool.linkedview.MammographyLinkedViewProvider;

import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class PanSynchronizationExtender extends SynchronizedToolExtender<PointEvent> {
    private static final ImageIcon linkedPanIcon = Icons.getIcon("panLink_24.png");
    private static final String linkedPanLabel = Messages.getMessage("SynchronizedPanExtender.LinkedPan.Button.Label");

    private static final ImageIcon panIcon = Icons.getIcon("pan.png");
    private static final String panLabel = Messages.getMessage("SynchronizedPanExtender.Pan.Button.Label");
    /**
     * Public and handed to the base class as the plain pan cursor, next to the linked pan cursor
     * taken straight from ViewerCursors.
     */
    public static final Cursor panCursor = ViewerCursors.PAN_CURSOR;

    private final Action panAction;
    private final JPopupMenu panMenu;

    public PanSynchronizationExtender(ViewingFrame frame) {
        super(frame, PointEvent.class, new MammographyLinkedViewProvider(), true, panCursor, ViewerCursors.LINKED_PAN_CURSOR, FeatureMenuType.PAN,
                linkedPanLabel, linkedPanIcon, panLabel, panIcon);
        // createPanAction is static and needs no instance state, while createPopupMenu reads the
        // base class's toggle actions. Both fields must be set before addToolBarItems builds the
        // button from them.
        panAction = createPanAction();
        panMenu = createPopupMenu();
    }

    @Override
    protected boolean isLinkedEnabled(ProtocolLayoutStore preferenceStore) {
        return preferenceStore.isLinkedPan();
    }

    @Override
    protected void setLinkedEnabled(ProtocolLayoutStore preferenceStore, boolean enabled) {
        preferenceStore.setLinkedPan(enabled);
    }

    @Override
    protected ImageViewCommand createSynchronizer(PointEvent event) {
        // The command is built from the event's view and its point, passed through unchanged.
        return new PanCommand(event.getImageView(), event.getPoint());
    }


    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar) {
        // Only the pan slot gets a button, and returning true tells the frame extender not to call
        // later extenders for this category.
        if (category == ToolBarCategory.PAN_BUTTON) {
            toolBar.add(createToolBarButton());
            return true;
        }
        return false;
    }

    @Override
    protected void updateActions(boolean isSynchronized, boolean isSelected) {
        super.updateActions(isSynchronized, isSelected);
        // Runs after the base class updates its own actions, then shows the mode action only while
        // synchronized.
        ActionBuilder.setVisible(panAction, isSynchronized);
    }

    private JPopupMenu createPopupMenu() {
        // The menu title and the action name below use the same message key.
        JPopupMenu popupMenu = new JPopupMenu(Messages.getMessage("SynchronizedPanExtender.PanSynchronizationMode.Menu.Title"));
        popupMenu.add(FrameExtender.createRadioMenuItem(getUntoggleAction()));
        popupMenu.add(FrameExtender.createRadioMenuItem(getToggleAction()));
        return popupMenu;
    }

    private static Action createPanAction() {
        Action action =
                ToolBarDropDownButton.createDropDownAction(Messages.getMessage("SynchronizedPanExtender.PanSynchronizationMode.Menu.Title"));
        // Starts hidden until updateActions reports that synchronization is on.
        ActionBuilder.setVisible(action, false);
        return action;
    }

    private ToolBarActionDropDownButton createToolBarButton() {
        // The button shows the mode action and opens the mode menu away from the toolbar's edge.
        return new ToolBarActionDropDownButton(panAction, panMenu, getFrame().getPreferences());
    }
}
