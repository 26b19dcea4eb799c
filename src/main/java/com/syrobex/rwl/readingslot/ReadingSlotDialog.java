/*
 * Modal dialog that lists reading slots in group tables, with a message line, a progress
 * indicator, an available-only filter and refresh, logout and occupy buttons. A controller drives
 * it through setters. setGroups rebuilds the tables from a ReadingSlotGroupModel. Behaviour
 * callbacks kept in fields decide the occupy button's state. The table listeners read those fields
 * only when an event fires, so behaviours set after setGroups still take effect. dispose releases
 * the current slot component before the window.
 */
package com.syrobex.rwl.readingslot;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.readingslot.table.ReadingSlotRow;
import com.syrobex.rwl.readingslot.table.ReadingSlotTableComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The dialog in which the user picks the reading slots (seats) to occupy. It only shows what the
 * {@link ReadingSlotDialogController} gives it and hands the user's actions back to it.
 */
public class ReadingSlotDialog extends JDialog {

    /**
     * Starting size of 700 by 450 pixels; the constructor then places the dialog relative to its
     * parent.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(700, 450);

    /**
     * Passed, together with mTableId, to every table that setGroups builds.
     */
    private final PreferenceNodeInterface mPreferences;
    private final String mTableId;

    /**
     * Holds a single space rather than an empty text, so the label keeps its line height when
     * there is no message.
     */
    private final JLabel mMessageLabel = new JLabel(" ");
    private final JPanel mGroupsPanel = new JPanel(new BorderLayout());
    /**
     * Set to indeterminate in the constructor, so it shows activity without a measured amount.
     */
    private final JProgressBar mProgressBar = new JProgressBar();
    private final JLabel mProgressLabel = new JLabel();
    private final JCheckBox mShowAvailableSeatsOnlyCheckBox =
            new JCheckBox(ReadingSlotLocalization.getString("ReadingSlotDialog.showAvailableSeatsOnly"));
    private final JButton mRefreshButton = new JButton(ReadingSlotLocalization.getString("ReadingSlotDialog.refresh"));
    private final JButton mLogoutButton = new JButton(ReadingSlotLocalization.getString("ReadingSlotDialog.logout"));
    private final JButton mOccupyButton = new JButton(ReadingSlotLocalization.getString("ReadingSlotDialog.occupy"));

    /**
     * Starts as an empty component, so dispose and the selection methods work before setGroups is
     * first called.
     */
    private ReadingSlotComponent mReadingSlotComponent = ReadingSlotComponentUtils.createEmptyComponent();
    private List<ReadingSlotTableComponent> mTables = new ArrayList<>();

    /**
     * The defaults do nothing, so events that arrive before the controller sets its behaviours
     * have no effect.
     */
    private Consumer<ButtonModel> mAllocationSelectionBehaviour = model -> { };
    private Consumer<ButtonModel> mSelectionBehaviour = model -> { };
    private Runnable mEnterAction = () -> { };
    private Runnable mDoubleClickAction = () -> { };

    public ReadingSlotDialog(Window parent, PreferenceNodeInterface preferences, String tableId) {
        // APPLICATION_MODAL blocks input to the application's other windows, and setVisible(true)
        // does not return until the dialog is hidden.
        super(parent, ReadingSlotLocalization.getString("ReadingSlotDialog.title"), ModalityType.APPLICATION_MODAL);
        mPreferences = preferences;
        mTableId = tableId;
        mProgressBar.setIndeterminate(true);
        // Occupy starts disabled; only the behaviours, through the button model, enable it.
        mOccupyButton.setEnabled(false);
        // Layout: message and progress on top, the group tables in the centre, the filter and
        // buttons at the bottom.
        setContentPane(createContent());
        setSize(DEFAULT_SIZE);
        // Comes after setSize, because the placement uses the dialog's size.
        setLocationRelativeTo(parent);
    }

    private JPanel createContent() {
        JPanel top = new JPanel(new BorderLayout(5, 5));
        top.add(mMessageLabel, BorderLayout.CENTER);
        JPanel progress = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        progress.add(mProgressLabel);
        progress.add(mProgressBar);
        top.add(progress, BorderLayout.EAST);

        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(mShowAvailableSeatsOnlyCheckBox, BorderLayout.WEST);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(mRefreshButton);
        buttons.add(mLogoutButton);
        buttons.add(mOccupyButton);
        bottom.add(buttons, BorderLayout.EAST);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(top, BorderLayout.NORTH);
        content.add(mGroupsPanel, BorderLayout.CENTER);
        content.add(bottom, BorderLayout.SOUTH);
        return content;
    }

    /**
     * Replaces the shown groups, one table per group, keeping the listeners given so far.
     */
    public void setGroups(ReadingSlotGroupModel model, boolean showOnlyAvailableSeats) {
        // The old component is disposed before the new one replaces it.
        mReadingSlotComponent.dispose();
        mTables = ReadingSlotComponentUtils.createTables(model, showOnlyAvailableSeats, mPreferences, mTableId);
        // No tables gives the empty placeholder instead of a grouped component with nothing in it.
        mReadingSlotComponent = mTables.isEmpty() ? ReadingSlotComponentUtils.createEmptyComponent()
                : ReadingSlotComponentUtils.createReadingSlotComponent(model.getGroupingCriterion(), mTables);
        // Each new table gets its own listeners; the old tables go away with the old component.
        mTables.forEach(this::addTableListeners);
        // The component's change event runs whichever selection behaviour is set at that moment,
        // on the occupy button's model.
        mReadingSlotComponent.setChangeListener(e -> mSelectionBehaviour.accept(mOccupyButton.getModel()));
        // removeAll, add, revalidate and repaint together make Swing lay out and redraw the new
        // content.
        mGroupsPanel.removeAll();
        mGroupsPanel.add(mReadingSlotComponent.getComponent(), BorderLayout.CENTER);
        mGroupsPanel.revalidate();
        mGroupsPanel.repaint();
        // Runs once straight away so the occupy button matches the new tables, because no
        // selection event has fired for them yet.
        mAllocationSelectionBehaviour.accept(mOccupyButton.getModel());
    }

    private void addTableListeners(ReadingSlotTableComponent table) {
        table.getSelectionModel().addListSelectionListener(e -> {
            // Skips the intermediate events of a drag, so the behaviour runs once for each
            // finished selection change.
            if (!e.getValueIsAdjusting()) {
                mAllocationSelectionBehaviour.accept(mOccupyButton.getModel());
            }
        });
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Consumed, so the table's own Enter binding, which moves to the next row,
                    // does not also run.
                    e.consume();
                    mEnterAction.run();
                }
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The click count must be exactly 2: a third quick click has count 3 and does not
                // run the action again.
                if (e.getClickCount() == 2) {
                    mDoubleClickAction.run();
                }
            }
        });
    }

    public List<ReadingSlotRow> getSelectedRows() {
        return mReadingSlotComponent.getSelectedRows();
    }

    public void setSelectedItem(int groupIndex, int rowIndex) {
        mReadingSlotComponent.setSelectedItem(groupIndex, rowIndex);
    }

    public void setOccupationStatus(int groupIndex, boolean isOccupied) {
        mReadingSlotComponent.setOccupationStatus(groupIndex, isOccupied);
    }

    public void setSelectionActionListener(ActionListener listener) {
        // Adds rather than replaces, unlike the three setters below, so two calls leave two
        // listeners that both run.
        mOccupyButton.addActionListener(listener);
    }

    /** Decides the occupy button's state whenever the selected rows change. */
    public void setAllocationSelectionBehaviour(Consumer<ButtonModel> behaviour) {
        mAllocationSelectionBehaviour = behaviour;
    }

    /** Decides the occupy button's state whenever another group is shown. */
    public void setSelectionBehaviour(Consumer<ButtonModel> behaviour) {
        mSelectionBehaviour = behaviour;
    }

    public void setEnterAction(Runnable action) {
        mEnterAction = action;
    }

    public void setDoubleClickAction(Runnable action) {
        mDoubleClickAction = action;
    }

    public void setShowOnlyUnoccupiedSlotsActionListener(ActionListener listener) {
        replaceActionListener(mShowAvailableSeatsOnlyCheckBox, listener);
    }

    public void setLogoutActionListener(ActionListener listener) {
        replaceActionListener(mLogoutButton, listener);
    }

    public void setRefreshActionListener(ActionListener listener) {
        replaceActionListener(mRefreshButton, listener);
    }

    private static void replaceActionListener(AbstractButton button, ActionListener listener) {
        // All current listeners are removed first, so repeated calls leave exactly one.
        for (ActionListener old : button.getActionListeners()) {
            button.removeActionListener(old);
        }
        button.addActionListener(listener);
    }

    public boolean isShowAvailableSeatsOnly() {
        // Reads the check box itself; the filter state is not copied anywhere here.
        return mShowAvailableSeatsOnlyCheckBox.isSelected();
    }

    public void setShowAvailableSeatsOnly(boolean showAvailableSeatsOnly) {
        mShowAvailableSeatsOnlyCheckBox.setSelected(showAvailableSeatsOnly);
    }

    public void setFilterUnoccupiedSlotsCheckEnabled(boolean enabled) {
        mShowAvailableSeatsOnlyCheckBox.setEnabled(enabled);
    }

    public void setLogoutButtonVisible(boolean visible) {
        mLogoutButton.setVisible(visible);
    }

    public void setRefreshButtonEnabled(boolean enabled) {
        mRefreshButton.setEnabled(enabled);
    }

    public void setProgressStatusVisible(boolean visible) {
        // Showing with an empty status displays the bar without any text.
        setProgressStatusVisible(visible, "");
    }

    public void setProgressStatusVisible(boolean visible, String status) {
        mProgressLabel.setText(status);
        mProgressLabel.setVisible(visible);
        mProgressBar.setVisible(visible);
    }

    public void showMessage(String message) {
        setMessage(message, null, SyrobexTheme.getTextFieldForeground());
    }

    public void showWarningMessage(String message) {
        // Warnings and errors share the warning icon; the error differs only in its text colour.
        setMessage(message, DesktopUtilitiesGuiCache.loadImage(DesktopUtilitiesGuiCache.WARNING_ICON_NAME),
                SyrobexTheme.getTextFieldForeground());
    }

    public void showErrorMessage(String message) {
        setMessage(message, DesktopUtilitiesGuiCache.loadImage(DesktopUtilitiesGuiCache.WARNING_ICON_NAME),
                SyrobexTheme.getStatCaseTextColor());
    }

    public void clearMessage() {
        // A single space, as at construction, keeps the message line's height.
        setMessage(" ", null, SyrobexTheme.getTextFieldForeground());
    }

    private void setMessage(String message, Icon icon, Color color) {
        mMessageLabel.setText(message);
        mMessageLabel.setIcon(icon);
        mMessageLabel.setForeground(color);
    }

    @Override
    public void dispose() {
        // The slot component is disposed first, while the window it sits in still exists.
        mReadingSlotComponent.dispose();
        super.dispose();
    }
}
