/*
 * Contributes the anonymization command to a main frame's toolbar and menus. Each entry point is
 * built from an action obtained from the shared ActionCache, and all of them route through the
 * same request handler. That handler publishes an AnonymizationDialogContext, holding the request
 * and the originating frame, on the session event bus. The caller is left to react to that event.
 * enableComponents forwards the enabled state for this frame to the cache.
 */
package com.syrobex.viewer.anonymization;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.AnonymizationDialogContext;
import MelvaVo.ScalableMenuItem;
import MelvaVo.ToolBarDropDownButton;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.dicomsearch.DicomSearchMenuTypes;

import javax.swing.JToolBar;

public class AnonymizationFrameExtender extends FrameExtender {

    /**
     * Holds the actions built for this extender, so that enableComponents can toggle the actions
     * that the toolbar and menus were created from.
     */
    private final ActionCache support;
    private final AbstractMainFrame mainFrame;

    public AnonymizationFrameExtender(AbstractMainFrame mainFrame) {
        super(mainFrame.getSession());
        this.mainFrame = mainFrame;
        support = new ActionCache();

    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        // Only the manipulation toolbar receives the button. Returning false for any other
        // category tells the caller nothing was added.
        if (category != ToolBarCategory.MANIPULATION) {
            return false;
        }
        // The cast requires this extender to be attached to a ViewingFrame whenever the
        // manipulation toolbar is built.
        toolBar.add(buildToolBarButton((ViewingFrame) mainFrame));
        return true;
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menuInterface) {
        // The search-detail menu gets the series-oriented action and requires a SearchFrame. Menu
        // type 37 gets the study-oriented action and requires a ViewingFrame.
        if (menuType == DicomSearchMenuTypes.DETAIL) {
            menuInterface.add(buildSeriesMenuItem((SearchFrame) mainFrame));
            return true;
        }
        if (menuType == FeatureMenuType.MENU_TYPE_37) {
            menuInterface.add(buildStudyMenuItem((ViewingFrame) mainFrame));
            return true;
        }
        return false;
    }

    @Override
    public void enableComponents(boolean state) {
        support.setActionEnabled(mainFrame, state);
    }

    private ToolBarDropDownButton buildToolBarButton(ViewingFrame viewer) {
        return createButton(support.getViewerAction(viewer, createRequestHandler((AbstractMainFrame) viewer)));
    }

    private ScalableMenuItem buildStudyMenuItem(ViewingFrame viewer) {
        return createMenuItem(support.getAction(viewer, createRequestHandler((AbstractMainFrame) viewer)));
    }

    private ScalableMenuItem buildSeriesMenuItem(SearchFrame searchframe) {
        return createMenuItem(support.getSearchAction(searchframe, createRequestHandler((AbstractMainFrame) searchframe)));
    }

    private AnonymizationRequestHandler createRequestHandler(AbstractMainFrame mainFrame) {
        // The handler does no work itself. It pairs the request with the frame and publishes it,
        // so whichever component listens for AnonymizationDialogContext on the session bus takes
        // over from here.
        return request -> {
            mainFrame.getSession().getEventBus().publish(new AnonymizationDialogContext(request, mainFrame));
        };
    }
}
