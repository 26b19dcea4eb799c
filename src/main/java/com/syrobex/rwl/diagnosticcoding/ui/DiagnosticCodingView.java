/*
 * Draws the coding widget: an optional search field on top and, below it, a scrollable list with
 * one row per selected code. Every size is derived from the height of a plain label, so spacing,
 * the list's two-row minimum height and the remove icons scale with the font. updateUI rebuilds
 * the whole layout and is run on construction and when editability changes, while
 * rebuildSelectedCodePanel redraws only the list and also runs whenever the model reports a
 * selection change. Remove buttons and the search view send the user's actions to the presenter,
 * which changes the model.
 */
package com.syrobex.rwl.diagnosticcoding.ui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Panel.ScrollablePanel;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingViewModel.DiagnosticCodingSelectionChangeListener;
import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

public class DiagnosticCodingView {
    private static final String NO_DIAGNOSTIC_CODES_MESSAGE = "No diagnostic code entered";
    private static final String REMOVE_TOOLTIP = "Remove the diagnostic code";
    private static final String REMOVE_ROLLOVER_ICON = "remove.png";
    private static final String REMOVE_ICON = "remove_60.png";
    private static final int TWO_CODES = 2;

    private final JPanel mMainPanel;
    private final JPanel mSelectedCodePanel;
    /**
     * Source of the current selection and target of remove clicks.
     */
    final DiagnosticCodingPresenter mDiagnosticCodingPresenter;
    private final DiagnosticCodeSearchView mDiagnosticCodeSearchView;
    final JScrollPane mScrollPane;
    private final int mLabelHeight;
    private final int mPad;
    /**
     * Actions of the remove buttons now on screen, kept so enableUI can switch them all; cleared
     * on every list rebuild.
     */
    private final List<Action> mRemoveActions = Lists.newArrayList();
    /**
     * The scroll pane's initial border, saved so it can be put back after it has been removed.
     */
    Border mScrollPaneBorder;
    private boolean mEditable = true;
    private boolean mEnabled = true;

    DiagnosticCodingView(DiagnosticCodingPresenter diagnosticCodingPresenter,
            DiagnosticCodingModel diagnosticCodingModel) {
        mDiagnosticCodingPresenter = Preconditions.checkNotNull(diagnosticCodingPresenter);
        mDiagnosticCodeSearchView = new DiagnosticCodeSearchView(mDiagnosticCodingPresenter,
                new DefaultDiagnosticCodeSearcher(createCodeSupplier(diagnosticCodingModel)));
        mLabelHeight = computeLabelHeight();
        // Integer division, so a label height of 16 gives a pad of 2.
        mPad = mLabelHeight / 7;
        mMainPanel = createMainPanel();
        mSelectedCodePanel = createSelectedCodePanel();
        mScrollPane = createScrollPane(mSelectedCodePanel);
        // Lays out the panel once now; the listener is added after it, so this first build does
        // not depend on any model notification.
        updateUI();

        diagnosticCodingModel.addSelectionListener(createSelectionListener());
    }

    JComponent getComponent() {
        return mMainPanel;
    }

    void setEnabled(boolean value) {
        // Stored so updateUI can reapply the state after a rebuild creates new controls.
        mEnabled = value;
        enableUI(value);
    }

    void setEditable(boolean value) {
        // Needs a full rebuild, because editability decides whether the search view and the remove
        // buttons exist at all.
        mEditable = value;
        updateUI();
    }

    private int computeLabelHeight() {
        // Measures a sample label's preferred height in the default font; every other size in this
        // view is derived from it.
        return new JLabel("Test").getPreferredSize().height;
    }

    private static Supplier<ImmutableSet<DiagnosticCode>> createCodeSupplier(
            final DiagnosticCodingModel diagnosticCodingModel) {
        // Asks the model on every get call instead of copying the set, so the searcher sees codes
        // loaded later by loadData.
        return new Supplier<ImmutableSet<DiagnosticCode>>() {

            @Override
            public ImmutableSet<DiagnosticCode> get() {
                return diagnosticCodingModel.getAllCodes();
            }
        };
    }

    private DiagnosticCodingSelectionChangeListener createSelectionListener() {
        return new DiagnosticCodingSelectionChangeListener() {

            @Override
            public void selectedCodesChanged() {
                // Redraws only the list rows, not the search view.
                rebuildSelectedCodePanel(getSelectedCodes(mDiagnosticCodingPresenter));
            }
        };
    }

    private Action createRemoveAction(final DiagnosticCode diagnosticCode, final int removeIconSize) {
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The code is captured when the row is built, so each button removes exactly its
                // own row's code.
                mDiagnosticCodingPresenter.handleRemoveCode(diagnosticCode);
            }
        };
        action.putValue(Action.SMALL_ICON, GuiCache.loadImage(REMOVE_ICON, removeIconSize, removeIconSize));
        action.putValue(Action.SHORT_DESCRIPTION, REMOVE_TOOLTIP);
        // Registered so enableUI can later enable or disable this button along with the others.
        mRemoveActions.add(action);
        return action;
    }

    private static JPanel createMainPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        return panel;
    }

    private JPanel createSelectedCodePanel() {
        // One row's height: with a label height of 16 and pad 2 this is 16 + 2 * 2 = 20.
        int extraHeight = mLabelHeight + 2 * mPad;
        ScrollablePanel scrollablePanel = new ScrollablePanel(extraHeight, extraHeight, false, true);
        scrollablePanel.setOpaque(false);
        return scrollablePanel;
    }

    void updateUI() {
        // Everything is removed and added again, so the result depends only on the current flags
        // and selection.
        mMainPanel.removeAll();
        GridBagBuilder gridBagBuilder = new GridBagBuilder();

        // The search view is shown only when editable and then takes row 0, stretching
        // horizontally.
        if (mEditable) {
            mMainPanel.add(mDiagnosticCodeSearchView.getComponent(),
                    gridBagBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHEAST)
                    .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        }
        rebuildSelectedCodePanel(getSelectedCodes(mDiagnosticCodingPresenter));
        mMainPanel.add(mScrollPane,
                gridBagBuilder.setLocation(0, 1).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        // Needed after the rebuild, because the newly created remove actions start out enabled.
        enableUI(mEnabled);
        // Swing does not lay out or repaint a container again by itself after components are added
        // or removed.
        mMainPanel.revalidate();
        mMainPanel.repaint();
    }

    private void enableUI(boolean enabled) {
        mDiagnosticCodeSearchView.setEnabled(enabled);

        for (Action action : mRemoveActions) {
            action.setEnabled(enabled);
        }
    }

    private JScrollPane createScrollPane(JPanel view) {
        JScrollPane scrollPane = new JScrollPane(view, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Sized to show two rows: with a row height of 20 and insets of 1 at top and bottom, 2 *
        // 20 + 1 + 1 = 42.
        int scrollPaneHeight = TWO_CODES * (mLabelHeight + 2 * mPad) + scrollPane.getInsets().top
                + scrollPane.getInsets().bottom;
        scrollPane.setPreferredSize(new Dimension(scrollPane.getPreferredSize().width, scrollPaneHeight));
        // The minimum height keeps the two-row space even when the grid bag layout shrinks the
        // pane.
        scrollPane.setMinimumSize(new Dimension(0, scrollPaneHeight));
        // Read before any listener can set the border to null, so the original border is what
        // componentShown puts back.
        mScrollPaneBorder = scrollPane.getBorder();
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.getVerticalScrollBar().addComponentListener(createComponentListener());
        return scrollPane;
    }

    // Shows the scroll pane border only while the vertical scroll bar is visible
    private ComponentListener createComponentListener() {
        return new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                mScrollPane.setBorder(mScrollPaneBorder);
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                mScrollPane.setBorder(null);
            }
        };
    }

    private void addLabelCodeToSelectedCodePanel(DiagnosticCode code, GridBagBuilder gridBagBuilder, int row) {
        int col = 0;

        // When editable the remove button takes column 0 and the label moves to column 1;
        // otherwise the label sits in column 0.
        if (mEditable) {
            mSelectedCodePanel.add(createRemoveButton(code),
                    gridBagBuilder.setLocation(col++, row).setAnchor(GridBagConstraints.WEST)
                    .setFill(GridBagConstraints.NONE, 0.0, 1.0).setInsets(mPad, mPad, mPad, 0)
                    .getConstraints());
        }
        addLabelToSelectedCodePanel(gridBagBuilder, getLabel(code), row++, col);
    }

    private void addLabelToSelectedCodePanel(GridBagBuilder gridBagBuilder, JLabel label, int row, int col) {
        mSelectedCodePanel.add(label,
                gridBagBuilder.setLocation(col, row).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 1.0, 0.0)
                .setInsets(mPad, mPad, mPad, 0).getConstraints());
    }

    /**
     * Redraws the selected-code list from the given set, one row per code in the set's iteration
     * order.
     */
    final void rebuildSelectedCodePanel(Set<DiagnosticCode> diagnosticCodes) {
        mSelectedCodePanel.removeAll();
        // The old buttons are discarded, so their actions are dropped too and enableUI acts only
        // on the visible rows.
        mRemoveActions.clear();
        // A new layout each time drops any constraints left from the components just removed.
        mSelectedCodePanel.setLayout(new GridBagLayout());
        GridBagBuilder gridBagBuilder = new GridBagBuilder();
        int i = 0;

        // The placeholder appears only in read-only mode; when editable and empty, the list stays
        // blank under the search view.
        if (diagnosticCodes.isEmpty() && !mEditable) {
            addLabelToSelectedCodePanel(gridBagBuilder, new JLabel(NO_DIAGNOSTIC_CODES_MESSAGE), 0, 0);
        }
        for (DiagnosticCode code : diagnosticCodes) {
            addLabelCodeToSelectedCodePanel(code, gridBagBuilder, i++);
        }
        mSelectedCodePanel.revalidate();

    }

    private JButton createRemoveButton(DiagnosticCode diagnosticCode) {
        // The icon is a third smaller than the label: a height of 16 gives 16 - 16 / 3 = 11
        // pixels.
        int iconSize = mLabelHeight - mLabelHeight / 3;
        ImageIcon rolloverIcon = GuiCache.loadImage(REMOVE_ROLLOVER_ICON, iconSize, iconSize);
        JButton removeButton = new JButton(createRemoveAction(diagnosticCode, iconSize));
        removeButton.setOpaque(false);
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setBorder(BorderFactory.createEmptyBorder());
        removeButton.setRolloverIcon(rolloverIcon);
        // A square button of label height, so the row height matches rows with no button.
        removeButton.setPreferredSize(new Dimension(mLabelHeight, mLabelHeight));
        return removeButton;
    }

    private static JLabel getLabel(DiagnosticCode code) {
        // The row shows the code and its description; the tooltip repeats the description in HTML,
        // formatted by GuiUtilities.getStringWithBr.
        JLabel label = new JLabel(code.getCode() + " " + code.getDescription());
        String formattedStr = GuiUtilities.getStringWithBr(code.getDescription(), 5);
        label.setToolTipText("<html>" + formattedStr + "</html>");
        return label;
    }

    /**
     * Reads through the view-model interface, so it works with the presenter passed in as that
     * interface.
     */
    static ImmutableSet<DiagnosticCode> getSelectedCodes(DiagnosticCodingViewModel viewModel) {
        return viewModel.getSelectedDiagnosticCodes().getCodes();
    }
}
