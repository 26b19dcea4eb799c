/*
 * Asks the user to confirm that unsaved report changes may be discarded before a template switch,
 * and reports approval through a listener callback. requestTemplateChange only queues the work on
 * the Swing event thread and returns at once. The queued task shows a modal two-button dialog over
 * the parent view's window, and the listener is called only when the discard button is chosen.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import static com.google.common.base.Preconditions.checkNotNull;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingLocalization;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Asks the user to approve discarding the report changes before a template change.
 */
public class TemplateChangeApprover {

    public interface TemplateChangeApproverListener {
        void templateChangeApproved(MultiMethodDictationTemplate template);
    }

    /**
     * The dialog is placed over the window that contains this component.
     */
    private final JComponent mParentView;

    public TemplateChangeApprover(JComponent parentView) {
        mParentView = checkNotNull(parentView);
    }

    public void requestTemplateChange(final MultiMethodDictationTemplate template, final TemplateChangeApproverListener listener) {
        checkNotNull(listener);
        // The listener is never called during this method; it may be called on a later
        // event-thread turn, or never.
        SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
            doRequestTemplateChange(template, listener);
        }});
    }

    /**
     * Package-private, so the dialog logic can be called directly without the event-queue step.
     */
    final void doRequestTemplateChange(MultiMethodDictationTemplate template, TemplateChangeApproverListener listener) {
        String discardButtonName = MultiMethodReportingLocalization.getString("TemplateChangeApprover.Discard.Button.Name");
        String cancelButtonName = MultiMethodReportingLocalization.getString("TemplateChangeApprover.Cancel.Button.Name");

        // The dialog returns an index into this array, so index 0 is discard and index 1 is
        // cancel.
        String[] buttonNames = { discardButtonName, cancelButtonName };
        int buttonClicked = JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(mParentView), MultiMethodReportingLocalization
                .getString("TemplateChangeApprover.ChangingTemplate.OptionDialog.Message")
                + MultiMethodReportingLocalization.getString("TemplateChangeApprover.ChangingTemplate.OptionDialog.Title"), "Discard report changes?",
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttonNames, null);
        if (buttonClicked < 0) {
            // The dialog was closed without choosing a button.
            return;
        }

        // Comparing the chosen label with the discard label means cancel, index 1, does nothing;
        // index 0 approves the given template.
        if (discardButtonName.equals(buttonNames[buttonClicked])) {
            listener.templateChangeApproved(template);
        }
    }
}
