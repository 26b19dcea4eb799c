package com.syrobex.rwl.core;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.SplitPaneUtilities;
import com.syrobex.lib.guiutilities.SplitPaneUtilities.DefaultSplitPanePreferenceAccessor;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.core.ColumnTemplatePane.TabPanelInfo;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelInterface.TodoPanelId;
import com.syrobex.rwl.todo.table.WorklistVisibilityListener;
import com.syrobex.rwl.util.ColumnInfo;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

public class WorklistTab implements WorklistVisibilityListener {
    private final WorklistTabContainer mWorklistContainer;
    private final PreviewArea mPreviewArea;
    private final TabbedWorklistPanel mWorklistComponent;

    public WorklistTab(PreferenceNodeInterface preferences, TabbedWorklistPanel component,
            TabHeader tabHeader, PreviewArea previewArea) {
        mWorklistComponent = component;
        mPreviewArea = previewArea;

        JSplitPane splitPane = createTopBottomSplitPane(preferences, mWorklistComponent.getComponent(),
                mPreviewArea.getComponent());
        mWorklistContainer = new WorklistTabContainer(tabHeader, splitPane);
    }

    private static JSplitPane createTopBottomSplitPane(PreferenceNodeInterface preferences, Component topComp,
            JComponent bottomComp) {
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

        splitPane.setTopComponent(topComp);
        splitPane.setBottomComponent(bottomComp);
        // The preview keeps at least 300 pixels of height, which limits how far down the divider
        // can be moved.
        splitPane.getBottomComponent().setMinimumSize(new Dimension(0, 300));

        splitPane.setResizeWeight(0.55);
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);

        SplitPaneUtilities.setupPreferenceSupport(splitPane, new DefaultSplitPanePreferenceAccessor(
                preferences, "Todo Panel Divider 1", 0.55));

        return splitPane;
    }

    public boolean hasTabs() {
        return mWorklistComponent.hasTabs();
    }

    /**
     * Returns null rather than an empty pane when the tab holds no panels. Each TabPanelInfo gets
     * every column, while its ColumnInfo keeps only the ones the panel supports.
     */
    public PreferencePane buildTemplateEditorGeneralPanel(PreferenceNodeInterface preferences) {
        final ImmutableList.Builder<TabPanelInfo> tabPanelInfos = ImmutableList.builder();
        for (TodoPanelInterface panel: getPanels()) {
            ImmutableList<GenericTableColumn> allColumns = panel.getAllColumns();
            tabPanelInfos.add(new TabPanelInfo(getPanelUiName(panel),
                                                getPreferencesBaseKeyName(panel),
                                                getBasePreferencePath(panel),
                                                createColumnInfo(allColumns, panel),
                                                allColumns,
                                                preferences));
        }
        ImmutableList<TabPanelInfo> tabPanels = tabPanelInfos.build();
        return tabPanels.size() > 0 ? new ColumnTemplatePane(preferences, tabPanels) : null;
    }

    private static ColumnInfo createColumnInfo(Iterable<GenericTableColumn> allColumns,
            final TodoPanelInterface panel) {
        final ColumnInfo info = new ColumnInfo();
        for (GenericTableColumn column: allColumns) {
            // Only supported columns are recorded, each with the panel's default visibility and
            // display name; a null panel yields an empty ColumnInfo.
            if (null != panel && panel.isColumnSupported(column)) {
                info.addColumnInfo(column, panel.getDefaultColumnVisibility(column),
                    panel.getColumnDisplayName(column));
            }
        }
        return info;
    }

    public JComponent getContainer() {
        return mWorklistContainer;
    }

    public void handleSessionClosed() {
        for (TodoPanelInterface panel: mWorklistComponent.getPanelInterfaces()) {
            // Every panel is closed before the preview area.
            panel.handleSessionClosed();
        }

        mPreviewArea.close();
    }

    public void setWorklistControl(WorkflowWorklistControl control) {
        for (TodoPanelInterface panel: mWorklistComponent.getPanelInterfaces()) {
            panel.setWorklistControl(control);
        }
    }

    @Override
    public void visibilityChanged(boolean isNowVisible) {
        mWorklistComponent.visibilityChanged(isNowVisible);
    }

    public Component getTabHeaderComponent() {
        return mWorklistContainer.getTabHeader().getComponent();
    }

    public String getSelectedTabUiName() {
        return mWorklistComponent.getSelectedTabUiName();
    }

    public Optional<TodoPanelInterface> getTodoPanel(TodoPanelId panelId) {
        return mWorklistComponent.getTodoPanel(panelId);
    }

    @VisibleForTesting
    ImmutableList<TodoPanelInterface> getPanels() {
        // Copied into a new list so callers and tests get an ImmutableList instead of the
        // Iterable.
        ImmutableList.Builder<TodoPanelInterface> result = ImmutableList.builder();
        for (TodoPanelInterface panel: mWorklistComponent.getPanelInterfaces()) {
            result.add(panel);
        }
        return result.build();
    }

    private static String getBasePreferencePath(TodoPanelInterface panel) {
        // A null panel and a null path both become "", so TabPanelInfo never receives null here.
        String basePreferencePath = (null != panel) ? panel.getBasePreferencePath() : "";
        return basePreferencePath != null ? basePreferencePath : "";
    }

    private static String getPreferencesBaseKeyName(TodoPanelInterface panel) {
        // Same null handling as the preference path: a null panel or a null key becomes "".
        String basePreferenceKeyName = (null != panel) ? panel.getPreferencesBaseKeyName() : "";
        return basePreferenceKeyName != null ? basePreferenceKeyName : "";
    }

    private static String getPanelUiName(TodoPanelInterface panel) {
        return (null != panel) ? panel.getPanelUiName() : "";
    }
}
