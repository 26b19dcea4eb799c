/*
 * Adds a linked-invert tool in which createSynchronizer turns an image-view flag event into an
 * invert-colourmap command carrying the event's view and on/off flag. Whether linking is on is
 * kept in the linked-invert preference, and a viewing-area provider is passed to the base class.
 * On the tool bar the tool is a drop-down button that pairs a hidden mode action with a menu of
 * the base class's untoggle and toggle actions as radio items. updateActions shows that action
 * only while synchronization is on.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.ToolBarActionDropDownButton;
import MelvaVo.ToolBarDropDownButton;
import MelvaVo.ProtocolLayoutStore;
import MelvaVo.IconLoader;
import MelvaVo.Icons;
import MelvaVo.ImageViewCommand;
import MelvaVo.ImageViewFlagEvent;
import MelvaVo.InvertColourmapCommand;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.viewer.synchronizedtool.linkedview.ViewingAreaLinkedViewProvider;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class InvertSynchronizationExtender extends SynchronizedToolExtender<ImageViewFlagEvent> {
    private static final ImageIcon invertLinkIcon = Icons.getIcon("invertLink_24.png");
    private static final String invertLinkLabel = "Invert all images";

    private static final ImageIcon invertIcon = Icons.getIcon("invert.png");
    private static final String invertLabel = "Invert selected image";

    private final Action invertAction;
    private final JPopupMenu invertMenu;

    public InvertSynchronizationExtender(ViewingFrame frame) {
        // Unlike pan and zoom, no cursor, linked cursor or feature menu type is passed, so those
        // three slots are null.
        super(frame, ImageViewFlagEvent.class, new ViewingAreaLinkedViewProvider(), true, null, null, null,
                invertLinkLabel, invertLinkIcon, invertLabel, invertIcon);
        // Both fields must be set before addToolBarItems builds the button, which reads them; the
        // menu's radio items reuse the base class's toggle actions.
        invertAction = createInvertAction();
        invertMenu = createPopupMenu();
    }

    @Override
    protected boolean isLinkedEnabled(ProtocolLayoutStore preferenceStore) {
        return preferenceStore.isLinkedInvert();
    }

    @Override
    protected void setLinkedEnabled(ProtocolLayoutStore preferenceStore, boolean enabled) {
        preferenceStore.setLinkedInvert(enabled);
    }

    @Override
    protected ImageViewCommand createSynchronizer(ImageViewFlagEvent event) {
        return new InvertColourmapCommand(event.getImageView(), event.isEnabled());
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar) {
        // Only the invert slot gets a button, and returning true tells the frame extender not to
        // call later extenders for this category.
        if (category == ToolBarCategory.INVERT_BUTTON) {
            toolBar.add(createToolBarButton());
            return true;
        }
        return false;
    }

    @Override
    protected void updateActions(boolean isSynchronized, boolean isSelected) {
        super.updateActions(isSynchronized, isSelected);
        // Runs after the base class updates its own actions, then shows the drop-down action only
        // while synchronized.
        ActionBuilder.setVisible(invertAction, isSynchronized);
    }

    private JPopupMenu createPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu("Invert Synchronization Mode");
        popupMenu.add(FrameExtender.createRadioMenuItem(getUntoggleAction()));
        popupMenu.add(FrameExtender.createRadioMenuItem(getToggleAction()));
        return popupMenu;
    }

    private Action createInvertAction() {
        Action action = ToolBarDropDownButton.createDropDownAction("Invert Synchronization Mode");
        // Starts hidden until updateActions reports that synchronization is on.
        ActionBuilder.setVisible(action, false);
        return action;
    }

    private ToolBarActionDropDownButton createToolBarButton() {
        return new ToolBarActionDropDownButton(invertAction, invertMenu, getFrame().getPreferences());
    }
}
