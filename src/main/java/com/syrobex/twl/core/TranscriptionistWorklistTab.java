/*
 * Lays out one worklist tab as a split pane, with the filter panel on the left and, on the right,
 * the worklist table in a scroll pane above the status area. The table, filter panel and status
 * area all come from the given panel. The outer container is a
 * TranscriptionistWorklistTabContainer built with the tab header. The constructor builds the whole
 * layout at once, and the divider is tied to a preference under the given node.
 */
package com.syrobex.twl.core;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.DecoratedJSplitPane;
import com.syrobex.lib.guiutilities.SplitPaneUtilities;
import com.syrobex.lib.guiutilities.SplitPaneUtilities.DefaultSplitPanePreferenceAccessor;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.twl.transcriptionlist.ToTranscribePanelInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class TranscriptionistWorklistTab {

    private final JPanel mWorklistContainer;
    private final ToTranscribePanelInterface mToTranscribePanel;
    private final JComponent mFilterContainer;

    public TranscriptionistWorklistTab(ToTranscribePanelInterface aToTranscribePanel, TabHeader aTabHeader,
                                       PreferenceNodeInterface aPreferenceNode) {

        // Each argument is null-checked up front, so a missing panel, header or preference node
        // fails here with NullPointerException.
        mToTranscribePanel = Preconditions.checkNotNull(aToTranscribePanel);
        mFilterContainer = mToTranscribePanel.getFilterPanel();
        mWorklistContainer = new TranscriptionistWorklistTabContainer(Preconditions.checkNotNull(aTabHeader));

        setupUI(Preconditions.checkNotNull(aPreferenceNode));
    }

    public JComponent getContainer() {

        return mWorklistContainer;
    }

    private void setupUI(PreferenceNodeInterface aPreferenceNode) {

        mWorklistContainer.setLayout(new GridBagLayout());
        GridBagBuilder layout = new GridBagBuilder().setSize(1,1);

        JScrollPane scrollPane = new JScrollPane(mToTranscribePanel.getTable());
        // The scroll pane and its viewport are both made non-opaque, so what lies behind them
        // shows through around the table.
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);

        JComponent rightPanel = createRightPanel(scrollPane, mToTranscribePanel.getStatusArea());
        JSplitPane splitPane = createFilterSplitPane(mFilterContainer, rightPanel, aPreferenceNode);
        mWorklistContainer.add(splitPane, layout.setLocation(0, 0)
                                                .setInsets(0, 0, 0, 0)
                                                .setFill(GridBagConstraints.BOTH, 1.0, 1.0)
                                                .setSize(1,1).getConstraints());
    }

    private static JComponent createRightPanel(JComponent aTopComponent, JComponent aBottomComponent) {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        GridBagBuilder builder = new GridBagBuilder();
        panel.add(aTopComponent, builder.setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        // Row 1 fills only horizontally, with zero vertical weight, so the status area keeps its
        // own height and all extra height goes to the table above.
        panel.add(aBottomComponent, builder.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(3, 3, 3, 3).getConstraints());
        return panel;
    }

    /**
     * The first argument becomes the left side and the second the right; setupUI passes the filter
     * panel first.
     */
    private static JSplitPane createFilterSplitPane(JComponent aTableContainer, JComponent aCardContainer, PreferenceNodeInterface aPreferenceNode) {

        JSplitPane splitPane = new DecoratedJSplitPane();
        splitPane.setContinuousLayout(true);
        splitPane.setDividerSize(12);
        splitPane.setOneTouchExpandable(true);
        splitPane.setLeftComponent(aTableContainer);
        splitPane.setRightComponent(aCardContainer);
        // SplitPaneUtilities links the divider to the preference key "Filter Panel Divider" under
        // the given node.
        SplitPaneUtilities.setupPreferenceSupport(splitPane, new DefaultSplitPanePreferenceAccessor(aPreferenceNode, "Filter Panel Divider"));

        return splitPane;
    }
}
