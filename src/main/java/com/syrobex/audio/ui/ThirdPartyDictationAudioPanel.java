/*
 * Builds a transparent two-row Swing panel for a third-party dictation system. The upper row holds
 * an open button and a done button, and the lower row holds a next-order checkbox. Each control is
 * built from an Action supplied by the caller and is left out when that Action is null. The
 * constructor stores the actions and the mode before building the rows, because the row builders
 * read those fields. The panel never reads the local-state listener itself; it only holds the
 * value for callers through the setter and getter.
 */
package com.syrobex.audio.ui;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.localstate.LocalState;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ThirdPartyDictationAudioPanel extends JPanel implements AsynchronousDictationSystemUtilities.AudioPanel {

    /**
     * These names are set on the created widgets so tests can find each control by component name;
     * renaming a constant changes what those lookups must match.
     */
    @VisibleForTesting
    public static final String NEXT_ORDER_COMMAND_CHECKBOX_NAME = "NEXT_ORDER_COMMAND_CHECKBOX";
    @VisibleForTesting
    public static final String OPEN_BUTTON_NAME = "Open button";
    @VisibleForTesting
    public static final String DONE_BUTTON_NAME = "Done button";

    private final Action mOpenButtonAction;
    private final Action mDoneButtonAction;
    private final Action mNextOrderCheckboxAction;
    private final AudioPanelMode mAudioPanelMode;
    /**
     * Not final and null until setLocalOrderStateListener is called; the getter returns whatever
     * was set last, including null.
     */
    private LocalStateListener<WorkflowItemId, LocalState> mLocalStateListener;

    public ThirdPartyDictationAudioPanel(Action openButtonAction, Action doneButtonAction,
            Action nextOrderCheckboxAction, AudioPanelMode mode) {
        mOpenButtonAction = openButtonAction;
        mDoneButtonAction = doneButtonAction;
        mNextOrderCheckboxAction = nextOrderCheckboxAction;
        mAudioPanelMode = mode;

        // The vertical box layout stacks children in add order, so the upper row must be added
        // before the lower one.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // The panel and both rows are non-opaque, so the background of the enclosing container
        // shows through.
        setOpaque(false);

        add(createUpperPanel());
        add(createLowerPanel());
    }

    private JPanel createLowerPanel() {
        JPanel lowerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 3));
        lowerPanel.setOpaque(false);
        // When the action is null, the row is still returned and added, only empty.
        if (mNextOrderCheckboxAction != null) {
            JCheckBox nextOrderCheckBox = new JCheckBox(mNextOrderCheckboxAction);
            nextOrderCheckBox.setName(NEXT_ORDER_COMMAND_CHECKBOX_NAME);
            nextOrderCheckBox.setOpaque(false);
            lowerPanel.add(nextOrderCheckBox);
        }
        return lowerPanel;
    }

    private JPanel createUpperPanel() {
        JPanel upperPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 3));
        upperPanel.setOpaque(false);
        // Each button takes its text, enabled state and click handling from its Action; with both
        // actions null, the row stays empty but is still added.
        if (mOpenButtonAction != null) {
            JButton openOrderButton = new JButton(mOpenButtonAction);
            openOrderButton.setName(OPEN_BUTTON_NAME);
            upperPanel.add(openOrderButton);
        }
        if (mDoneButtonAction != null) {
            JButton doneButton = new JButton(mDoneButtonAction);
            doneButton.setName(DONE_BUTTON_NAME);
            upperPanel.add(doneButton);
        }
        return upperPanel;
    }

    public void setLocalOrderStateListener(LocalStateListener<WorkflowItemId, LocalState> listener) {
        mLocalStateListener = listener;
    }

    public Action getOpenButtonAction() {
        return mOpenButtonAction;
    }

    public Action getDoneButtonAction() {
        return mDoneButtonAction;
    }

    public LocalStateListener<WorkflowItemId, LocalState> getLocalOrderStateListener() {
        return mLocalStateListener;
    }

    /**
     * The panel itself is the component handed to the dictation system.
     */
    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public AudioPanelMode getAudioPanelMode() {
        return mAudioPanelMode;
    }
}
