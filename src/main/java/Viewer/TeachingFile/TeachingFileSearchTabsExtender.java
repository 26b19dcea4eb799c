/*
 * Frame extender that, when the search frame's tabbed pane is extended, builds a case search panel
 * and a collection search panel over the session's teaching file manager. It adds each panel as a
 * tab with an icon header. Both panels are kept in fields so code in this package can reach them
 * later, and refreshSearchPanels tells both to drop the same cases.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.IconLoader;
import MelvaVo.Icons;
import MelvaVo.KeyBinder;
import MelvaVo.TeachingCaseSearchPanel;
import MelvaVo.TeachingCollectionSearchPanel;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.TabbedPaneContext;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Preferences.DateStringFormatter;

import com.syrobex.lib.guiutilities.tab.SimpleTabHeader;
import com.syrobex.lib.guiutilities.tab.SimpleTabHeaderModel;

import java.util.Collection;

import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * Adds the teaching case and teaching collection search tabs to the search frame. It contributes
 * no menus, toolbar items or key bindings.
 */
public class TeachingFileSearchTabsExtender extends FrameExtender {
    /**
     * Each name is used both as the panel's component name and as its addTab title.
     */
    private static final String collectionSearchTabName = "TeachingCollectionSearch";
    private static final String caseSearchTabName = "TeachingCaseSearch";

    /**
     * Key under which the session stores the teaching file manager that getTeachingFile looks up.
     */
    private final TeachingFileViewFeature teachingFileKey;
    private final SearchFrame mainFrame;
    
    /**
     * Both panels are replaced with new ones each time extendTabbedPane runs for the search frame
     * context.
     */
    private TeachingCollectionSearchPanel collectionSearchPanel;
    private TeachingCaseSearchPanel caseSearchPanel;
    
    public TeachingFileSearchTabsExtender(SearchFrame mainFrame, TeachingFileViewFeature featureKey) {
        super(mainFrame.getSession());
        this.mainFrame = mainFrame;
        this.teachingFileKey = featureKey;
    }

    @Override
    public boolean extendMenu(MenuType type, MinimalMenuInterface parent) {
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory type, JToolBar parent) {
        return false;
    }
    
    @Override
    public void registerKeyListener(KeyBinder keyBinder) {       
    }

    @Override
    public void extendTabbedPane(TabbedPaneContext location, JTabbedPane tabbedPane) {
        // The panels are created only for the search frame context. In other contexts they stay
        // null.
        if (TabbedPaneContext.SEARCH_FRAME == location) {
            // One formatter, taken from the session's window manager, is shared by both panels.
            DateStringFormatter tf = getSession().getWindowManager().getDateStringFormatter();

            caseSearchPanel = new TeachingCaseSearchPanel(getTeachingFile(), mainFrame, tf);
            caseSearchPanel.setName(caseSearchTabName);
            // The title passed to addTab is the internal name. The header component set next
            // supplies the visible label and icon, so it must come after addTab to find the tab
            // index.
            tabbedPane.addTab(caseSearchTabName, caseSearchPanel);
            tabbedPane.setTabComponentAt(tabbedPane.indexOfComponent(caseSearchPanel), 
                new SimpleTabHeader(new SimpleTabHeaderModel("Teaching Case"), Icons.getIcon("case.png")).getComponent());
                
            // Added after the case panel, so the case tab comes before the collection tab.
            collectionSearchPanel = new TeachingCollectionSearchPanel(getTeachingFile(), mainFrame, tf);
            collectionSearchPanel.setName(collectionSearchTabName);
            tabbedPane.addTab(collectionSearchTabName, collectionSearchPanel);
            tabbedPane.setTabComponentAt(tabbedPane.indexOfComponent(collectionSearchPanel), 
                new SimpleTabHeader(new SimpleTabHeaderModel("Teaching Collection"), Icons.getIcon("collection.png")).getComponent());
                
        }
    }

    /**
     * Requires extendTabbedPane to have run for the search frame context. Otherwise both panels
     * are null.
     */
    void refreshSearchPanels(Collection teachingCases) {
        // Both panels receive the same collection, so each drops the same cases from what it
        // shows.
        caseSearchPanel.removeFromMaster(teachingCases);
        collectionSearchPanel.removeCasesFromCollections(teachingCases);
    }

    TeachingCaseSearchPanel getCaseSearchPanel() {
        return caseSearchPanel;
    }

    TeachingCollectionSearchPanel getCollectionSearchPanel() {
        return collectionSearchPanel;
    }
    
    /**
     * The cast relies on the feature creating a TeachingFileManager as its session state.
     */
    private TeachingFileManager getTeachingFile() {
        // Looked up from the session on each call by the feature key.
        return (TeachingFileManager) getSession().getFeatureSession(teachingFileKey);
    }

}
