/*
 * Shows, creates and edits the single critical-result communication tied to an order's accession
 * number inside one Swing container. A call to getCriticalResultComponent records the order and
 * starts a background fetch. Its listener passes the result to handleLoadResult, which picks the
 * next panel state. Every state change goes through updateState, which must run on the event
 * dispatch thread, refuses a move to the current state, remembers the previous state and rebuilds
 * mContainer from scratch in buildCriticalResultPanel. mLoadedResultCommunication is shared by all
 * of these: non-null means the form edits an existing communication. A save sends the form's
 * values to the service and comes back through the same listener, so the listener uses the current
 * state to tell a failed load from a failed save. The injected strategy decides which features
 * exist, how the form is laid out and when its input is valid.
 */
package com.syrobex.rwl.criticalresult;

import static com.syrobex.datamodels.reportworkflow.ResultFieldLabel.Language.ENGLISH;
import static com.syrobex.rwl.criticalresult.CriticalResultLocalization.getString;
import static com.syrobex.tools.lib.concurrent.CallableUtilities.execute;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import HtmlUtilities.HtmlUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.criticalresultservice.lib.CriticalResultServices1;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.criticalresultservice.lib.exception.DuplicateCriticalResultServiceException;
import com.syrobex.criticalresultservice.lib.exception.OutdatedCriticalResultServiceException;
import com.syrobex.datamodels.reportworkflow.ResultAction;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultCommunicationFilter;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.OrderPriorityUtils;
import com.syrobex.lib.guiutilities.text.FixedLengthPlainDocument;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ReadyToCloseCommand;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.CriticalResultService;
import com.syrobex.rwl.orderinfo.OrderSummaryPanel.ReferringDoctorInfoExtractor;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowActorUtils;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

/**
 * Each instance owns one container and keeps the same combo boxes, text components, add button and
 * OK button for its whole life. Every rebuild reinserts these widgets, so values the user typed
 * survive a move from the form to the saving label and back.
 */
@SuppressWarnings({"PMD.ExcessivePublicCount","Convert2Lambda","PMD.TooManyFields"})
public class CriticalResultPanel {

    // All labels and messages are looked up once, when the class loads, through the localization
    // helper, so a later change of locale does not reach instances built afterwards.
    protected static final String PANEL_TITLE = getString(
            "CriticalResultPanel.CriticalResults.Panel.Title");

    protected static final String INSTRUCTION_LABEL = getString("CriticalResultPanel.Instruction.Label");
    private static final String LOAD_LABEL = getString("CriticalResultPanel.Loading.Label");
    private static final String REFRESHING_LABEL = getString("CriticalResultPanel.Refreshing.Label");
    private static final String SAVE_LABEL = getString("CriticalResultPanel.Sending.Label");
    private static final String NO_COMMUNICATION = getString("CriticalResultPanel.NoResultCommunication.Message");
    private static final String ERROR_SAVING = getString(
            "CriticalResultPanel.ErrorSubmittingCommunication.Message");
    private static final String ERROR_LOADING = getString("CriticalResultPanel.ErrorLoadingCommunication.Message");
    private static final String ERROR_SAVING_TITLE = getString(
            "CriticalResultPanel.ErrorSubmittingCommunication.Title");
    private static final String WARNING_SAVING_OUTDATED_CRITICAL_RESULT = getString(
            "CriticalResultPanel.WarningOutdatedCriticalResult.Message");
    private static final String WARNING_SAVING_DUPLICATE_CRITICAL_RESULT = getString(
            "CriticalResultPanel.WarningSavingDuplicateCriticalResult.Message");
    private static final String ERROR_LOADING_TITLE = getString(
            "CriticalResultPanel.ErrorLoadingCommunication.Title");
    private static final String ADD_LABEL = getString("CriticalResultPanel.New.Label");

    private static final String EDIT_LABEL = getString("CriticalResultPanel.Edit.Label");
    private static final String ACTION_LABEL = getString("CriticalResultPanel.Action.Label");
    private static final String OK_LABEL = getString("CriticalResultPanel.Ok.Label");
    private static final String CANCEL_LABEL = getString("CriticalResultPanel.Cancel.Label");

    protected static final String FINDING_LABEL = getString("CriticalResultPanel.Finding.Label");
    private static final String COMMUNICATED_TO_LABEL = getString("CriticalResultPanel.CommunicatedTo.Label");
    protected static final String DEFAULT_FINDING_ITEM = getString(
            "CriticalResultPanel.SelectDiagnosis.ComboBox.Item");
    protected static final String CUSTOM_FINDING_ITEM = getString(
            "CriticalResultPanel.CustomDiagnosis.ComboBox.Item");
    protected static final String DEFAULT_LEVEL_ITEM = getString("CriticalResultPanel.SelectLevel.ComboBox.Item");
    protected static final String DEFAULT_COMMENT_LABEL = getString("CriticalResultPanel.Comments.Label");

    protected static final String CREATED_BY = getString("CriticalResultPanel.CreatedBy.Label");
    protected static final String COMMUNICATED_BY = getString("CriticalResultPanel.CommunicatedBy.Label");
    protected static final String PRIORITY = getString("CriticalResultPanel.Priority.Label");
    private static final String ACCESSION_NUMBER_MESSAGE = getString(
            "CriticalResultPanel.AccessionNumber.Message");
    private static final String UNSENT_RESULT_MESSAGE = getString(
            "CriticalResultPanel.UnsentResultCommunication.Message");

    private static final String SEE_OTHER_CHANGES_MESSAGE = getString(
            "CriticalResultPanel.SeeOtherChanges.Message");

    private static final String MAKE_CHANGES_SAVE_AGAIN_MESSAGE = getString(
            "CriticalResultPanel.MakeChangesSaveAgain.Message");

    // Row count for the comments area. init also uses the preferred size at this height as the
    // minimum size.
    protected static final int TEXT_COMPONENT_ROWS = 4;
    // Pixels added to both the width and the height of the comments scroll pane's minimum size. A
    // text area whose minimum is 200x64 gives a scroll pane minimum of 203x67.
    private static final int SCROLLPANE_PADDING = 3;

    // Pattern that puts the hour and minute before the month, day and year, joined by the literal
    // word "on".
    public static final SimpleDateFormat TIME_FIRST_DATE_FORMAT = new SimpleDateFormat("HH:mm 'on' MMM dd, yyyy");

    // The FixedLengthPlainDocument instances built in the constructor and in initFindingsComboBox
    // enforce these caps on the recipient field, the editable finding text and the comments.
    private static final int MAXIMUM_CHARACTERS_COMMUNICATED_TO_FIELD = 50;
    private static final int MAXIMUM_CHARACTERS_FINDING_FIELD = 100;
    private static final int MAXIMUM_CHARACTERS_COMMENT_FIELD = 15000;

    // Rows the findings drop-down shows before it scrolls. Separators count as rows.
    private static final int FINDINGS_ITEM_COUNT = 20;

    // Shared counter that gives each new panel a distinct name suffix for trace messages. Because
    // of the post-increment, the first panel is "CriticalResultPanel-0" and the third is
    // "CriticalResultPanel-2".
    private static int mCount = 0;

    // Used in trace messages and handed to the strategy when sending to an assistant.
    String mPanelName;
    private final Action mAddAction;
    private final AbstractButton mAddButton ;
    private final JTextArea mCommentsTextArea;
    private final JTextField mCommunicatedToTextComponent;
    private final JLabel mCommunicatedToLabel = new JLabel(COMMUNICATED_TO_LABEL);
    private final AbstractButton mOkButton;

    // Holds mixed items: the placeholder string, finding label strings, JSeparator rows between
    // level groups and, in most builds, the custom-finding string.
    private final JComboBox mFindingsComboBox;
    // Holds the placeholder string (unless only one level is shown) followed by
    // ResultPriorityLevel objects. getSelectedPriorityLevel and getSelectedPriorityLevelLabel
    // therefore test the item's type.
    private final JComboBox mPriorityLevelComboBox;
    // Filled with the configured legacy priority strings. resetFormFields selects index 0, and the
    // selected index and string go to the strategy on save.
    private final JComboBox mPriorityField;
    private final JPanel mContainer;

    // Current state. The package-private handlers compare against it to decide between load and
    // save error paths and between the summary and the form after a fetch.
    CriticalResultPanelState mCriticalResultPanelState;
    // State before the last updateState call. restorePreviousState goes back to it after a generic
    // save failure.
    private CriticalResultPanelState mPreviousCriticalResultPanelState;

    final CriticalResultService mCriticalResultService;

    // Null means the form creates a new communication. Non-null means edit mode, and saves copy
    // from this object. Every successful load or save replaces it, including with null.
    private ResultCommunication mLoadedResultCommunication = null;
    private final String mUsername;
    // Set only on the first getCriticalResultComponent call. Later fetches, including those after
    // invalidate, reuse it.
    String mAccessionNumber;
    private String mWorkOrderRefPhysicianInfo;
    private boolean mIsEditablePanel;
    // Set by invalidate and cleared in the load listener's finally step after every background
    // call, for saves as well as loads.
    boolean mIsInvalidated = false;
    // Priority codes of the order. shouldOpenCreateFormAutomatically intersects them with
    // mAutoFormOpenPriorities.
    private ImmutableSet<String> mOrderPriorityCodes;
    private final ImmutableList<String> mLegacyPriorities;
    private final ImmutableList<ResultFinding> mInitialResultFindings;
    // Last element of the sorted levels. The findings listener selects it when a custom finding is
    // chosen while the level is still the placeholder. It stays null when no levels are
    // configured.
    private ResultPriorityLevel mLeastUrgentPriorityLevel = null;
    private final CriticalResultPanelStrategy mPanelStrategy;
    private final ImmutableSet<String> mAutoFormOpenPriorities;
    private final boolean mDisplayOnlyHighestPriorityLevelOnFormAutoOpen;
    private CriticalResultFindingPolicy mFindingAvailability;
    private final CriticalResultActionsPanel mCriticalResultActionsPanel;
    private final CriticalResultsInstructionsPanel mCriticalResultsInstructionsPanel;
    // Sorted ascending by the levels' natural order. Element 0 is the level kept alone by
    // displayOnlyHighestPriorityLevelAndFindingsIfRequired. The list stays empty when the strategy
    // lacks the priority-levels ability.
    private LinkedList<ResultPriorityLevel> mSortedPriorityLevels = Lists.newLinkedList();
    private final DateTimeFormatter mDateTimeFormatter;

    // Throws IllegalArgumentException when the actions panel has no instructions panel. All
    // widgets are created before init runs, because init configures them.
    public CriticalResultPanel(CriticalResultWorklistFeatureState state,
            CriticalResultService criticalResultService,
            CriticalResultActionsPanel criticalResultActionsPanel,
            DateTimeFormatter dateTimeFormatter) {
        mCriticalResultActionsPanel = criticalResultActionsPanel;

        final Optional<CriticalResultsInstructionsPanel> instructionsPanel =
                criticalResultActionsPanel.getInstructionsPanel();
        Preconditions.checkArgument(instructionsPanel.isPresent(),
                "The critical results actions panel for the PRT must include an instructions panel.");
        mCriticalResultsInstructionsPanel = instructionsPanel.get();

        // The post-increment reads the counter before bumping it, so this panel's suffix is the
        // value before construction.
        mPanelName = "CriticalResultPanel-" + mCount++;
        mCriticalResultService = criticalResultService;

        mUsername = state.getUsername();
        mPanelStrategy = state.getCriticalResultPanelStrategy();
        mFindingAvailability = state.getResultFindingAvailability();
        mInitialResultFindings = state.getResultFindings();
        mDateTimeFormatter = dateTimeFormatter;

        mContainer = new JPanel(new GridBagLayout());
        mContainer.setOpaque(false);

        // The action is built first so the add button takes its label from the action's NAME.
        mAddAction = addCriticalResultAction();
        mAddButton = new JButton(mAddAction);

        mOkButton = new JButton(createOkButtonAction());

        // Both states start as NOT_INITIALIZED. getCriticalResultComponent only captures order
        // data and loads while the current state is still this value.
        mCriticalResultPanelState = CriticalResultPanelState.NOT_INITIALIZED;
        mPreviousCriticalResultPanelState = CriticalResultPanelState.NOT_INITIALIZED;

        // initialize the combo boxes
        mFindingsComboBox = new JComboBox();
        mPriorityLevelComboBox = new JComboBox();
        mLeastUrgentPriorityLevel = null;

        // initialize text components
        FixedLengthPlainDocument commentsDocument = new FixedLengthPlainDocument(MAXIMUM_CHARACTERS_COMMENT_FIELD);
        mCommentsTextArea = new JTextArea(commentsDocument);
        // The listener re-runs validation on every edit, so the OK button's enabled state follows
        // the recipient text as it is typed.
        FixedLengthPlainDocument recipientDocument = new FixedLengthPlainDocument(
                MAXIMUM_CHARACTERS_COMMUNICATED_TO_FIELD);
        recipientDocument.addDocumentListener(createDocumentListener());
        // No initial text and 25 columns. The document above already carries the length cap and
        // the listener.
        mCommunicatedToTextComponent = new JTextField(recipientDocument, null, 25);

        mLegacyPriorities = state.getLegacyPriorities();
        mPriorityField = new JComboBox(mLegacyPriorities.toArray(new String[0]));

        mAutoFormOpenPriorities = ImmutableSet.copyOf(state.getAutoFormOpenPriorities());
        mDisplayOnlyHighestPriorityLevelOnFormAutoOpen = state.isDisplayOnlyHighestPriorityLevelOnFormAutoOpen();

        // init runs last because it reads the strategy, the findings and the widgets assigned
        // above.
        init(state);
    }

    private void init(CriticalResultWorklistFeatureState state) {
        // Without the priority-levels ability the level combo stays empty and
        // mSortedPriorityLevels stays an empty list, so the only-highest-level mode never applies.
        if (mPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_PRIORITY_LEVELS)) {
            mSortedPriorityLevels = setLeastUrgentPriorityLevel(state);
            initPriorityLevelsComboBox(mSortedPriorityLevels, false,
                    state.getPreferencesProvider().shouldFilterFindingsBySelectedLevel());
        }

        mCommentsTextArea.setRows(TEXT_COMPONENT_ROWS);
        mCommentsTextArea.setWrapStyleWord(true);
        mCommentsTextArea.setLineWrap(true);
        // Pinning the minimum size to the preferred four-row size keeps the layout from collapsing
        // the comments area.
        mCommentsTextArea.setMinimumSize(mCommentsTextArea.getPreferredSize());
        mCommunicatedToTextComponent.setVisible(true);
        mCommunicatedToTextComponent.setEditable(true);
        mCommunicatedToTextComponent.setMinimumSize(mCommunicatedToTextComponent.getPreferredSize());

        // The findings are copied into an ArrayList because initFindingsComboBox sorts its list in
        // place, and the immutable source list would reject sorting.
        initFindingsComboBox(new ArrayList<>(mInitialResultFindings), false, null);
    }

    // Sorts a copy of the configured levels and records the last one as least urgent. The list is
    // returned for the combo box. An empty configuration returns an empty list and leaves
    // mLeastUrgentPriorityLevel untouched.
    private LinkedList<ResultPriorityLevel> setLeastUrgentPriorityLevel(CriticalResultWorklistFeatureState state) {
        final LinkedList<ResultPriorityLevel> transformedPriorityMap = Lists.newLinkedList(state.getPriorityLevels());
        Collections.sort(transformedPriorityMap);
        if (!transformedPriorityMap.isEmpty()) {
            mLeastUrgentPriorityLevel = transformedPriorityMap.getLast();
        }
        return transformedPriorityMap;
    }

    // Returns the same container every time. After invalidate it reloads with the order data
    // already stored, ignoring the arguments. On the first call it captures the order and starts
    // the load. Any other call returns the container as it stands.
    public JComponent getCriticalResultComponent(WorklistOrder order, boolean isEditable) {
        if (mIsInvalidated) {
            // If invalid, refetch and set new validities.
            startLoad();

            return mContainer;
        }

        if (mCriticalResultPanelState != CriticalResultPanelState.NOT_INITIALIZED) {
            return mContainer;
        }

        mAccessionNumber = order.getAccessionNumber();
        mWorkOrderRefPhysicianInfo = new ReferringDoctorInfoExtractor().extractValue(order);
        mIsEditablePanel = isEditable;
        mOrderPriorityCodes = OrderPriorityUtils.getPriorityCodes(order);

        startLoad();

        return mContainer;
    }

    public boolean isEditablePanel() {
        return mIsEditablePanel;
    }

    // True only while the form is open for a new communication. An open edit of a loaded
    // communication is never invalidated.
    public boolean canBeInvalidated() {
        boolean isShowingContactRefPhysicianFormState = mCriticalResultPanelState == CriticalResultPanelState
                .SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE;
        boolean isNotEditMode = !isEditMode();

        return isShowingContactRefPhysicianFormState && isNotEditMode;
    }

    // Only marks the panel. The reload happens on the next getCriticalResultComponent call, and
    // handleLoadResult then opens the form directly if the fetch finds nothing.
    public void invalidate() {
        mIsInvalidated = true;
   }

    // Returns null when no form is open, meaning nothing blocks closing. An open form with invalid
    // input gives metadata that only allows discard or cancel. A valid form gives a close command
    // that can save.
    public ClosingMetadata getClosingMetadata() {
        if (mCriticalResultPanelState != CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE) {
            return null;
        }
        if (!isFormInputValid()) {
            ReadyToCloseCommand readyToCloseCommand = createReadyToCloseCommand(mAccessionNumber);
            return ClosingMetadata.createNonReadyToCloseMedatadata(ClosingContext.CRITICAL_RESULT,
                    UNSENT_RESULT_MESSAGE, readyToCloseCommand);
        }
        return new ClosingMetadata(ClosingContext.CRITICAL_RESULT, UNSENT_RESULT_MESSAGE, createCloseCommand());
   }

    // Static, so the command holds nothing but the accession number. Close and cancel only write
    // trace messages, and cancelWithAction delegates to cancel. The option labels are ordered
    // discard first, then cancel.
    private static ReadyToCloseCommand createReadyToCloseCommand(final String accessionNumber) {
      return new ReadyToCloseCommand() {
        @Override
        public void close() {
         DebugUtilities.printTrace("Discarding changes to the critical result for accession number " + accessionNumber);
      }
        @Override
        public void cancelWithAction() {
         cancel();
      }
        @Override
        public void cancel() {
         DebugUtilities.printTrace(
            "Cancelling close of patient record tab. There are pending modifications to the critical result for accession number "
            + accessionNumber);
      }

        @Override
        public String[] getDialogOptionLabels() {
            return new String[] {
         getString("CriticalResultPanel.Discard.ClosePanel.Label"),
         getString("CriticalResultPanel.Cancel.ClosePanel.Label")
    };
      }
   };
   }

    // Discard returns to the add-button state. Save runs saveResultCommunication on the event
    // thread, because updateState insists on that thread.
    private CloseCommand createCloseCommand() {
        return new CloseCommand() {
            @Override
            public void discard() {
                DebugUtilities.printTrace(
                        "Discarding critical result through CloseCommand for accession " + mAccessionNumber);
                WorkflowActorUtils.invokeNowOrLaterOnEdt(
                        () -> updateState(CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_CHECK_BOX_STATE));
            }

            @Override
            public void save() {
                DebugUtilities.printTrace(
                        "Saving critical result through CloseCommand for accession " + mAccessionNumber);
                WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> saveResultCommunication());

            }

            @Override
            public void cancel() {
                // nothing to do
            }
        };
    }

    private void startLoad() {
        // The fetch is scheduled before the state changes to loading. The load listener later
        // reads the state to route any failure as a loading error.
        fetchResultCommunications(mAccessionNumber);
        updateState(CriticalResultPanelState.SHOW_LOADING_STATE);
    }

    // The add action refuses to open the form while a combo box still holds only its placeholder.
    // The IllegalStateException from checkInitialized is shown as a loading error, which moves the
    // panel to the error state.
    private Action addCriticalResultAction() {
        Action criticalResultAction = new AbstractAction() {
            @Override
            public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                try {
                    checkInitialized();
                    resetFormFields();
                    updateState(CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE);
                } catch (IllegalStateException ise) {
                    handleLoadingError(ise);
                }
            }
        };
        criticalResultAction.putValue(Action.NAME, ADD_LABEL);
        return criticalResultAction;
    }

    private Action createOkButtonAction() {
        Action action = new AbstractAction() {
             @Override
            public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                saveResultCommunication();
            }
        };
        action.putValue(Action.NAME, OK_LABEL);
        return action;
    }

    // Throws rather than saving invalid input. The closing command can call this too, so the check
    // cannot rely on the OK button being disabled.
    final void saveResultCommunication() {
        // Make sure the form input is in a valid state before attempting to save.
         if (!isFormInputValid()) {
                throw new IllegalStateException(
                        "The critical result cannot be saved. The form inputs are not valid.");
         }

         // Mark-as-done is checked before assign-to-myself, with send-to-assistant as the
         // fallback. The extract flags are (isSendToAssistant, isMarkAsDone), so the recipient is
         // kept only for done and the instruction only for the assistant.
         if (mCriticalResultActionsPanel.isMarkAsDoneSelected()) {
            changeStateToDone(extractResultCommunicationFromGui(false, true));

        } else if (mCriticalResultActionsPanel.isAssignToMyselfSelected()) {
            markAsTodoByMyself(extractResultCommunicationFromGui(false, false));

        } else {
            // We are sending to assistant.
            sendToAssistant(extractResultCommunicationFromGui(true, false));
        }
    }

    // A new cancel action is built on every form rebuild. In edit mode it returns to the summary
    // of the loaded communication, otherwise to the add button.
    private Action createCancelButtonAction() {
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                if (isEditMode()) {
                    updateState(CriticalResultPanelState.SHOW_RESULT_COMMUNICATIONS_STATE);
                } else {
                    updateState(CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_CHECK_BOX_STATE);
                }
            }
        };
        action.putValue(Action.NAME, CANCEL_LABEL);
        return action;
    }

    final boolean isEditMode() {
        return (mLoadedResultCommunication != null);
    }

    // Allowed only while the form is shown. The strategy builds the save callable, and its result
    // or failure reaches the shared load listener.
    private void sendToAssistant(final ResultCommunication communication) {
        if (mCriticalResultPanelState != CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE) {
            throw new IllegalStateException("Critical Result Panel sendToAssistant() called in Invalid state: " +
                    mCriticalResultPanelState.name());
        }
        // The Guava Optional get() throws if no service is present. The selected legacy priority
        // string and the level label go to the strategy alongside the communication.
        final Callable<ResultCommunication> saveAction = mPanelStrategy.sendToAssistant(communication, mPanelName,
                mAccessionNumber, (String) mPriorityField.getSelectedItem(), getSelectedPriorityLevelLabel(),
                mCriticalResultsInstructionsPanel.getSelectedInstruction(), isEditMode(),
                mCriticalResultService.getCriticalResultServices1().get());

        execute(saveAction, getLoadListener(), Invoker.EVENT_THREAD_INVOKER);
        // Moving to the saving state after scheduling makes a failure of this call arrive while
        // not loading, so the listener treats it as a save error.
        updateState(CriticalResultPanelState.SHOW_SAVING_STATE);
    }

    private void markAsTodoByMyself(final ResultCommunication communication) {
        if (mCriticalResultPanelState != CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE) {
            throw new IllegalStateException("Critical Result Panel sendToAssistant() called in Invalid state: " +
                    mCriticalResultPanelState.name());
        }

        // Without the mark-to-do ability this throws UnsupportedOperationException on the calling
        // thread, before anything is sent.
        if (!mPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_MARK_TODO)) {
            throw new UnsupportedOperationException();
        }

        // Panel name, accession number, priority, edit mode and service are copied into locals
        // now. The callable therefore uses values from submit time instead of reading panel fields
        // or widgets when it runs.
        final String panelName = mPanelName;
        final String accessionNumber = mAccessionNumber;
        final String priorityLevel = (String) mPriorityField.getSelectedItem();
        final boolean editMode = isEditMode();
        final CriticalResultServices1 services =
                mCriticalResultService.getCriticalResultServices1().get();

        final Callable<ResultCommunication> saveAction = new Callable<ResultCommunication>() {
            @Override
            public ResultCommunication call() throws Exception {
                DebugUtilities.printTrace(
                        "Sending critical results <" + panelName + "> to my todo list for accession num: " +
                                accessionNumber + ", priority: " + priorityLevel + ".");

                // The cast to the richer service interface happens inside call, so a failing cast
                // occurs when the callable runs rather than here.
                CriticalResultServices2 updatableServices = (CriticalResultServices2) services;
                // An edit updates the existing communication, passing true to the service. A new
                // communication is submitted and assigned to the current user in one call.
                if (editMode) {
                   return updatableServices.updateCriticalResult(communication, true);
                }
                return updatableServices.submitAndAssignToMyself(communication);
             }
         };

        execute(saveAction, getLoadListener(), Invoker.EVENT_THREAD_INVOKER);
            updateState(CriticalResultPanelState.SHOW_SAVING_STATE);
     }

    // In edit mode the loaded communication is copied, so its identity and any fields the form
    // does not touch go along. A new one only gets the accession number before the strategy fills
    // it from the widgets.
    private ResultCommunication extractResultCommunicationFromGui(boolean isSendToAssistant,
            boolean isMarkAsDone) {
        ResultCommunication resultCommunication = null;

        if (isEditMode()) {
            resultCommunication = new ResultCommunication(mLoadedResultCommunication);
        } else {
            resultCommunication = new ResultCommunication();
            resultCommunication.setAccessionNumber(mAccessionNumber);
        }

        // For example, with mark-as-done selected and "  Dr X " typed, the recipient becomes "Dr
        // X". For the other two actions it is the empty string.
        String recipient = isMarkAsDone ? getCommunicatedToFormValue(): "";

        mPanelStrategy.fillResultCommunicationFromGui(resultCommunication, mPriorityField.getSelectedIndex(),
                getSelectedFinding(), getSelectedPriorityLevel(), getCommentFormValue(), recipient);

        if (isSendToAssistant) {
            resultCommunication.setInstruction(mCriticalResultsInstructionsPanel.getSelectedInstruction());
        } else {
            resultCommunication.setInstruction("");
        }

        // An existing assigned time is kept, so an edit does not reset it. Only a communication
        // without one gets the current time.
        if (resultCommunication.getAssignedTime() == null) {
            resultCommunication.setAssignedTime(new Date());
       }

        return resultCommunication;
    }

    private String getCommentFormValue() {
        return mCommentsTextArea.getText().trim();
    }

    private String getCommunicatedToFormValue() {
        return mCommunicatedToTextComponent.getText().trim();
    }

    // Unlike markAsTodoByMyself, the callable reads mPanelName, mAccessionNumber and isEditMode
    // when it runs. It is also reached from the submit-as-done button with the loaded
    // communication, without the form-validity and state checks made by saveResultCommunication.
    final void changeStateToDone(final ResultCommunication resultCommunication) {
        final Callable<ResultCommunication> callable = new Callable<ResultCommunication>() {
            @Override
            public ResultCommunication call() throws Exception {
                DebugUtilities.printTrace(
                    "Setting critical results <" + mPanelName +
                    "> as done (refering physician has been contacted) for accession num: "
                        + mAccessionNumber);
                CriticalResultServices1 criticalResultService = mCriticalResultService
                        .getCriticalResultServices1().get();
                final String markAsDoneText = ResultAction.Action.MARK_AS_DONE.get().getLabel();
                // Both service calls receive the mark-as-done action label. Edit mode updates,
                // otherwise a new done communication is submitted.
                if (isEditMode()) {
                    return criticalResultService.updateCriticalResultAsDone(resultCommunication, markAsDoneText);
                }
                return criticalResultService.submitCriticalResultAsDone(resultCommunication, markAsDoneText);
            }
         };

        execute(callable, getLoadListener(), Invoker.EVENT_THREAD_INVOKER);
        updateState(CriticalResultPanelState.SHOW_SAVING_STATE);
    }

    // Delivers either the chosen communication or null to the shared load listener. The same
    // listener also serves saves, so the outcome is read against the state at that moment.
    private void fetchResultCommunications(final String accessionNumber) {
        Callable<ResultCommunication> resultCommunicationTask;

        resultCommunicationTask = new Callable<ResultCommunication>() {
            @Override
            public ResultCommunication call() throws Exception {
                DebugUtilities.printTrace("Loading detailed history and impressions in <" + mPanelName +
                    "> for accession num: " + mAccessionNumber);
                ResultCommunication resultCommunication = getCriticalResultByAccNum(accessionNumber);
                return resultCommunication;
            }
        };

        //use the invoker to invoke the execution request on the EDT
        execute(resultCommunicationTask, getLoadListener(), Invoker.EVENT_THREAD_INVOKER);

    }

    /**
     * Returns one critical result that is relevant to the accession number.
     * If there are multiple critical results, the identifying logic on how to choose the
     * most relevant goes here. Return null if none exist.
     * @param accNum Input Accession Number
     * @return ResultCommunication likely to represent the true critical result for accession number.
     * @throws ServiceException Service failure
     */
    public ResultCommunication getCriticalResultByAccNum(String accNum) throws ServiceException {
        // The Guava Optional get() throws when the service is absent. That exception propagates
        // out of the callable like a service failure.
        CriticalResultServices1 criticalResultServices =
                mCriticalResultService.getCriticalResultServices1().get();
        List<ResultCommunication> criticalResultCommunications =
                criticalResultServices.getCriticalResults(accNum);

        if (criticalResultCommunications.isEmpty()) {
            return null;
        }
        // A single communication is returned as is. Only two or more go through the filter, and
        // element 0 of the filtered list is returned.
        if (criticalResultCommunications.size() > 1) {
            // Use the legacy priority comparator here to resolve which one is most relevant
            criticalResultCommunications = ResultCommunicationFilter.ensureOneCriticalResultPerOrder(
                    criticalResultCommunications, ResultCommunicationFilter.createLegacyPriorityComparator());
        }

        return criticalResultCommunications.get(0);
    }

    // Each helper returns true when its combo box holds exactly one item, which is the case when
    // only the placeholder is present. Either case raises IllegalStateException, which callers
    // show as a loading error.
    final void checkInitialized() throws IllegalStateException {
        if (isLevelsComboBoxInitialized()) {
            throw new IllegalStateException("The critical result panel is not initialized: " +
                    "priority levels are missing.");
        }

        if (isFindingsComboBoxInitialized()) {
            throw new IllegalStateException("The critical result panel is not initialized: findings are missing.");
        }
    }

    // Skipped when levels are not a feature, and when only the highest level is shown, because
    // that mode fills the combo with the single level and no placeholder, so a count of one is
    // expected there.
    private boolean isLevelsComboBoxInitialized() {
        return mPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_PRIORITY_LEVELS)
                && !shouldDisplayOnlyHighestPriorityLevel()
                && mPriorityLevelComboBox.getItemCount() == 1;
    }

    // One item means only the placeholder. This includes the only-highest-level mode when no
    // finding has that level, since the custom item is not added in that mode.
    private boolean isFindingsComboBoxInitialized() {
        return mPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_FINDINGS)
                && mFindingsComboBox.getItemCount() == 1;
    }

    // A new listener is made for each call. Success always goes to handleLoadResult, so a saved
    // communication returned by a save becomes the loaded one and picks the next state.
    private CallListener<ResultCommunication> getLoadListener() {

        return new CallAdapter<ResultCommunication>() {
            @Override
            public void handleSuccess(ResultCommunication result) {
                DebugUtilities.printTrace("Successfully loaded detailed history and impressions in <" +
                    mPanelName + "> for accession num: " + mAccessionNumber);
                handleLoadResult(result);
            }

            @Override
            public void handleException(Exception e) {
                // Only the loading and refreshing states mean a fetch was running. Any other
                // state, normally saving, sends the failure to the save error path.
                if (mCriticalResultPanelState == CriticalResultPanelState.SHOW_LOADING_STATE ||
                        mCriticalResultPanelState == CriticalResultPanelState.SHOW_REFRESHING_STATE) {
                    handleLoadingError(e);
                } else {
                    handleSavingError(e);
                }
            }

            @Override
            public void handleFinally() {
                // Runs for loads and saves alike, so any completed call clears a pending
                // invalidation.
                mIsInvalidated = false;
            }
        };

    }

    // Logs the failure, shows a modal error dialog over the enclosing frame and then switches to
    // the error state. updateState throws if the panel is already in that state.
    final void handleLoadingError(Exception e) {
        DebugUtilities.printException(ERROR_LOADING_TITLE + " Accession Number: " + mAccessionNumber, e);
        MultiMonitorOptionDialog.showMessageDialog(GuiUtilities.getAncestorOfClass(mContainer, JFrame.class),
                HtmlUtilities.addHtmlAndBodyTags(
                        ERROR_LOADING + "<br>" + ACCESSION_NUMBER_MESSAGE + " " + mAccessionNumber),
                    ERROR_LOADING_TITLE,
                    JOptionPane.ERROR_MESSAGE);

        updateState(CriticalResultPanelState.SHOW_ERROR_STATE);
    }

    // Outdated and duplicate conflicts are shown as warnings and followed by a refetch. Any other
    // failure shows an error and restores the previous state.
    final void handleSavingError(Exception e) {
        DebugUtilities.printException(ERROR_SAVING_TITLE + " Accession Number: " + mAccessionNumber, e);
        if (e instanceof OutdatedCriticalResultServiceException) {
            handleOutdatedCriticalResult();
        } else if (e instanceof DuplicateCriticalResultServiceException) {
            handleDuplicateCriticalResult();
        } else {
            MultiMonitorOptionDialog.showMessageDialog(GuiUtilities.getAncestorOfClass(mContainer, JFrame.class),
                    HtmlUtilities.addHtmlAndBodyTags(
                            ERROR_SAVING + "<br>" + ACCESSION_NUMBER_MESSAGE + " "
                                + mAccessionNumber),
                        ERROR_SAVING_TITLE,
                        JOptionPane.ERROR_MESSAGE);

            // After a failed save from the form, the state goes from saving back to the form. The
            // reused widgets still hold what the user entered, so nothing has to be refilled.
            restorePreviousState();
        }

    }

    // Reads the loaded communication's id, so it expects edit mode. If fetching the latest copy
    // fails, the failure is only logged and criticalResult stays null, which selects the
    // make-changes-and-save-again wording.
    private void handleOutdatedCriticalResult() {
        final CriticalResultServices2 services =
                ((CriticalResultServices2) mCriticalResultService.getCriticalResultServices1().get());

        final String id = mLoadedResultCommunication.getCommunicationId();

        ResultCommunication criticalResult = null;

        try {
            criticalResult = services.getCriticalResultById(id);
        } catch (ServiceException e) {
            DebugUtilities.printException("There was a problem fetching the critical result with id " + id, e);
        }
        StringBuffer sb = new StringBuffer(
                    getString("CriticalResultPanel.AnotherUserHasChangedthisCritical.Message")
                    + getString("CriticalResultPanel.ResultSinceYouBeganEditingIt.Message"));
        sb.append(getString("CriticalResultPanel.ChangesNotSaved.Message"))
                .append("<br/>" + ACCESSION_NUMBER_MESSAGE + " " + mAccessionNumber).append("<br/>");
        // A completed current copy adds its status line in bold. Otherwise the user is told to
        // review the other changes and save again.
        if (criticalResult != null && criticalResult.isCompleted()) {
            sb.append("<br/><b>")
                    .append(ResultCommunicationComponentBuilder.buildStatusLabel(criticalResult, mDateTimeFormatter))
                    .append("</b>").append("<br/><br/>" + SEE_OTHER_CHANGES_MESSAGE);
        } else {
            sb.append("<br/>" + SEE_OTHER_CHANGES_MESSAGE).append("<br/>" + MAKE_CHANGES_SAVE_AGAIN_MESSAGE);
        }
        MultiMonitorOptionDialog.showMessageDialog(GuiUtilities.getAncestorOfClass(mContainer, JFrame.class),
                        HtmlUtilities.addHtmlAndBodyTags(sb.toString()), WARNING_SAVING_OUTDATED_CRITICAL_RESULT,
                        JOptionPane.WARNING_MESSAGE);

        // The state is still saving here, so the refetched result goes through handleLoadResult to
        // the summary view. A failed refetch is handled as a save error.
        fetchResultCommunications(mAccessionNumber);
    }

    // Same shape as the outdated case but without a lookup by id. It warns and then refetches
    // while still in the saving state.
    private void handleDuplicateCriticalResult() {
        StringBuffer sb = new StringBuffer();
        sb.append(getString("CriticalResultPanel.ChangesNotSavedBecauseYouAndAnother.Message"))
                .append(getString("CriticalResultPanel.AttemptingToAddSameCriticalResult.Message"))
                .append("<br/>" + SEE_OTHER_CHANGES_MESSAGE)
                .append("<br/>" + MAKE_CHANGES_SAVE_AGAIN_MESSAGE);
        MultiMonitorOptionDialog.showMessageDialog(GuiUtilities.getAncestorOfClass(mContainer, JFrame.class),
                HtmlUtilities.addHtmlAndBodyTags(sb.toString()), WARNING_SAVING_DUPLICATE_CRITICAL_RESULT,
                JOptionPane.WARNING_MESSAGE);

        fetchResultCommunications(mAccessionNumber);
    }

    // The result replaces mLoadedResultCommunication first, so isEditMode reflects it in every
    // later step, including when it is null.
    final void handleLoadResult(ResultCommunication result) {
        mLoadedResultCommunication = result;

        // There are no result communications.
        if (mLoadedResultCommunication == null) {
            // After invalidate, an empty fetch opens the creation form directly, whether or not
            // the panel is editable.
            if (mIsInvalidated) {
                updateState(CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE);
                return;
            }

            if (isEditablePanel()) {
                // For example, order codes {"A"} and auto-open set {"A","B"} intersect, so the
                // form opens, possibly limited to the first sorted level. With no overlap only the
                // add button shows.
                if (shouldOpenCreateFormAutomatically()) {
                    displayOnlyHighestPriorityLevelAndFindingsIfRequired();
                    updateState(CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE);
                } else {
                    updateState(CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_CHECK_BOX_STATE);
                }
            } else {
                updateState(CriticalResultPanelState.SHOW_NO_RESULT_COMMUNICATION_STATE);
            }
            return;
        }
        // A refresh started by the edit action opens the form filled with the fresh copy. Any
        // other load shows the summary.
        if (mCriticalResultPanelState == CriticalResultPanelState.SHOW_REFRESHING_STATE) {
            showRefreshedCriticalResult();
        } else {
            updateState(CriticalResultPanelState.SHOW_RESULT_COMMUNICATIONS_STATE);
        }
    }

    // The form is reset first so fields missing from the communication do not keep values from an
    // earlier edit.
    private void populateFormFields(ResultCommunication communication) {
        resetFormFields();
        if (!StringUtils.isBlank(communication.getFinding())) {
            // If the finding is not in the configuration, make the combo box editable.
            if (!CriticalResultUtilities.containsResultFinding(communication.getFinding(), mInitialResultFindings)) {
                // A non-editable Swing combo box ignores setSelectedItem for an item not in its
                // list. Making it editable lets a finding outside the configuration appear as
                // typed text.
                mFindingsComboBox.setEditable(true);
            }
            // The finding is selected before the level. The level listener may rebuild the
            // findings list and keeps the current finding by passing getSelectedFinding.
            mFindingsComboBox.setSelectedItem(communication.getFinding());
        }
        // Assign-to-myself is chosen when the assignee's username equals this panel's user.
        // Anything else, including no assignee, selects the assistant option.
        if (communication.getAssignedTo() != null && communication.getAssignedTo().getUsername().equals(mUsername)) {
            mCriticalResultActionsPanel.setSelectedAction(CriticalResultActionsPanel.ASSIGN_TO_MYSELF_ID);
        } else {
            mCriticalResultActionsPanel.setSelectedAction(CriticalResultActionsPanel.ASSIGN_TO_ASSITANT_ID);
        }

        mPriorityLevelComboBox.setSelectedItem(communication.getLevel());
        mCommunicatedToTextComponent.setText(communication.getCommunicatedTo());
        mCommentsTextArea.setText(communication.getComment());
        // A blank instruction leaves the instructions panel at the value set by the reset above.
        if (!StringUtils.isBlank(communication.getInstruction())) {
            mCriticalResultsInstructionsPanel.setSelectedInstruction(communication.getInstruction());
        }
        // Re-runs validation so the OK button matches the filled-in values.
        updateFormComponents();
    }

    // Rebuilds the findings combo from the full configuration, then clears every field and action
    // choice.
    final void resetFormFields() {
        resetFindingsComboBox();
        mFindingsComboBox.setEditable(false);
        mFindingsComboBox.setSelectedItem(null);
        mFindingsComboBox.setSelectedItem(DEFAULT_FINDING_ITEM);
        mPriorityLevelComboBox.setSelectedItem(DEFAULT_LEVEL_ITEM);
        mPriorityField.setSelectedIndex(0);
        mCriticalResultActionsPanel.reset();
        mCommunicatedToTextComponent.setText("");
        mCriticalResultsInstructionsPanel.reset();
        mCommentsTextArea.setText("");
        // Runs last so that, in the only-highest-level mode, it replaces both combo boxes after
        // the generic reset has run.
        displayOnlyHighestPriorityLevelAndFindingsIfRequired();
    }

    // The container is emptied and the strategy inserts the reused widgets plus a fresh action
    // panel, cancel action and comments scroll pane.
    private void buildAddCommunicationForm() {
        mContainer.removeAll();

        mPanelStrategy.insertCriticalResultEditForm(mContainer, isEditMode(), mFindingsComboBox, mFindingAvailability,
                mPriorityField, mPriorityLevelComboBox, createCommentsScrollPane(mCommentsTextArea),
                buildActionPanel(), mOkButton, createCancelButtonAction(), mLoadedResultCommunication);

        // Runs after layout so the prefilled recipient and the next validation both see the
        // inserted widgets.
        autoFillReferringPhysician();
        updateFormComponents();
    }

    private JScrollPane createCommentsScrollPane(JTextArea commentsArea) {
        // Pad the minimum size of the scroll pane by a few pixels around the text area
        final JScrollPane scrollPane = new JScrollPane(commentsArea);
        scrollPane.setMinimumSize(new Dimension(commentsArea.getMinimumSize().width + SCROLLPANE_PADDING,
                commentsArea.getMinimumSize().height + SCROLLPANE_PADDING));
        return scrollPane;
    }

    // Fills the recipient only when the order supplies referring-physician text and the field is
    // blank, so typed or loaded values are never overwritten.
    private void autoFillReferringPhysician() {
        if (!StringUtils.isBlank(mWorkOrderRefPhysicianInfo) && StringUtils.isBlank(mCommunicatedToTextComponent.getText())) {
            mCommunicatedToTextComponent.setText(mWorkOrderRefPhysicianInfo);
        }
    }

    // With nothing loaded, an empty list is passed and the builder inserts no summary.
    private void buildDisplayAllResultCommunicationsGui() {
        List<JComponent> communications = new ArrayList<>();

        if (mLoadedResultCommunication != null) {
            final JComponent summary = ResultCommunicationComponentBuilder.buildSummaryPanel(mLoadedResultCommunication,
                    mIsEditablePanel, createEditAction(mLoadedResultCommunication), mLegacyPriorities, mPanelStrategy,
                    mDateTimeFormatter);
            communications.add(summary);
        }
        ResultCommunicationComponentBuilder.insertAllCriticalResults(mContainer, communications);
    }

    // Without the edit ability, the summary's button marks the loaded communication as done
    // instead of opening the form.
    private Action createEditAction(final ResultCommunication communication) {
        if (!mPanelStrategy.isCapableOf(CriticalResultsAbility.EDIT_CRITICAL_RESULT)) {
            return createSubmitAsDoneButtonAction(communication);
        }
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                try {
                    refreshCriticalResult();
                } catch (IllegalStateException ise) {
                    handleLoadingError(ise);
                }
            }
        };
        action.putValue(Action.NAME, EDIT_LABEL);
        return action;
    }

    // The state changes before the fetch, so handleLoadResult sees the refreshing state and opens
    // the form with the latest copy rather than the summary.
    final void refreshCriticalResult() {
        checkInitialized();
        updateState(CriticalResultPanelState.SHOW_REFRESHING_STATE);
        DebugUtilities.printTrace("Refreshing critical result for order " + mAccessionNumber);
        fetchResultCommunications(mAccessionNumber);

    }

    // The fields are filled before the form is built, so buildAddCommunicationForm validates the
    // loaded values.
    private void showRefreshedCriticalResult()  {
        populateFormFields(mLoadedResultCommunication);
        updateState(CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE);
    }

    // Sends the loaded communication unchanged, labelled with the mark-as-done action text.
    private Action createSubmitAsDoneButtonAction(final ResultCommunication communication) {
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                changeStateToDone(communication);
            }
        };
        action.putValue(Action.NAME, ResultAction.Action.MARK_AS_DONE.get().getLabel());
        return action;
    }

    private void buildCriticalResultPanel() {

        // NOT_INITIALIZED has no case here, so reaching this switch in that state throws.
        switch (mCriticalResultPanelState) {
            case SHOW_NO_RESULT_COMMUNICATION_STATE:
                ResultCommunicationComponentBuilder.insertLabel(mContainer, NO_COMMUNICATION);
                break;
            case SHOW_LOADING_STATE:
                ResultCommunicationComponentBuilder.insertLabel(mContainer, LOAD_LABEL);
                break;
            case SHOW_REFRESHING_STATE:
                ResultCommunicationComponentBuilder.insertLabel(mContainer, REFRESHING_LABEL);
                break;
            case SHOW_ERROR_STATE:
                ResultCommunicationComponentBuilder.insertLabel(mContainer,
                        HtmlUtilities.addHtmlAndBodyTags(ERROR_LOADING));
                break;
            case SHOW_SAVING_STATE:
                ResultCommunicationComponentBuilder.insertLabel(mContainer, SAVE_LABEL);
                break;
            case SHOW_CONTACT_REF_PHYSICIAN_CHECK_BOX_STATE:
                ResultCommunicationComponentBuilder.insertAddButtonOnlyGui(mContainer, mAddButton);
                break;
            case SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE:
                buildAddCommunicationForm();
                break;
            case SHOW_RESULT_COMMUNICATIONS_STATE:
                buildDisplayAllResultCommunicationsGui();
               break;
            default:
                throw new IllegalStateException("Critical Result Panel Invalid state: " +
                    mCriticalResultPanelState.name());
        }
    }

    // Places the action label at column 0 and the actions panel at column 1 of row 0. The
    // communicated-to side panel and the send-to-assistant visibility are updated first, so the
    // actions panel is current when added.
    private JComponent buildActionPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagBuilder bagBuilder = new GridBagBuilder().
                setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 1, 0);
        int row = 0;
        panel.add(new JLabel(ACTION_LABEL),
                bagBuilder.setLocation(0, row).setAnchor(GridBagConstraints.NORTH).setInsets(3, 0, 0, 5)
                .getConstraints());

        updateCommunicatedToPanel();
        updateSendToAssistantPanel();

        panel.add(mCriticalResultActionsPanel, bagBuilder.setLocation(1, row++).setInsets(0, 0, 0, 0)
                .getConstraints());
        return panel;
    }

    // Sets the side panel only when the strategy builds one. Otherwise the actions panel keeps
    // whatever it had.
    private void updateCommunicatedToPanel() {
        final Optional<JComponent> comComponent = mPanelStrategy
                .buildCommunicatedToSidePanel(mCommunicatedToLabel,
                        mCommunicatedToTextComponent);
        if (comComponent.isPresent()) {
            mCriticalResultActionsPanel.setICommunicatedToPanel(comComponent.get());
        }
    }

    // The strategy decides from edit mode whether the send-to-assistant choice is offered.
    private void updateSendToAssistantPanel() {
        mCriticalResultActionsPanel
                .showSendToAssistant(mPanelStrategy.shouldShowSendToAssistantPanel(isEditMode()));
    }

    // The strategy receives the live widgets and selections, so the result reflects the form at
    // the moment of the call.
    private boolean isFormInputValid() {
        return mPanelStrategy.isFormInputValid(
                mCriticalResultActionsPanel.isSendToAssistantSelected(),
                mCriticalResultsInstructionsPanel.getSelectedInstruction(),
                getSelectedFinding(), mPriorityLevelComboBox,
                mCriticalResultActionsPanel.isMarkAsDoneSelected(),
                mCommunicatedToTextComponent, mFindingAvailability);
    }

    // Called from the document listeners and both combo listeners after every edit. The findings
    // combo is hidden under the hidden policy but is never shown again here. The OK action's
    // enabled flag mirrors validity.
    final void updateFormComponents() {
        if (CriticalResultFindingPolicy.HIDDEN.equals(mFindingAvailability)) {
            mFindingsComboBox.setVisible(false);
        }
        mOkButton.getAction().setEnabled(isFormInputValid());
    }

    // Throws if not on the event dispatch thread or if newState equals the current state. For
    // example, loading to form records loading as previous before the rebuild.
    final void updateState(CriticalResultPanelState newState) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (newState == mCriticalResultPanelState) {
            throw new IllegalStateException("Critical Result Panel Illegal transition to same state: " +
                newState.name());
        }
        mPreviousCriticalResultPanelState = mCriticalResultPanelState;
        mCriticalResultPanelState = newState;
        buildCriticalResultPanel();
    }

    // Unlike updateState, the previous state is left unchanged. Saving back to form leaves
    // previous equal to form.
    private void restorePreviousState() {
        mCriticalResultPanelState = mPreviousCriticalResultPanelState;
        buildCriticalResultPanel();
    }

    // Clears the combo and adds the placeholder first. Findings are sorted by default level, then
    // label, with a separator wherever the level changes. For example, A and B at level L1 and C
    // at level L2 give: placeholder, A, B, separator with tooltip L2, C, custom item.
    private void initFindingsComboBox(List<ResultFinding> resultFindings, boolean isDefaultPriority,
            String selectedFinding) {
        mFindingsComboBox.removeAllItems();
        mFindingsComboBox.setEnabled(true);
        mFindingsComboBox.setEditable(false);
        mFindingsComboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        mFindingsComboBox.setOpaque(false);
        mFindingsComboBox.setRenderer(new ResultFindingCellRenderer());
        mFindingsComboBox.addItem(DEFAULT_FINDING_ITEM);

        try {
            // Sort result findings based on priority level then lexicographically and add the
            // results into the combo box. Add separators where grouped findings end and others
            // begin.
            Collections.sort(resultFindings, new Comparator<ResultFinding>() {
                @Override
                public int compare(ResultFinding first, ResultFinding second) {
                    // Findings are ordered by their default level's natural order first. Labels
                    // fetched with a null argument break ties lexicographically.
                    int levelComparison = first.getDefaultLevel().compareTo(second.getDefaultLevel());
                    if (levelComparison == 0) {
                        return first.getLabel(null).compareTo(second.getLabel(null));
                    }
                    return levelComparison;
                }
            });
            // Cache previous priority level so grouped separators know when to be added
            String tempLevel = "";
            for (ResultFinding finding : resultFindings) {
                String findingLevel = finding.getDefaultLevel().getLabel(ENGLISH).getText();

                // Insert separator
                if (!StringUtils.isBlank(tempLevel) && !findingLevel.equals(tempLevel)) {
                    JSeparator separator = new JSeparator();
                    separator.setToolTipText(findingLevel);
                    mFindingsComboBox.addItem(separator);
                }

                mFindingsComboBox.addItem(finding.getLabel(ENGLISH).getText());
                tempLevel = findingLevel;
            }

            // Filtered and only-highest-level builds pass true, so they get neither the custom
            // item nor the findings listener. The full build adds both.
            if (!isDefaultPriority) {
                mFindingsComboBox.addItem(CUSTOM_FINDING_ITEM);
                mFindingsComboBox.addActionListener(createFindingsListener());
            }
            mFindingsComboBox.setMaximumRowCount(FINDINGS_ITEM_COUNT);

            // The editor's document is replaced with a capped one and given a validation listener,
            // so typed custom findings are limited to 100 characters and re-validate the form.
            JTextComponent comp = (JTextComponent) mFindingsComboBox.getEditor().getEditorComponent();
            comp.setDocument(new FixedLengthPlainDocument(MAXIMUM_CHARACTERS_FINDING_FIELD));
            comp.getDocument().addDocumentListener(createDocumentListener());
            // A filtered rebuild passes the previous selection to keep it. Selecting an item that
            // is not in a non-editable list leaves the selection unchanged.
            if (selectedFinding == null) {
                mFindingsComboBox.setSelectedItem(DEFAULT_FINDING_ITEM);
            } else {
                mFindingsComboBox.setSelectedItem(selectedFinding);
            }
        } catch (Exception ex) {
            DebugUtilities.printTrace(ex.getMessage());
        }
    }

    // A configured finding locks the combo and moves the level combo to that finding's default
    // level, which can trigger the level listener. The custom item unlocks the combo for typing
    // and, if no level is chosen, selects the least urgent one. The placeholder and typed text
    // only re-validate.
    private ActionListener createFindingsListener() {
        return (@SuppressWarnings("unused") ActionEvent e) -> {
            JComboBox actionCombo = (JComboBox) e.getSource();
            String value = (String) actionCombo.getSelectedItem();
            final ResultFinding criticalResult =
                    CriticalResultUtilities.getResultFinding(value, mInitialResultFindings);
            if (criticalResult != null) {
                DebugUtilities.printDebug("Finding " + criticalResult + " was selected, " +
                    "selecting its level " + criticalResult.getDefaultLevel());
                mFindingsComboBox.setEditable(false);
                mPriorityLevelComboBox.setSelectedItem(criticalResult.getDefaultLevel());
            } else if (CUSTOM_FINDING_ITEM.equals(value)) {
                mFindingsComboBox.setEditable(true);
                mFindingsComboBox.setSelectedItem(null);

                if (DEFAULT_LEVEL_ITEM.equals(mPriorityLevelComboBox.getSelectedItem())) {
                    mPriorityLevelComboBox.setSelectedItem(mLeastUrgentPriorityLevel);
                }
            }
            updateFormComponents();
        };
    }

    // The placeholder is added and selected only when isDefaultPriority is false. The level
    // listener is attached after the items are added.
    private void initPriorityLevelsComboBox(List<ResultPriorityLevel> priorityMap,
            boolean isDefaultPriority, boolean shouldFindingsFilterOnSelectedLevel) {
        mPriorityLevelComboBox.removeAllItems();
        mPriorityLevelComboBox.setEnabled(true);
        mPriorityLevelComboBox.setEditable(false);
        mPriorityLevelComboBox.setOpaque(false);
        mPriorityLevelComboBox.setRenderer(new ResultPriorityLevelListCellRenderer());

        if (!isDefaultPriority) {
            mPriorityLevelComboBox.addItem(DEFAULT_LEVEL_ITEM);
            mPriorityLevelComboBox.setSelectedItem(DEFAULT_LEVEL_ITEM);
        }

        for (ResultPriorityLevel level : priorityMap) {
            mPriorityLevelComboBox.addItem(level);
        }
        mPriorityLevelComboBox.addActionListener(createPriorityLevelListener(shouldFindingsFilterOnSelectedLevel));
    }

    // Filtering happens only when the findings are not in free-text mode and the preference asks
    // for it. Choosing a level shows only findings with that default level, without the custom
    // item. Choosing the placeholder restores the full list. For example, choosing L2 with A and B
    // at L1 and C at L2 leaves placeholder and C.
    private ActionListener createPriorityLevelListener(boolean shouldFindingsFilterOnSelectedLevel) {
        return (@SuppressWarnings("unused") ActionEvent e) -> {
            if (!mFindingsComboBox.isEditable() && shouldFindingsFilterOnSelectedLevel) {
                JComboBox actionCombo = (JComboBox) e.getSource();
                Object obj = actionCombo.getSelectedItem();

                if (obj instanceof ResultPriorityLevel) {
                    ResultPriorityLevel level = (ResultPriorityLevel) obj;
                    final List<ResultFinding> filteredFindings = filterResultFindingsByLevel(level);
                    DebugUtilities.printDebug("Level " + level + " was selected, showing " + filteredFindings
                            .size() + " related findings... \n" + filteredFindings);
                    initFindingsComboBox(filteredFindings, true, getSelectedFinding());
                } else {
                    resetFindingsComboBox();
                }
            }
            updateFormComponents();
        };
    }

    // In free-text mode the editor text is returned, which may be empty. Otherwise the selected
    // item is returned, including the placeholder string.
    private String getSelectedFinding() {
        if (mFindingsComboBox.isEditable()) {
            return ((JTextComponent) mFindingsComboBox.getEditor().getEditorComponent()).getText();
        }

        return (String) mFindingsComboBox.getSelectedItem();
    }

    // Returns null while the placeholder or nothing is selected.
    private ResultPriorityLevel getSelectedPriorityLevel() {
        Object object = mPriorityLevelComboBox.getSelectedItem();
        if (object instanceof ResultPriorityLevel) {
            return (ResultPriorityLevel) object;
        }

        return null;
    }

    // For example, the placeholder returns its localized text, a level returns its English label
    // and no selection returns the empty string.
    private String getSelectedPriorityLevelLabel() {
        Object object = mPriorityLevelComboBox.getSelectedItem();
        if (object instanceof String) {
            return (String) object;

        } else if (object instanceof ResultPriorityLevel) {
            return ((ResultPriorityLevel) object).getLabel(ENGLISH).getText();

        }
        return "";
    }

    // All three events re-validate, so inserts, removals and attribute changes each refresh the OK
    // button.
    private DocumentListener createDocumentListener() {
        return new DocumentListener() {
            @Override
            public void removeUpdate(@SuppressWarnings("unused") DocumentEvent e) {
                updateFormComponents();
            }

            @Override
            public void insertUpdate(@SuppressWarnings("unused") DocumentEvent e) {
                updateFormComponents();
            }

            @Override
            public void changedUpdate(@SuppressWarnings("unused") DocumentEvent e) {
                updateFormComponents();
            }
        };
    }

    // Rebuilds with the full configured list, the custom item and no preselected finding.
    private void resetFindingsComboBox() {
        initFindingsComboBox(Lists.newArrayList(mInitialResultFindings), false, null);
    }

    // True when any order priority code also appears in the auto-open set. mOrderPriorityCodes is
    // only set once getCriticalResultComponent has run.
    private boolean shouldOpenCreateFormAutomatically() {
        if (!Sets.intersection(mAutoFormOpenPriorities, mOrderPriorityCodes).isEmpty()) {
            return true;
        }
        return false;
    }

    // Needs auto-open for this order, the configuration flag, and at least one sorted level.
    private boolean shouldDisplayOnlyHighestPriorityLevel() {
        return shouldOpenCreateFormAutomatically() && mDisplayOnlyHighestPriorityLevelOnFormAutoOpen
                && !mSortedPriorityLevels.isEmpty();
    }

    // Keeps only level 0 of the sorted list, without the placeholder or filter listener, and shows
    // just that level's findings without the custom item.
    private void displayOnlyHighestPriorityLevelAndFindingsIfRequired() {
        if (shouldDisplayOnlyHighestPriorityLevel()) {
            final ResultPriorityLevel criticalResultPriorityLevel = mSortedPriorityLevels.get(0);
            initPriorityLevelsComboBox(Lists.newArrayList(criticalResultPriorityLevel), true, false);
            final List<ResultFinding> filteredFindings = filterResultFindingsByLevel(criticalResultPriorityLevel);
            initFindingsComboBox(filteredFindings, true, null);
        }
    }

    // Keeps configured findings whose default level equals the given level, in configuration
    // order. It may return an empty list.
    private List<ResultFinding> filterResultFindingsByLevel(
            final ResultPriorityLevel criticalResultPriorityLevel) {
        return mInitialResultFindings.stream().filter(resultFinding ->
            criticalResultPriorityLevel.equals(resultFinding.getDefaultLevel())
        ).collect(Collectors.toList());
    }

    // SHOW_LOADING_STATE, SHOW_REFRESHING_STATE and SHOW_SAVING_STATE mark a running background
    // call. SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE is the editable form.
    // SHOW_CONTACT_REF_PHYSICIAN_CHECK_BOX_STATE shows only the add button.
    enum CriticalResultPanelState {
        NOT_INITIALIZED,
        SHOW_NO_RESULT_COMMUNICATION_STATE,
        SHOW_ERROR_STATE,
        SHOW_LOADING_STATE,
        SHOW_REFRESHING_STATE,
        SHOW_CONTACT_REF_PHYSICIAN_CHECK_BOX_STATE,
        SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE,
        SHOW_SAVING_STATE,
        SHOW_RESULT_COMMUNICATIONS_STATE
    }
}
