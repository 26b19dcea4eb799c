/*
 * Small Swing view for writing a billing note on one order and sending it. The single panel
 * switches between three states: a send-comment button, a comment editor with Send and Cancel, and
 * a status label. Send builds an ExternalNote from the order's accession number, patient id,
 * invoice number and the latest comment text, then sends it off the event thread. On success a
 * sent label shows for seven seconds before returning to the button; on failure an error dialog
 * appears and the editor returns with its text intact. Without a note sender, create returns an
 * empty placeholder panel.
 */
package com.syrobex.rwl.billinginformation;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.datamodels.externalnote.ExternalNote;
import com.syrobex.datamodels.externalnote.ExternalNoteIdentifier;
import com.syrobex.datamodels.externalnote.ExternalNoteType;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.guiutilities.View.JComponentView;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.billinginformation.BillingInformationFeature.BillingNoteSender;
import com.syrobex.rwl.workflowquality.CommentsComponent;
import com.syrobex.rwl.workflowquality.CommentsComponentImpl;
import com.syrobex.tools.lib.CompositeDestroyable;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Objects;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class BillingNoteSenderView
    implements JComponentView
{
    private static final String ERROR_SENDING_TITLE = BillingInformationLocalization.getString(
        "BillingNoteSenderView.SendErrorDialog.Title");
    private static final String ERROR_SENDING_MESSAGE = BillingInformationLocalization.getString(
        "BillingNoteSenderView.SendErrorDialog.Message");
    static final String SENDING_LABEL = BillingInformationLocalization.getString(
        "BillingNoteSenderView.Sending.Label");
    private static final String COMMENT_SENT_LABEL = BillingInformationLocalization.getString(
        "BillingNoteSenderView.CommentSent.Label");
    private static final String SEND_COMMENT_BUTTON = BillingInformationLocalization.getString(
        "BillingNoteSenderView.SendComment.Button");
    static final String SEND_COMMENT_TOOLTIP  = BillingInformationLocalization.getString(
        "BillingNoteSenderView.SendComment.Tooltip");
    private static final String SEND_BUTTON = BillingInformationLocalization.getString(
        "BillingNoteSenderView.Send.Button");
    private static final String CANCEL_BUTTON = BillingInformationLocalization.getString(
        "BillingNoteSenderView.Cancel.Button");
    /**
     * Milliseconds, so the sent label stays visible for 7 seconds before handleSuccess's timer
     * resets the view.
     */
    private static final int MESSAGE_DELAY = 7000;

    private final CompositeDestroyable mDestroyer = CompositeDestroyable.create();
    final CommentsComponent mCommentsComponent;
    private final Action mNewAction;
    private final Action mCancelAction;
    final Action mSendAction;
    private final JComponent mMainContainer;
    private final BillingNoteSender mNoteSender;
    private final WorkflowItemId mWorkflowItemId;
    private final String mInvoiceNumber;

    /**
     * Latest comment text pushed by the comments component subscription; extractNote reads it when
     * Send is pressed.
     */
    String mComment;

    /**
     * Chooses between the full sending view and a placeholder, so callers need not check for a
     * sender themselves.
     */
    static JComponentView create(WorkflowItemId workflowItemId, String invoiceNumber,
        Optional<BillingNoteSender> noteSenderOpt)
    {
        if (noteSenderOpt.isPresent())
        {
            return new BillingNoteSenderView(workflowItemId, invoiceNumber, noteSenderOpt.get());
        }
        else
        {
            // Placeholder with nothing to release; getComponent returns a new empty themed panel
            // on each call.
            return new JComponentView()
            {
                @Override
                public void destroy()
                {
                }

                @Override
                public JComponent getComponent()
                {
                    return createPanel();
                }
            };
        }
    }

    private BillingNoteSenderView(WorkflowItemId workflowItemId, String invoiceNumber,
        BillingNoteSender noteSender)
    {
        mWorkflowItemId = Objects.requireNonNull(workflowItemId);
        mNoteSender = Objects.requireNonNull(noteSender);
        // The invoice number goes into every note's identifier, so a blank one is rejected up
        // front.
        Preconditions.checkArgument(!StringCheck.isStringBlank(invoiceNumber));
        mInvoiceNumber = invoiceNumber;
        mCommentsComponent = new CommentsComponentImpl(Observable.empty());
        mDestroyer.push(mCommentsComponent);
        mNewAction = createNewAction();
        mCancelAction = createCancelAction();
        // The send action must exist before the subscription below, because the subscription
        // toggles its enabled state.
        mSendAction = createSendAction();

        mMainContainer = createPanel();

        subscribeToCommentsChangedEvents(mCommentsComponent);
        // Starts in the button state; the editor is only shown after the button is pressed.
        showNewNoteButton();
    }

    @Override
    public JComponent getComponent()
    {
        return mMainContainer;
    }

    @Override
    public void destroy()
    {
        mCommentsComponent.destroy();
    }

    private Subscription subscribeToCommentsChangedEvents(CommentsComponent model)
    {
        return model
            .getCommentText()
            .subscribe(new Action1<String>()
            {
                @Override
                public void call(String commentText)
                {
                    mComment = commentText;
                    // Send is enabled only for non-blank text; for example, a comment of only
                    // spaces leaves it disabled.
                    mSendAction.setEnabled(!StringCheck.isStringBlank(commentText));
                }
            });
    }

    private Action createNewAction()
    {
        return new AbstractAction(SEND_COMMENT_BUTTON)
        {
            {
                putValue(SHORT_DESCRIPTION, SEND_COMMENT_TOOLTIP);
            }
            @Override
            public void actionPerformed(ActionEvent event)
            {
                showEnterCommentUi();
                // Focus is requested after the editor has been added to the panel by
                // showEnterCommentUi.
                mCommentsComponent.requestFocusIn();
            }
        };
    }

    /**
     * Static so the placeholder view in create can build the same themed, empty panel without an
     * instance.
     */
    static JComponent createPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(SyrobexTheme.getPreviewPaneBackgroundColor());
        return panel;
    }

    private Action createCancelAction()
    {
        return new AbstractAction(CANCEL_BUTTON)
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                reset();
            }
        };
    }

    private Action createSendAction()
    {
        return new AbstractAction(SEND_BUTTON)
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // Replacing the editor with the label removes the Send button while the note is in
                // flight, so it cannot be pressed twice.
                showLabel(SENDING_LABEL);
                sendNoteAsync(extractNote());
            }
        };
    }

    /**
     * The work runs asynchronously, but EVENT_THREAD_INVOKER delivers the success and exception
     * callbacks on the Swing event thread, where these panel changes belong.
     */
    final void sendNoteAsync(ExternalNote note)
    {
        CallableUtilities.executeAsync(() -> {
            mNoteSender.sendNote(note);
            return null;
        })
            .setInvoker(Invoker.EVENT_THREAD_INVOKER)
            .onSuccess((_Void) -> handleSuccess())
            .onException(e -> {
                DebugUtilities.printException(e, "Error sending note " + note);
                showErrorDialog(note);
                // The comments component is not reset on failure, so the user's text is still
                // there to retry.
                showEnterCommentUi();
            });
    }

    private void showErrorDialog(ExternalNote note)
    {
        MultiMonitorOptionDialog.showMessageDialog(
            GuiUtilities.getAncestorOfClass(mMainContainer, JFrame.class),
            ERROR_SENDING_MESSAGE,
            ERROR_SENDING_TITLE,
            JOptionPane.ERROR_MESSAGE);
    }

    private void handleSuccess()
    {
        showLabel(COMMENT_SENT_LABEL);
        // One-shot timer; a Swing Timer fires on the event thread, so reset can safely rebuild the
        // panel.
        Timer timer = new Timer(MESSAGE_DELAY, (e) -> reset());
        timer.setRepeats(false);
        timer.start();
    }

    final void reset()
    {
        // Clears the typed text before going back to the button state, so the next note starts
        // empty.
        mCommentsComponent.reset();
        showNewNoteButton();
    }

    final ExternalNote extractNote()
    {
        ExternalNoteIdentifier identifier = new ExternalNoteIdentifier(
            new AccessionNumber(mWorkflowItemId.getAccessionNumber()),
            new PatientId(mWorkflowItemId.getPatientId()),
            mInvoiceNumber);
        // Uses the comment as it stood when Send was pressed.
        return new ExternalNote(identifier, ExternalNoteType.BILLING, mComment);
    }

    final void showLabel(String labelText)
    {
        // Every show method clears the panel first, so exactly one state is visible, then
        // revalidates so the new layout takes effect.
        mMainContainer.removeAll();
        mMainContainer.add(new JLabel(labelText),
            new GridBagBuilder()
                .setLocation(0, 0)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                .setSize(2, 2)
                .setInsets(0, 0, 0, 5)
                .getConstraints());
        mMainContainer.revalidate();
    }

    private JComponent buildFormButtonPanel()
    {
        // One row, two equal columns with a 5 pixel gap, holding Send then Cancel.
        JPanel buttonBarPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        buttonBarPanel.setOpaque(false);
        buttonBarPanel.add(new JButton(mSendAction));
        buttonBarPanel.add(new JButton(mCancelAction));
        return buttonBarPanel;
    }

    private void showNewNoteButton()
    {
        mMainContainer.removeAll();
        // NONE fill keeps the button at its natural size, and the WEST anchor keeps it
        // left-aligned within the weighted cell.
        mMainContainer.add(new JButton(mNewAction),
            new GridBagBuilder()
                .setLocation(0, 0)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 1, 0)
                .getConstraints());
        mMainContainer.revalidate();
    }

    final void showEnterCommentUi()
    {
        mMainContainer.removeAll();
        // The editor spans both columns in row 0 and grows in both directions; the button bar sits
        // right-aligned below it in column 1.
        mMainContainer.add(mCommentsComponent.getComponent(),
            new GridBagBuilder()
                .setLocation(0, 0)
                .setSize(2, 1)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.BOTH, 1, 1)
                .getConstraints());

        mMainContainer.add(buildFormButtonPanel(),
            new GridBagBuilder()
                .setLocation(1, 1)
                .setAnchor(GridBagConstraints.EAST)
                .setFill(GridBagConstraints.NONE, 1, 0).getConstraints());
        mMainContainer.revalidate();
    }
}
