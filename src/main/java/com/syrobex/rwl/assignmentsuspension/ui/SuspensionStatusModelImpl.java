/*
 * Renders each suspension status onto the toggle action, its button and the status label, and
 * remembers the last status so the presenter can read it back. In the settled statuses the button
 * names what a click would do: Suspend when resumed, Resume when suspended. During the three
 * transitional statuses it is disabled. Only RESUMED and SUSPENDED show label text, and an error
 * passed with them replaces that text with a warning icon and a fixed message.
 */
package com.syrobex.rwl.assignmentsuspension.ui;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache.loadImage;
import static com.syrobex.rwl.assignmentsuspension.ui.AssignmentSuspensionStatus.RESUMED;
import static com.syrobex.rwl.assignmentsuspension.ui.SuspensionTransitionError.ERROR_QUERYING;
import static com.syrobex.rwl.assignmentsuspension.ui.SuspensionTransitionError.ERROR_RESUMING;
import static com.syrobex.rwl.assignmentsuspension.ui.SuspensionTransitionError.ERROR_SUSPENDING;
import static java.awt.Font.BOLD;
import static java.awt.Font.PLAIN;
import static javax.swing.Action.NAME;
import static javax.swing.Action.SHORT_DESCRIPTION;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class SuspensionStatusModelImpl implements AssignmentSuspensionPresenter.SuspensionStatusModel {

    private static final Icon ERROR_ICON = loadImage("warning.png", 14, 14);
    /**
     * Holds one user-facing message for each of the three transition errors; the label's error
     * text comes only from this map.
     */
    private static final ImmutableMap<SuspensionTransitionError, String> ERROR_UI_MESSAGES = ImmutableMap
            .of(ERROR_QUERYING, "Unable to query worklist assignment status",
                    ERROR_RESUMING, "Error resuming worklist assignment",
                    ERROR_SUSPENDING, "Error suspending worklist assignment");
    private static final boolean ENABLED = true;
    private static final boolean DISABLED = false;

    private final Action mAction;
    private final JComponent mButton;
    private final JLabel mLabel;
    /**
     * getStatus reports RESUMED before the first setStatus, while the widgets still show what the
     * builder gave them. The first refresh therefore captures RESUMED as the fallback for a failed
     * query.
     */
    private AssignmentSuspensionStatus mStatus = RESUMED;

    public SuspensionStatusModelImpl(Action action, JComponent button, JLabel label) {
        mAction = checkNotNull(action);
        mButton = checkNotNull(button);
        mLabel = checkNotNull(label);
    }

    @Override
    public AssignmentSuspensionStatus getStatus() {
        return mStatus;
    }

    @Override
    public void setStatus(AssignmentSuspensionStatus newStatus, Optional<SuspensionTransitionError> error) {
        mStatus = checkNotNull(newStatus);
        switch (newStatus) {
            // The transitional cases clear the label and ignore any error passed with them.
            case QUERYING:
                updateStatusButton(DISABLED, "Suspend", "Querying server for assignment status...");
                clearStatusLabel();
                break;
            case RESUMED:
                updateStatusButton(ENABLED, "Suspend", "Do not assign me any new orders");
                // RESUMED has empty text, so without an error the label is blank; with an error it
                // shows the icon and message in the button foreground colour.
                updateStatusLabel("", SyrobexTheme.getButtonForeground(), error);
                break;
            // RESUMING keeps the suspended colour and bold font of SUSPENDED, so the button still
            // looks suspended until the change succeeds or fails.
            case RESUMING:
                updateStatusButton(DISABLED, "Resume", "Resuming worklist assignment...",
                        SyrobexTheme.getWorklistAssignmentSuspendedBackgroundColor(), BOLD);
                clearStatusLabel();
                break;
            case SUSPENDED:
                updateStatusButton(ENABLED, "Resume", "Assign me new orders",
                        SyrobexTheme.getWorklistAssignmentSuspendedBackgroundColor(), BOLD);
                updateStatusLabel("Order Assignment suspended",
                        SyrobexTheme.getWorklistAssignmentSuspendedBackgroundColor(), error);
                break;
            case SUSPENDING:
                updateStatusButton(DISABLED, "Suspend", "Suspending worklist assignment...");
                clearStatusLabel();
                break;
            default:
                throw new IllegalStateException("Unknown status: " + newStatus.name());
        }
    }

    private void updateStatusButton(boolean enabled, String name, String description) {
        updateStatusButton(enabled, name, description, SyrobexTheme.getButtonBackground(), PLAIN);
    }

    private void updateStatusButton(boolean enabled, String name, String description, Color background, int style) {
        mAction.setEnabled(enabled);
        mAction.putValue(NAME, name);
        mAction.putValue(SHORT_DESCRIPTION, description);
        // deriveFont with an int argument changes only the style, keeping the current family and
        // size.
        mButton.setFont(mButton.getFont().deriveFont(style));
        mButton.setBackground(background);
    }

    private void updateStatusLabel(String statusText, Color statusTextColor,
            Optional<SuspensionTransitionError> error) {
        mLabel.setForeground(statusTextColor);

        // An error takes precedence over the status text; its message is looked up by the enum
        // value.
        if (error.isPresent()) {
            setStatusErrorText(getErrorUIMessage(error.get()));
        } else {
            setStatusText(statusText);
        }
    }

    private void clearStatusLabel() {
        setStatusText("");
    }

    private void setStatusText(String statusText) {
        // Clearing the icon keeps the warning from an earlier error from lingering beside normal
        // text.
        mLabel.setIcon(null);
        mLabel.setText(statusText);
    }

    private void setStatusErrorText(String statusErrorText) {
        mLabel.setIcon(ERROR_ICON);
        mLabel.setText(statusErrorText);
    }

    private static String getErrorUIMessage(SuspensionTransitionError error) {
        return ERROR_UI_MESSAGES.get(error);
    }
}
