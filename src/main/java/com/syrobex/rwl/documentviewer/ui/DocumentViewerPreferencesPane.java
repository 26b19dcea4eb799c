/*
 * Builds the document viewer's preference page: a checkbox for automatically showing the viewer
 * window, placed above the nested scanned-document pane, with both reading and writing one root
 * node. getComponent loads the checkbox from the stored preference each time it lays out the
 * panel. save writes the checkbox back and then delegates. init and validatePreferences only
 * delegate to the nested pane.
 */
package com.syrobex.rwl.documentviewer.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.documentviewer.DocumentViewerLocalization;
import com.syrobex.rwl.documentviewer.DocumentViewerPreferenceUtils;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerPreferencePane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Document viewer preferences
 *
 */
public class DocumentViewerPreferencesPane implements PreferencePane {
    private static final String PREFERENCE_NAME = DocumentViewerLocalization
            .getString("DocumentViewerPreferencesPane.DocumentViewer.Preference.Name");
    private static final String AUTOMATICALLY_SHOW_DOCUMENT_VIEWER_WINDOW = DocumentViewerLocalization
            .getString("DocumentViewerPreferencesPane.AutomaticallyShowDocumentViewerWindow.Checkbox.Label");
    private final JCheckBox mShowDocumentViewerCheckBox;
    private final PreferenceNodeInterface mDocumentViewerRootNode;
    private ScannedDocViewerPreferencePane mScannedDocViewerPreferencePane;

    /**
     * Createa a new {@link DocumentViewerPreferencesPane}.
     *
     * @param node The root node for all document viewer settings
     */
    public DocumentViewerPreferencesPane(PreferenceNodeInterface node) {
        mDocumentViewerRootNode = node;
        mShowDocumentViewerCheckBox = new JCheckBox(AUTOMATICALLY_SHOW_DOCUMENT_VIEWER_WINDOW);
        // The nested pane gets the same root node, so both sets of settings live under one node.
        mScannedDocViewerPreferencePane = new ScannedDocViewerPreferencePane(mDocumentViewerRootNode);
    }

    @Override
    public String getName() {
        return PREFERENCE_NAME;
    }

    @Override
    public Component getComponent() {
        // A new panel is built on each call, but the checkbox and the nested component are reused;
        // Swing removes a component from its previous parent when it is added to a new one.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder constraints = new GridBagBuilder().setInsets(5, 5, 5, 5);
        // row++ places the checkbox, the nested pane and the filler in rows 0, 1 and 2 of column
        // 0, all with 5-pixel insets.
        int row = 0;

        panel.add(mShowDocumentViewerCheckBox,
                constraints.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                        .setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        // The checkbox is reloaded from the stored preference whenever the panel is built, so an
        // unsaved toggle is lost on rebuild.
        mShowDocumentViewerCheckBox
                .setSelected(DocumentViewerPreferenceUtils.shouldShowDocumentViewerWindow(mDocumentViewerRootNode));

        panel.add(mScannedDocViewerPreferencePane.getComponent(),
                constraints.setLocation(0, row++).setAnchor(GridBagConstraints.NORTHWEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        // The empty filler takes all extra space with weights 1.0 in both directions, which keeps
        // the two real rows at the top.
        panel.add(new JPanel(), constraints.setAnchor(GridBagConstraints.NORTHWEST)
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0).setLocation(0, row++).getConstraints());

        return panel;
    }

    @Override
    public void init() {
        mScannedDocViewerPreferencePane.init();
    }

    @Override
    public void save() {
        // Stores the checkbox state first, then lets the nested pane save its own settings.
        DocumentViewerPreferenceUtils.setShowDocumentViewerWindow(mDocumentViewerRootNode,
                mShowDocumentViewerCheckBox.isSelected());
        mScannedDocViewerPreferencePane.save();
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // Only the nested pane's settings are validated, since the checkbox holds a plain boolean.
        return mScannedDocViewerPreferencePane.validatePreferences();
    }

    @Override
    public boolean needsScrollPane() {
        return true;
    }
}
