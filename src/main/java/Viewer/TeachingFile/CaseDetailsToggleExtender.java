/*
 * Adds a "Show Teaching Case Details" checkbox to the frame's View menu and a matching toggle
 * button to its Editors toolbar. Both controls are built from one action whose selected state
 * mirrors the details panel. A click goes through CaseDetailsToggleHandler, which toggles the
 * panel and then calls refreshToggleState so the checkbox and button show the new panel state.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.Icons;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;

import javax.swing.Action;
import javax.swing.JToolBar;
import Viewer.Feature.ToolBarCategory;

public class CaseDetailsToggleExtender extends FrameExtender
{
    private CaseDetailsToggleHandler detailsToggleHandler;
    private Action toggleCaseDetailsAction;
    private ViewingFrame frame;
    
    public CaseDetailsToggleExtender(ViewingFrame frame2)
    {
        super(frame2.getSession());
        this.frame = frame2;
        
        // The handler must exist before createToggleAction runs, because the action is built with
        // it as its listener.
        detailsToggleHandler = new CaseDetailsToggleHandler(this);
        createToggleAction();
        // Runs after the action exists, so the controls start out matching the panel's current
        // visibility.
        refreshToggleState();
    }

    private void createToggleAction()
    {
        // Must equal the string CaseDetailsToggleHandler compares against, or clicks reach the
        // handler and do nothing.
        String toggleCaseDetailsCommand = "TOGGLE_CASE_DETAILS";
        toggleCaseDetailsAction = ActionBuilder.createMenuItemAndToolBarAction(
                toggleCaseDetailsCommand,
                "Show Teaching Case Details",
                "Show Teaching Case Details",
                Icons.getIcon("case-details.png"),
                null,
                null,
                false,
                detailsToggleHandler);
    }

    void refreshToggleState()
    {
        // Setting SELECTED_KEY on the shared action updates both the menu checkbox and the toolbar
        // toggle button at once.
        toggleCaseDetailsAction.putValue(Action.SELECTED_KEY,
                getCaseDetailsPanel().isDetailsVisible());
    }
    
    /**
     * The frame's data filter supplier must be a TeachingFileViewerFrameHost, or this throws
     * ClassCastException.
     */
    final TeachingFileViewerFrameHost getCaseDetailsPanel()
    {
        return (TeachingFileViewerFrameHost)frame.createDataFilterSupplier();
    }

    @Override
    public boolean extendMenu(MenuType type, MinimalMenuInterface wrapper)
    {
        if (type == FeatureMenuType.VIEW_MENU) {
            wrapper.add(createCheckBoxMenuItem(toggleCaseDetailsAction));
            return true;
        }
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar)
    {
        if (category == ToolBarCategory.EDITORS) {
            toolBar.add(createToggleButton(toggleCaseDetailsAction));
            return true;
        }
        return false;
    }
}
