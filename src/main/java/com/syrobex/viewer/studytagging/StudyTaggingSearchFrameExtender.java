/*
 * Adds a tagged-studies tab to the search frame's main tabbed pane, showing a browser component
 * supplied by the caller. The constructor wires a StudyTagLoader to that component's event bus. It
 * gives the loader two callbacks: one brings this tab to the front by its title, the other tells
 * the tag model to skip its next refresh. When the frame asks for tabbed-pane extensions, only the
 * search-frame context gets the tab. Selecting that tab later asks the tag model to refresh
 * through the same event bus.
 */
package com.syrobex.viewer.studytagging;

import MelvaVo.Icons;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.SearchFrame;

import com.syrobex.jxbrowser.EventBusBrowserComponent;
import com.syrobex.lib.guiutilities.tab.SimpleTabHeader;
import com.syrobex.lib.guiutilities.tab.SimpleTabHeaderModel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.studytagging.model.StudyInfoCache;
import com.syrobex.viewer.studytagging.model.TagModel;
import com.syrobex.viewer.userstore.UserObjectStoreAccessor;

import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StudyTaggingSearchFrameExtender extends FrameExtender {
    private static final int TAB_ICON_SIZE = 24;
    /**
     * Used both as the visible tab title and as the key the loader's callback passes to selectTab,
     * so the two uses stay in step.
     */
    private static final String TAGGED_STUDIES_TITLE =
            StudyTaggingLocalization.getString("StudyTaggingSearchFrameExtender.SearchFrameTabName");
    private static final String TAGGED_STUDIES_COMPONENT_NAME = "TaggedStudies";

    private final TagModel mTagModel;
    final EventBusBrowserComponent mBrowserComponent;
    /**
     * Kept for the extender's lifetime; its two callbacks are what connect loader events to this
     * tab and to the tag model.
     */
    @SuppressWarnings("unused") private final StudyTagLoader mStudyTaggingLoader;

    public StudyTaggingSearchFrameExtender(SearchFrame searchFrame, EventBusBrowserComponent browserComponent,
            TagModel tagModel, UserObjectStoreAccessor userObjectStoreAccessor, StudyInfoCache studyInfoCache) {
        super(searchFrame.getSession());
        mTagModel = tagModel;
        mBrowserComponent = Objects.requireNonNull(browserComponent);
        // The id passed to the first callback is ignored, so any such request from the loader
        // simply brings the tagged-studies tab to the front.
        mStudyTaggingLoader = new StudyTagLoader(searchFrame.getSession(), mBrowserComponent.getEventBus(),
                userObjectStoreAccessor, studyInfoCache, id -> searchFrame.selectTab(TAGGED_STUDIES_TITLE),
                mTagModel::skipNextRefresh);
    }

    @Override
    public void extendTabbedPane(TabbedPaneContext tabbedPaneContext, JTabbedPane mainTabbedPane) {
        if (TabbedPaneContext.SEARCH_FRAME == tabbedPaneContext) {
            addStudyTaggingTab(mainTabbedPane);
        }
    }

    private void addStudyTaggingTab(JTabbedPane mainTabbedPane) {
        JComponent browserComponent = mBrowserComponent.getComponent();
        browserComponent.setName(TAGGED_STUDIES_COMPONENT_NAME);
        mainTabbedPane.addTab(TAGGED_STUDIES_TITLE, browserComponent);
        // Runs on every selection change of the pane, but refreshes only when the browser tab ends
        // up selected; switching to any other tab does nothing here.
        mainTabbedPane.addChangeListener(event -> {
            if (mainTabbedPane.getSelectedComponent() == browserComponent) {
                mTagModel.requestRefresh(mBrowserComponent.getEventBus());
            }
        });
        ImageIcon tabIcon = Icons.loadScaledIcon("study-tags-tab-64.png", TAB_ICON_SIZE, TAB_ICON_SIZE);
        // Must come after addTab, because before the tab exists indexOfComponent returns -1 and
        // setTabComponentAt would throw. The custom header shows the title with a 24 by 24 icon
        // instead of the plain title.
        mainTabbedPane.setTabComponentAt(mainTabbedPane.indexOfComponent(browserComponent),
                new SimpleTabHeader(new SimpleTabHeaderModel(TAGGED_STUDIES_TITLE), tabIcon).getComponent());
        mainTabbedPane.addChangeListener(createTabSelectedListener());
    }

    private ChangeListener createTabSelectedListener() {
        return new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                // Guards the cast below, so a change event from any other kind of source just
                // returns.
                if (!(event.getSource() instanceof JTabbedPane))
                    return;
                if (((JTabbedPane) event.getSource()).getSelectedComponent() != mBrowserComponent.getComponent())
                    return;
                DebugUtilities.printTrace("Study Tagging Search Frame tab was selected.");
            }
        };
    }
}
