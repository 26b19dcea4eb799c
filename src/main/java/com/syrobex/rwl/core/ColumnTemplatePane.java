/*
 * Builds a preferences pane with one tab per table, each tab holding a checkbox per column, and
 * writes the checkbox states back to preference nodes on save. Each TabPanelInfo strips one
 * leading slash from its path and reads every column's stored "Visible" flag into its checkbox
 * panel, falling back to the ColumnInfo default. The constructor adds those same panels as tabs,
 * and save walks the same list. getBaseNodeInterface gives reading and saving the same node
 * layout, path then key + "/Columns" then the column's string form, so saved values are what the
 * next load reads.
 */
package com.syrobex.rwl.core;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.util.ColumnInfo;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTabbedPane;

public class ColumnTemplatePane implements PreferencePane {

    private static final String PANEL_NAME = RadWorklistCoreLocalization.getString(
            "ColumnTemplatePane.DefaultWorklistColumns.GeneralTemplates.Preferences.Label");

    private final PreferenceNodeInterface mNodeInterface;
    /**
     * The same list drives both the tabs built in the constructor and the columns written in save,
     * so each saved tab matches a shown tab.
     */
    private ImmutableList<TabPanelInfo> mTabPanelInfos;
    private final JTabbedPane mTabbedPane;


    public ColumnTemplatePane(PreferenceNodeInterface nodeInterface, ImmutableList<TabPanelInfo> tabPanelInfos) {
        mNodeInterface = nodeInterface;
        mTabPanelInfos = tabPanelInfos;
        mTabbedPane = buildPreferencePane();
    }

    @Override
    public boolean needsScrollPane() {
        return true;
    }

    @Override
    public Component getComponent() {
        return mTabbedPane;
    }

    @Override
    public String getName() {
        return PANEL_NAME;
    }

    @Override
    public void init() {
        // Nothing to do
    }

    @Override
    public void save() {
        // Every tab is written, not only the selected one, so changes made on other tabs are kept
        // too.
        for (TabPanelInfo tabPanelInfo : mTabPanelInfos) {
            saveColumns(tabPanelInfo);
        }
    }

    private void saveColumns(TabPanelInfo tabPanelInfo) {
        PreferenceNodeInterface baseNodeInterface = getBaseNodeInterface(
                tabPanelInfo.mTablePreferencePath, tabPanelInfo.mTablePreferenceKey, mNodeInterface);

        // Only columns that got a checkbox appear in this map, so columns with blank display names
        // are never written here.
        Map<GenericTableColumn, Boolean> columnsToVisibility = tabPanelInfo.mCheckBoxPanels.getVisibilityMap();
        ColumnInfo columnInfo = tabPanelInfo.mColumnInfos;

        for (Map.Entry<GenericTableColumn, Boolean> entry : columnsToVisibility.entrySet()) {
            GenericTableColumn column = entry.getKey();
            PreferenceNodeInterface columnNodeInterface = baseNodeInterface
                    .preferenceNodeInterface(column.toString());
            // The third argument is the currently stored flag, or the ColumnInfo default when none
            // is stored; it is read from the same column node before the write.
            columnNodeInterface.putBoolean("Visible", entry.getValue(),
                    columnNodeInterface.getBoolean("Visible", columnInfo.isVisibleByDefault(column)));
        }
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // Nothing to validate
        return null;
    }

    private static PreferenceNodeInterface getBaseNodeInterface(String tablePreferencePath, String tablePreferenceKey,
            PreferenceNodeInterface nodeInterface) {
        // For example, path "Worklist" and key "Main" lead to node "Worklist", then its child
        // "Main/Columns"; each column's node sits below that.
        return nodeInterface.preferenceNodeInterface(tablePreferencePath)
                .preferenceNodeInterface(tablePreferenceKey + "/" + "Columns");
    }

    private JTabbedPane buildPreferencePane() {
        JTabbedPane tabbedPane = new JTabbedPane();
        for (TabPanelInfo tabPanelInfo : mTabPanelInfos) {
            tabbedPane.addTab(tabPanelInfo.mPanelName, tabPanelInfo.mCheckBoxPanels);
        }
        return tabbedPane;
    }

    static ColumnVisibilityCheckboxPanel createCheckboxPanels(
            Iterable<GenericTableColumn> columns,
            String tablePreferenceKey,
            String tablePreferencePath,
            ColumnInfo columnInfo,
            PreferenceNodeInterface nodeInterface) {

        Map<GenericTableColumn, Boolean> map = new HashMap<>();
        Map<GenericTableColumn, String> displayNameMap = new HashMap<>();
        PreferenceNodeInterface baseNodeInterface = getBaseNodeInterface(tablePreferencePath, tablePreferenceKey,
                nodeInterface);
        for (GenericTableColumn column : columns) {
            // Columns whose display name is blank get no checkbox and are left out of both maps.
            if (!StringCheck.isStringBlank(columnInfo.getDisplayName(column))) {
                // A column with no stored "Visible" flag starts with its ColumnInfo default.
                map.put(column,
                        baseNodeInterface.preferenceNodeInterface(column.toString()).getBoolean("Visible",
                                columnInfo.isVisibleByDefault(column)));
                displayNameMap.put(column, columnInfo.getDisplayName(column));
            }
        }
        return new ColumnVisibilityCheckboxPanel(map, displayNameMap);
    }

    static String removeLeadingSlashFromPath(String tablePreferencePath) {
        // Only one slash is removed: "/Worklist" becomes "Worklist", and "//Worklist" becomes
        // "/Worklist".
        return tablePreferencePath.startsWith("/")
                ? tablePreferencePath.substring(1)
                : tablePreferencePath;
    }

    public static class TabPanelInfo {

        final String mPanelName;
        final String mTablePreferenceKey;
        final String mTablePreferencePath;
        final ColumnInfo mColumnInfos;
        final ColumnVisibilityCheckboxPanel mCheckBoxPanels;

        public TabPanelInfo(String panelName, String tablePreferenceKey, String tablePreferencePath,
                ColumnInfo columnInfos, ImmutableList<GenericTableColumn> columns,
                PreferenceNodeInterface nodeInterface) {
            mPanelName = panelName;
            mTablePreferenceKey = tablePreferenceKey;
            // The path is normalized before it is used for loading here and for saving later, so
            // both reach the same node.
            mTablePreferencePath = removeLeadingSlashFromPath(tablePreferencePath);
            mColumnInfos = columnInfos;
            mCheckBoxPanels = createCheckboxPanels(columns, mTablePreferenceKey, mTablePreferencePath, mColumnInfos,
                    nodeInterface);
        }
    }
}
