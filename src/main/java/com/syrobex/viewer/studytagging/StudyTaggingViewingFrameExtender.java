/*
 * Contributes one tag-study action to the viewing frame, shown as a button in the PACS search
 * toolbar and as an item in one feature menu. The frame creates the action once around a
 * StudyTaggingHandler, so the button and menu item share its enabled state, which enableComponents
 * toggles.
 */
package com.syrobex.viewer.studytagging;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.userstore.UserObjectStoreAccessor;

import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * Class that adds a tag-study button and menu item to the viewing frame to facilitate study tagging.
 */
class StudyTaggingViewingFrameExtender extends FrameExtender {
    private final StudyTaggingSaveDialog mDialog;
    private final Action mTagStudyAction;

    public StudyTaggingViewingFrameExtender(ViewingFrame viewingFrame, StudyTaggingSaveDialog dialog,
            UserObjectStoreAccessor userObjectStoreAccessor) {
        super(viewingFrame.getSession());
        mDialog = dialog;
        mTagStudyAction = createTagStudyAction(viewingFrame, mDialog, userObjectStoreAccessor);
    }

    @Override
    public boolean extendToolBar(ToolBarCategory concernedToolbar, JToolBar toolBar) {
        // Any other toolbar gets nothing and a false result; only the PACS search toolbar receives
        // the button.
        if (concernedToolbar != ToolBarCategory.PACS_SEARCH)
            return false;
        toolBar.add(createButton(mTagStudyAction));
        return true;
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
        if (menuType != FeatureMenuType.MENU_TYPE_32)
            return false;
        menu.add(createMenuItem(mTagStudyAction));
        return true;
    }

    @Override
    public void enableComponents(boolean state) {
        // Both the button and the menu item are built from this one action, so a single call
        // enables or disables both.
        mTagStudyAction.setEnabled(state);
    }

    private static Action createTagStudyAction(ViewingFrame viewingFrame, StudyTaggingSaveDialog dialog,
            UserObjectStoreAccessor userObjectStoreAccessor) {
        // The handler receives the save dialog and the user-object store, and the frame binds it
        // to the action key TAG-STUDY.
        return viewingFrame.createAction("TAG-STUDY",
                new StudyTaggingHandler(viewingFrame, dialog, userObjectStoreAccessor));
    }
}
