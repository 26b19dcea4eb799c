/*
 * Drives a feedback editor for a signing item: a recipients list and buttons sit above an HTML
 * editor, and together they build and submit a comment through the comments service.
 * updateComments loads an item, resolves its signers and the current user as recipients, and
 * stores an EditorData whose presence marks the editor active; reset drops it again. While active,
 * editor content changes and recipient selection changes both run updateUi, which sets the Send
 * and Clear actions and notifies listeners whether comments are ready to send. sendComments fills
 * a lazily fetched template with order, author and date values, submits the comment, and then
 * clears the editor.
 */
package com.syrobex.rwl.tosign.comments;

import static DataStructures.CollectionUtilities.collect;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;

import static HtmlUtilities.HtmlUtilities.addHtmlAndBodyTags;
import static HtmlUtilities.HtmlUtilities.stripHtmlAndBodyTags;

import static com.google.common.base.Optional.of;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.Sets.newHashSet;
import static com.syrobex.lib.desktoputilities.editor.DefaultEditorPanelFactory.buildDecoratedEditorPanel;
import static com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils.createConfiguredToolBarFactory;
import static com.syrobex.rwl.tosign.ToSignSwingBasedUtils.handleException;
import static com.syrobex.rwl.tosign.comments.CommentsUtils.createAuthorUiStringFunction;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.signing.comments.Comment;
import com.syrobex.datamodels.signing.comments.CommentParameters;
import com.syrobex.datamodels.signing.comments.CommentTemplate;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowManager;
import com.syrobex.rwl.tosign.EditorUtils;
import com.syrobex.rwl.tosign.ToSignSwingBased;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class CommentsEditorImpl implements CommentsEditor {
    /**
     * Each format writes one part of the creation date as its own template value; four or more
     * pattern letters make SimpleDateFormat write the full month name rather than a number.
     */
    private static final SimpleDateFormat COMMENTS_CREATION_DATE_FORMAT_YEAR = new SimpleDateFormat("yyyy");
    private static final SimpleDateFormat COMMENTS_CREATION_DATE_FORMAT_MONTH = new SimpleDateFormat("MMMMMMMMMM");
    private static final SimpleDateFormat COMMENTS_CREATION_DATE_FORMAT_DAY = new SimpleDateFormat("dd");
    private static final String CLEAR_ACTION_UI_STRING = "Clear";

    /**
     * Owns the recipient checkboxes; its selection decides who receives the comment and whether
     * the author gets a copy.
     */
    final RecipientController mRecipientsController;

    final EditorPanel mCommentsEditorPanel;

    private final Editor mCommentsEditor;

    private final CommentsServicesOperation mCommentsServicesOperation;

    private final WorklistDataServiceUser mCurrentUser;

    final ResidentWorkflowManager mResidentWorkflowManager;

    private final JComponent mRootComponent;

    private final Action mSubmitAction;

    private final Action mClearAction;

    private final Collection<CommentsEditorEventListener> mEditorEventListeners;

    private final EditorListener mEditorListener;

    /**
     * Absent while no signing item is loaded; isEditorActive and every listener callback check it
     * before calling get().
     */
    Optional<EditorData> mEditorData;

    // Template processor is created lazily when a first submit is done.
    private Optional<TemplateProcessor> mTemplateProcessor;

    /**
     * Last value sent to listeners through showCommentsFeature; setShowCommentsFeature fires only
     * when this changes.
     */
    private boolean mShowCommentsFeature = false;

    public CommentsEditorImpl(
        WorklistDataServiceUser currentUser,
        PreferenceNodeInterface appPreference,
        CommentsServicesOperation commentsServicesOperation,
        ResidentWorkflowManager residentWorkflowManager,
        DictionaryProvider dictionaryProvider) {
        // Builds an HTML editor from the app preferences and a fresh RecipientsPanel, then hands
        // off to the constructor that tests can call directly.
        this(
                currentUser,
                EditorUtils.createEditorWrapper(
                    checkNotNull(appPreference), ReportType.RIS_HTML, false, dictionaryProvider, "CommentsEditor"),
                commentsServicesOperation,
                residentWorkflowManager,
                new RecipientsPanel(),
                appPreference);
    }

    @VisibleForTesting
    CommentsEditorImpl(
        WorklistDataServiceUser currentUser,
        EditorWrapper<HtmlBasedEditor> editorWrapper,
        CommentsServicesOperation commentsServicesOperation,
        ResidentWorkflowManager residentWorkflowManager,
        RecipientController commentsRecipientPanel,
        PreferenceNodeInterface appPreference) {
        checkNotNull(editorWrapper);
        mResidentWorkflowManager = checkNotNull(residentWorkflowManager);
        mCurrentUser = checkNotNull(currentUser);
        mCommentsServicesOperation = checkNotNull(commentsServicesOperation);
        mRecipientsController = checkNotNull(commentsRecipientPanel);
        mTemplateProcessor = Optional.absent();
        mEditorEventListeners = Lists.newArrayList();

        // The listener is installed before anything else is created, but it returns at once until
        // EditorData exists, so early selection events are ignored.
        mRecipientsController.setRecipientSelectionListener(createRecipientSelectionListener());

        mCommentsEditor = editorWrapper.getEditor();

        // Both actions must exist before createCommentsPanel wraps them in buttons and before
        // reset disables them.
        mSubmitAction = createSubmitAction();
        mClearAction = createClearAction();
        mCommentsEditorPanel =
            buildDecoratedEditorPanel(editorWrapper, createConfiguredToolBarFactory(appPreference, true, true, false));
        mEditorListener = createCommentsEditorListener();
        mRootComponent = createCommentsPanel();

        // Starts inactive with no recipients, an empty disabled editor and disabled actions; the
        // listener list is already created, so the events reset fires reach nobody yet.
        reset();

        // Registered after reset, so the clear that reset starts does not reach the content
        // listener.
        mCommentsEditorPanel.addEditorListener(mEditorListener);
    }

    @Override
    public JComponent getComponent() {
        return mRootComponent;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // Not implemented yet.
    }

    @Override
    public void addEventListener(CommentsEditorEventListener listener) {
        mEditorEventListeners.add(checkNotNull(listener));
    }

    @Override
    public void removeListener(CommentsEditorEventListener listener) {
        mEditorEventListeners.remove(checkNotNull(listener));
    }

    @Override
    public void reset() {
        // Dropping EditorData first makes the selection and content callbacks set off by the
        // clearing below return without calling updateUi.
        mEditorData = Optional.absent();

        mRecipientsController.refresh(ImmutableList.of());
        clearAndEnableEditor(false);

        mSubmitAction.setEnabled(false);
        mClearAction.setEnabled(false);

        clearSubmitActionTooltip();

        fireCommentsReadyToSend(false);

        // Re-sends the current show flag unchanged, so listeners stay in step after a reset.
        fireShowCommentsFeature();
    }

    @Override
    public void setShowCommentsFeature(boolean showCommentsFeature) {
        if (mShowCommentsFeature != showCommentsFeature) {
            mShowCommentsFeature = showCommentsFeature;
            fireShowCommentsFeature();
        }
    }

    @Override
    public boolean isDirty() {
        // True only while an item is loaded and the editor holds text; an inactive editor never
        // counts as dirty, whatever it shows.
        return isEditorActive() && !mCommentsEditorPanel.isDocumentEmpty();
    }

    @Override
    public boolean hasUnsendValidComments() {
        // Reads the submit action's enabled state, which updateUi sets only when there is text and
        // at least one valid recipient.
        return isEditorActive() && mSubmitAction.isEnabled();
    }

    @Override
    public String getContent() {
        return mCommentsEditorPanel.getContent().getContent();
    }

    @Override
    public SigningItemId getSigningItemId() {
        // Returns null while inactive; sendComments checks active state first, so it never submits
        // with a null id.
        if (isEditorActive()) {
            return mEditorData.get().getWorkingItem().getItemId();
        }
        return null;
    }

    @Override
    public void sendComments() throws CommentServiceException {
        DebugUtilities.printTrace("Send Feedback invoked");
        // Throws IllegalStateException if no item is loaded.
        Preconditions.checkState(isEditorActive());

        // Fetches and caches the template on first use; a template service failure escapes from
        // here before anything is submitted.
        Optional<TemplateProcessor> optTp = lazyCreateTemplateProcessor();
        Preconditions.checkState(optTp.isPresent(), "Programmer error, template processor should be present");

        // The selection may include the author; createComment removes the author from the named
        // recipients, and createCommentParameters turns it into the copy-to-author flag.
        List<RecipientInfo> selectedRecipients = mRecipientsController.getSelectedRecipientInfos();

        Comment comment =
            createComment(
                mEditorData.get(), optTp.get(),
                mCommentsEditorPanel.getContent().getContent(),
                selectedRecipients);

        CommentParameters commentParameters = createCommentParameters(mEditorData.get(), selectedRecipients);

        try {
            mCommentsServicesOperation.submitComments(getSigningItemId(), comment, commentParameters);
        } catch (ServiceException e) {
            // On failure the text and selection are left as they were, so the user can try again.
            throw new CommentServiceException("Error submitting comment", e);
        }

        // After success the recipients and text are cleared but EditorData stays, so the editor
        // stays active for another comment on the same item.
        clearAndEnableEditor(true);
    }

    @Override
    public void updateComments(SigningItem signingItem, WorklistOrder leadingOrder) {
        checkNotNull(signingItem);
        checkNotNull(leadingOrder);

        SigningLevel userSigningLevel =
            mResidentWorkflowManager.getResidentWorkflowParameters().getCurrentUserSigningLevel();

        DebugUtilities.printTrace("Update comments for item ID[" + signingItem + "] currentUserSigningLevel["
            + userSigningLevel + "] leadingOrder[" + leadingOrder.toIdString() + "]");

        // Only a canonical signing level can open the editor; callers must check this before
        // calling.
        checkState(userSigningLevel.isCannonical(), "Programmer error: this should have been checked before.");

        mShowCommentsFeature = true;

        // With no signers there is nobody to send to, so the feature is hidden and the editor
        // reset; reset passes the false flag on to listeners.
        List<SigningUser> usersInGroup = CommentsUtils.getSigners(signingItem);
        if (usersInGroup.isEmpty()) {
            mShowCommentsFeature = false;
            reset();
            return;
        }

        List<RecipientInfo> recipients = getRecipientInfos(usersInGroup, mCommentsServicesOperation);

        checkState(!recipients.isEmpty(), "Recipient infos should not be empty.");

        // The current user becomes the author entry; without an email address the editor stays
        // inactive and the Send tooltip explains why, while the feature flag stays true.
        RecipientInfo author = createCurrentUserRecipientInfo(userSigningLevel, mCurrentUser.getUsername());
        if (!author.getEmailAddress().isPresent()) {
            DebugUtilities.printTrace(
                "User[" + mCurrentUser.getUsername()
                    + "] cannot do comments because the email address is not available.");
            reset();
            setSubmitActionTooltip(addHtmlAndBodyTags("You cannot send feedback, your email address is not configured."));
            return;
        }

        setupRecipients(signingItem, leadingOrder, author, recipients);
        fireShowCommentsFeature();
    }

    private void setupRecipients(SigningItem signingItem, WorklistOrder leadingOrder, RecipientInfo author,
            List<RecipientInfo> recipients) {
        // Setting EditorData here makes the editor active, so the refresh and clear below run the
        // selection and content callbacks in full.
        mEditorData = Optional.of(new EditorData(signingItem, author, leadingOrder));

        // Register the list of recipients: from others + author.
        List<RecipientInfo> recipientsList =
            ImmutableList.<RecipientInfo>builder().addAll(recipients).add(author).build();

        DebugUtilities.printTrace(
            "Setup recipients for item ID[" + signingItem + "] author[" + author + "] others[" + recipients + "]");
        mRecipientsController.refresh(recipientsList);
        // The author entry stays disabled until another recipient is selected.
        mRecipientsController.setEnabled(author, false);

        fireCommentsReadyToSend(false);
        // Clears any earlier text and selection, then enables the editor once the clear completes.
        clearAndEnableEditor(true);
    }

    private JPanel createCommentsPanel() {
        // Layout: the recipients list at the top, the button row under it, and the editor filling
        // the rest.
        JPanel panel = new JPanel(new BorderLayout());

        JPanel container = new JPanel(new BorderLayout());

        // Buttons side by side with the same height, aligned to the right.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton button = new JButton(mSubmitAction);
        JButton clearButton = new JButton(mClearAction);
        buttonPanel.add(button);
        buttonPanel.add(clearButton);

        Dimension buttonDim = button.getPreferredSize();
        Dimension clearButtonDim = clearButton.getPreferredSize();
        // Both buttons take the taller preferred height and keep their own widths; for example
        // heights 26 and 24 both become 26.
        clearButtonDim.height = buttonDim.height = Math.max(buttonDim.height, clearButtonDim.height);

        button.setPreferredSize(buttonDim);
        clearButton.setPreferredSize(clearButtonDim);

        container.add(mRecipientsController.getComponent(), BorderLayout.NORTH);
        container.add(buttonPanel, BorderLayout.SOUTH);

        panel.add(container, BorderLayout.NORTH);

        panel.add(mCommentsEditorPanel.getComponent(), BorderLayout.CENTER);

        return panel;
    }

    private void clearComments(Optional<Runnable> cbOnClearCompleted) {
        // The callback, if given, runs when the clear has completed; clearAndEnableEditor uses it
        // to set the editor's enabled state.
        EditorUtils.clearDocumentView(mCommentsEditorPanel, mCommentsEditor, cbOnClearCompleted);
    }

    private EditorListenerAdapter createCommentsEditorListener() {
        return new EditorListenerAdapter() {
            @Override
            public void onContentChanged() {
                // Ignores content changes while no item is loaded, such as the clears done during
                // reset.
                if (!isEditorActive()) {
                    return;
                }
                updateUi();
            }
        };
    }

    private RecipientSelectionListener createRecipientSelectionListener() {
        return new RecipientSelectionListener() {
            @Override
            public void selectionChanged(RecipientInfo info, boolean selected) {
                if (!isEditorActive()) {
                    return;
                }

                // Enable the author entry only when a recipient other than the author is selected.

                List<RecipientInfo> selectedRecipients = mRecipientsController.getSelectedRecipientInfos();
                // Removes the author from the selected list so that only the other recipients are
                // counted; for example {author, X} leaves {X}, so the author stays enabled.
                selectedRecipients.remove(mEditorData.get().getAuthorRecipientInfo());

                boolean enableOtherCheckboxes = !selectedRecipients.isEmpty();
                // When the last other recipient is deselected the author entry is disabled again,
                // so the author cannot be the only recipient.
                mRecipientsController.setEnabled(mEditorData.get().getAuthorRecipientInfo(), enableOtherCheckboxes);
                updateUi();
            }
        };
    }

    /**
     * Active means a signing item has been loaded and EditorData is present.
     */
    final boolean isEditorActive() {
        return mEditorData.isPresent();
    }

    /**
     * Must run on the Swing event thread, because it changes actions and tooltips that buttons
     * show.
     */
    final void updateUi() {
        ensureEventDispatcherThread();

        clearSubmitActionTooltip();

        // With no recipients loaded, nothing can be sent or cleared.
        if (!mRecipientsController.haveRecipients()) {
            mClearAction.setEnabled(false);
            mSubmitAction.setEnabled(false);
            fireCommentsReadyToSend(false);
            return;
        }

        Collection<RecipientInfo> selectedRecipients = mRecipientsController.getSelectedRecipientInfos();

        // A selection without the author always holds another recipient, for example {X}.
        boolean haveOtherRecipient =
            !selectedRecipients.isEmpty()
                && !selectedRecipients.contains(mEditorData.get().getAuthorRecipientInfo());

        // A selection that holds the author counts only if it also holds someone else: {author, X}
        // counts, {author} alone does not.
        boolean haveAuthor =
            (selectedRecipients.size() > 1)
                && selectedRecipients.contains(mEditorData.get().getAuthorRecipientInfo());

        boolean haveRecipient = haveOtherRecipient || haveAuthor;

        boolean emptyEditor = mCommentsEditorPanel.isDocumentEmpty();

        // Comments are ready to send when there are comments defined and at least one recipient.
        boolean readyToSend = !emptyEditor && haveRecipient;

        mSubmitAction.setEnabled(readyToSend);
        // Clear depends only on there being text, not on the recipients.
        mClearAction.setEnabled(!emptyEditor);

        fireCommentsReadyToSend(readyToSend);

        // When ready to send, the tooltip cleared at the start stays empty.
        if (readyToSend) {
            return;
        }

        handleWarningMessageUi(selectedRecipients, haveRecipient, emptyEditor);
    }

    private void handleWarningMessageUi(Collection<RecipientInfo> selectedRecipients, boolean haveRecipient,
            boolean emptyEditor) {
        if (selectedRecipients.isEmpty()) {
        }

        List<String> messages = Lists.newArrayList();

        // Messages are joined with " - ", so with no recipient and no text the tooltip reads "No
        // recipient selected - Missing Feedback text".
        if (!haveRecipient) {
            messages.add("No recipient selected");
        }

        if (emptyEditor) {
            messages.add("Missing Feedback text");
        }

        setSubmitActionTooltip(addHtmlAndBodyTags(Joiner.on(" - ").join(messages)));
    }

    private void clearSubmitActionTooltip() {
        setSubmitActionTooltip(null);
    }

    private void setSubmitActionTooltip(String tooltip) {
        // A null value removes the tooltip.
        mSubmitAction.putValue(AbstractAction.SHORT_DESCRIPTION, tooltip);
    }

    private Action createSubmitAction() {
        return new AbstractAction("Send Feedback", SEND_FEEDBACK_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Errors are reported to the user in a dialog; the message function always
                    // returns an empty Optional.
                    sendComments();
                } catch (CommentServiceException ce) {
                    DebugUtilities.printException("Error submitting feedback.", ce);
                    handleException(
                            "Send Feedback",
                            ce,
                            mResidentWorkflowManager.getResidentWorkflowParameters(),
                            ToSignSwingBased.DialogProvider.DEFAULT,
                            msg -> java.util.Optional.empty());
                }
            }
        };
    }

    private Action createClearAction() {
        return new AbstractAction(CLEAR_ACTION_UI_STRING) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears both the selection and the text but keeps the editor enabled and the item
                // loaded.
                clearAndEnableEditor(true);
                fireCommentsReadyToSend(false);
            }
        };
    }

    final void clearAndEnableEditor(final boolean enableEditor) {
        // The enabled state is applied only once the document clear has completed, through the
        // callback.
        Optional<Runnable> cbOnClearCompleted = of(new Runnable() {
            @Override
            public void run() {
                mCommentsEditorPanel.getComponent().setEnabled(enableEditor);
            }
        });

        // First clear the recipients and then clear the actual document text.
        mRecipientsController.deselectAll();
        clearComments(cbOnClearCompleted);
    }

    private Optional<TemplateProcessor> lazyCreateTemplateProcessor() throws CommentTemplateUnavailableException {
        // The template is fetched from the service once, and later calls reuse it.
        if (mTemplateProcessor.isPresent()) {
            return mTemplateProcessor;
        }

        try {
            CommentTemplate template = mCommentsServicesOperation.getCommentTemplate();
            mTemplateProcessor = of((TemplateProcessor) new DefaultTemplateProcessor(template));
            return mTemplateProcessor;
        } catch (ServiceException e) {
            // A failed fetch leaves the cache empty, so the next send asks the service again.
            throw new CommentTemplateUnavailableException("Error fetching comment template", e);
        }
    }

    private static List<RecipientInfo> getRecipientInfos(Collection<SigningUser> signingUsers,
            final CommentsServicesOperation commentsServicesOperation) {
        // Maps each signing user to a RecipientInfo through the comments service, one entry per
        // user.
        List<RecipientInfo> recipients =
            collect(signingUsers, new Function<SigningUser, RecipientInfo>() {
                @Override
                public RecipientInfo apply(SigningUser recipient) {
                    return CommentsUtils.createRecipientInfoFromSigningUser(commentsServicesOperation, recipient);
                }
            });
        return recipients;
    }

    private RecipientInfo createCurrentUserRecipientInfo(SigningLevel signingLevel, String currentUsername) {
        Optional<SigningLevel> cannonicalSigningLevel = of(signingLevel);

        // Prefers the service's record for the user, which carries its own name, email and signing
        // level.
        Optional<UserInformation> userInfo = CommentsUtils.getUserInfo(mCommentsServicesOperation, currentUsername);

        if (userInfo.isPresent()) {
            return CommentsUtils.createRecipientInfo(currentUsername, userInfo.get().getUserPersonName(), userInfo
                    .get()
                    .getEmailAddress(), userInfo.get().getSigningLevel(), createAuthorUiStringFunction(), false);
        }

        // If we can't get more info, we create a recipient info from the current user.
        return CommentsUtils.createRecipientInfo(currentUsername, new WorklistPersonName(mCurrentUser.getFirstName(),
                mCurrentUser.getLastName()), mCurrentUser.getEmailAddress(), cannonicalSigningLevel, createAuthorUiStringFunction(), false);
    }

    private static Comment createComment(EditorData editorData, TemplateProcessor templateProcessor,
            String documentContent, Collection<RecipientInfo> allRecipients) {
        Date creationTime = new Date();

        // A set drops duplicates; with the author removed it must still hold someone, otherwise
        // checkState throws IllegalStateException.
        Set<RecipientInfo> recipients = Sets.newHashSet(allRecipients);
        recipients.remove(editorData.getAuthorRecipientInfo());
        checkState(!recipients.isEmpty());
        WorklistPatient patient = editorData.getLeadingOrder().getPatient();
        // A placeholder text stands in for the patient id when the order has no patient.
        String patientId = (patient != null) ? patient.getPatientId() : "[Patient ID unavailable]";

        // Build the template parameters.
        TemplateProcessor.TemplateParameters templateParams =
            DefaultTemplateParameters.builder()
                .setAccessionNumber(editorData.getLeadingOrder().getAccessionNumber())
                .setAuthor(editorData.getAuthorRecipientInfo().getWorklistPersonName())
                .setCommentDateYear(COMMENTS_CREATION_DATE_FORMAT_YEAR.format(creationTime))
                .setCommentDateMonth(COMMENTS_CREATION_DATE_FORMAT_MONTH.format(creationTime))
                .setCommentDateDay(COMMENTS_CREATION_DATE_FORMAT_DAY.format(creationTime))
                .setPatientId(patientId)
                .addRecipients(
                    newHashSet(
                        collect(recipients, createWorklistPersonNameExtractor()))).build();

        String body =
            templateProcessor.getCommentText(templateParams, stripHtmlAndBodyTags(documentContent));

        String subject = templateProcessor.getSubjectText(templateParams);

        // One Date supplies both the date parts of the template and the creation time in
        // milliseconds, so the two always match.
        return Comment.builder().setSubject(subject).setContent(body, "text/html").setCreationTime(creationTime.getTime()).build();
    }

    private static CommentParameters createCommentParameters(EditorData editorData, Collection<RecipientInfo> allRecipients) {
        List<String> recipients = collect(allRecipients, createPacsUsernameExtractor());
        // List.remove reports whether the author's PACS username was present; for example [x,
        // author] becomes [x] with copy to author set to true.
        boolean sendCopyToAuthor = recipients.remove(editorData.getAuthorRecipientInfo().getPacsUsername());
        return CommentParameters.builder().addRecipients(recipients).setSendCopyToAuthor(sendCopyToAuthor).build();
    }

    final void fireCommentsReadyToSend(boolean commentsReadyToSend) {
        // Listeners are called in the order they were added, on the calling thread.
        for (CommentsEditorEventListener next : mEditorEventListeners) {
            next.commentsReadyToSend(commentsReadyToSend);
        }
    }

    private void fireShowCommentsFeature() {
        for (CommentsEditorEventListener next : mEditorEventListeners) {
            next.showCommentsFeature(mShowCommentsFeature);
        }
    }

    @Override
    public void dispose() {
        // Listeners are dropped before the editor is destroyed, so no events from the teardown
        // reach them.
        mEditorEventListeners.clear();
        mCommentsEditorPanel.removeEditorListener(mEditorListener);
        mCommentsEditor.destroy();
    }

    private static Function<RecipientInfo, String> createPacsUsernameExtractor() {
        return new Function<RecipientInfo, String>() {
            @Override
            public String apply(RecipientInfo input) {
                return input.getPacsUsername();
            }
        };
    }

    private static Function<RecipientInfo, WorklistPersonName> createWorklistPersonNameExtractor() {
        return new Function<RecipientInfo, WorklistPersonName>() {
            @Override
            public WorklistPersonName apply(RecipientInfo input) {
                return input.getWorklistPersonName();
            }
        };
    }

    /**
     * Holds what stays fixed while one item is being commented on: the item, its author entry and
     * the leading order.
     */
    static class EditorData {
        private final SigningItem mWorkingItem;
        private final RecipientInfo mAuthorRecipientInfo;
        private final WorklistOrder mLeadingOrder;

        public EditorData(SigningItem workingItem, RecipientInfo authorRecipientInfo, WorklistOrder leadingOrder) {
            mWorkingItem = workingItem;
            mAuthorRecipientInfo = authorRecipientInfo;
            mLeadingOrder = leadingOrder;
        }

        public SigningItem getWorkingItem() {
            return mWorkingItem;
        }

        public RecipientInfo getAuthorRecipientInfo() {
            return mAuthorRecipientInfo;
        }

        public WorklistOrder getLeadingOrder() {
            return mLeadingOrder;
        }
    }
}
