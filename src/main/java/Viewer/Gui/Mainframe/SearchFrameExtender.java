/*
 * Puts the search action into the File menu and the PACS search toolbar of a main frame. It keeps
 * that action enabled only while the session's search frame has tabs. Through
 * ContainerChangeListener on the search frame's tabbed pane, each tab added or removed
 * re-evaluates the state. enableComponents re-evaluates it too and ignores its argument.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;

import javax.swing.Action;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import Viewer.Feature.ToolBarCategory;
public class SearchFrameExtender extends FrameExtender {
    private final Action searchAction;

    public SearchFrameExtender(AbstractMainframe mainframe) {
        super(mainframe.getSession());
        // A single action instance backs both the menu item and the toolbar button, so enabling or
        // disabling it affects both.
        this.searchAction = createSearchAction(mainframe);
    }

    @Override
    public void extendTabbedPane(FrameExtender.TabbedPaneContext context, JTabbedPane tabbedPane) {
        // Tabbed panes in any other context are ignored, so only the search frame's pane is
        // watched.
        if (context != FrameExtender.TabbedPaneContext.SEARCH_FRAME)
            return;
        tabbedPane.addContainerListener(new ContainerChangeListener(this));
    }

    final void refreshEnabledState() {
        // With no search frame the action keeps its current enabled state.
        if (getSession().getSearchFrame() == null) {
            return;
        }
        searchAction.setEnabled(!getSession().getSearchFrame().hasNoTabs());
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface minimalMenu) {
        if (menuType != FeatureMenuType.FILE)
            return false;
        minimalMenu.add(createMenuItem(searchAction));
        return true;
    };

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        if (category != ToolBarCategory.PACS_SEARCH)
            return false;
        toolBar.add(createButton(searchAction));
        return true;
    }

    @Override
    public void enableComponents(boolean enabled) {
        refreshEnabledState();
    }

    private static Action createSearchAction(final AbstractMainframe mainframe) {
        return mainframe.createAction("SEARCH", new SearchAction(mainframe.getSession()));
    }

}
