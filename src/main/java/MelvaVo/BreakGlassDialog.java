package MelvaVo;

import DataModels.PatientModels.Patient;

import GuiUtilities.Util.EnhancedDialog;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomsearch.DicomSearchLocalization;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The Break Glass Access dialog.
 */
public class BreakGlassDialog extends EnhancedDialog {
    /**
     * Both labels are looked up once, when the class loads; a later locale change does not affect
     * them.
     */
    private static final String TITLE = DicomSearchLocalization.getLocalizedString("BreakGlassAccessDialog.BreakGlassAccess.Dialog.Title"); //$NON-NLS$
    private static final String ACCESS_LABEL = DicomSearchLocalization.getLocalizedString("BreakGlassAccessDialog.AccessPatientStudies.AbstractAction.Label"); //$NON-NLS$

    /**
     * Passed unchanged to every BreakGlassResultPane built from search results.
     */
    private final boolean forceExactMatch;

    private final JComponent contentPanel;
    private final Action cancelAction;
    private final PatientSearchPanel searchPanel;
    private final BreakGlassResultListener searchCallback;

    /**
     * Selected patient. It is set only when a search returns exactly one patient, and it is null
     * otherwise. Cancel, cleared results and empty or failed searches reset it to null.
     */
    private String patientId = null;
    private JPanel searchView;

    private BreakGlassResultPane resultsPanel = null;
    private JPanel resultsView = null;

    private final BreakGlassAgreementPane messagePanel;
    private final JPanel resultsContainer;

    private final Action searchAction;
    private final JButton searchButton;

    private final BreakGlassPanel breakGlassPanel;
    private final JPanel promptPanel;
    private final PromptListener promptListener;

    /**
     * The search view, prompt panel and search button all start hidden. Accepting the agreement
     * reveals the search view through setSearchVisible. Listeners added to the supplied panels
     * here are removed only in release, so every dialog must end through release.
     */
    public BreakGlassDialog(Frame owner, String agreementText, boolean exactMatch, PatientSearchPanel searchPanel,
            BreakGlassPanel accessPanel) {
        super(owner, TITLE, true);
        this.forceExactMatch = exactMatch;
        this.contentPanel = new JPanel(new BorderLayout(10, 10));
        cancelAction = createCancelAction();

        this.searchPanel = searchPanel;
        searchCallback = createResultsListener();
        this.searchPanel.addListener(searchCallback);
        searchView = this.searchPanel.getPanel();
        searchView.setVisible(false);

        this.resultsContainer = new JPanel(new BorderLayout(10, 20));
        resultsContainer.add(searchView, BorderLayout.NORTH);

        this.breakGlassPanel = accessPanel;
        this.promptListener = createPromptListener(new SwingUserPromptInterface(this));
        breakGlassPanel.addListener(promptListener);
        promptPanel = breakGlassPanel.getPanel();
        promptPanel.setVisible(false);

        this.searchAction = createSearchAction();
        searchButton = new JButton(searchAction);
        searchButton.setVisible(false);

        messagePanel = new BreakGlassAgreementPane(agreementText, createVisibilityListener());

        layoutComponents();
    }

    /**
     * Event handler for the ok button.
     */
    @Override
    public void ok() {
        // OK does nothing until the agreement is accepted and the search view is shown.
        if (searchView.isVisible()) {
            searchPanel.submit();
        }
    }

    /**
     * Event handler for the cancel button.
     */
    @Override
    public void cancel() {
        // Cleared before release so getPatientId returns null after cancelling.
        patientId = null;
        release();
    }

    /**
     * Returns the patient ID specified by the user.
     *
     * @return A string containing the patient ID specified by the user.
     */
    public String getPatientId() {
        return patientId;
    }

    /**
     * Performs the break glass request.
     */
    final void grantAccess() {
        // Throws IllegalStateException without a selection. The search action is enabled only when
        // exactly one patient was found.
        Preconditions.checkState(!StringCheck.isStringBlank(patientId));
        breakGlassPanel.setPatientId(patientId);
    }

    /**
     * Disables the search button and displays the prompt panel until the prompt panel
     * lets us know that it has done its work.
     */
    final void showPrompt() {
        // Disables both the button and its action while the prompt runs, so the request is not
        // started a second time.
        searchButton.setEnabled(false);
        searchAction.setEnabled(false);
        promptPanel.setVisible(true);

        validate();
        pack();
    }

    /**
     * Hides the prompt panel and revert back to allowing the user to press the search button.  In the event
     * that we don't receive any results or can't/shouldn't allow the user to attempt to break the glass.
     */
    final void hidePrompt() {
        promptPanel.setVisible(false);

        validate();
        pack();

        searchButton.setEnabled(true);
        searchAction.setEnabled(true);
    }

    /**
     * Releases resources associated with this dialog.  Detaches listeners from the search and prompt handlers and
     * disposes of the dialog window.
     */
    final void release() {
        // Detaches from the supplied panels before disposing, so they no longer call back into
        // this dialog. Reset clears the prompt state for any later use.
        searchPanel.removeListener(searchCallback);

        breakGlassPanel.reset();
        breakGlassPanel.removeListener(promptListener);

        dispose();
    }

    /**
     * Create a new listener for agreement events.
     *
     * @return A new listener for agreement events. <tt>Never Null</tt>
     */
    private BooleanListener createVisibilityListener() {
        return new DialogVisibilityListener(this);
    }

    /**
     * Create a new prompt listener using the specified user interface.
     *
     * @param promptInterface The user interface to use for reporting user events.  <tt>Never Null</tt>
     * @return A listener which will receive Break Glass request events.
     */
    private PromptListener createPromptListener(UserPromptInterface promptInterface) {
        return new PromptAdapter(this, promptInterface);
    }

    /**
     * Create a new search callback listener.
     *
     * @return A new listener for search events. <tt>Never Null</tt>
     */
    private BreakGlassResultListener createResultsListener() {
        return new SearchCallbackAdapter(this);
    }

    /**
     * Configures the visibility of the search panel.  Removes any displayed search results when hiding
     * the panel.
     *
     * @param visible Whether or not the user has accepted the terms of the agreement.
     */
    void setSearchVisible(boolean visible) {
        searchView.setVisible(visible);

        // Withdrawing agreement also drops any shown results and the selection.
        if (!visible) {
            clearResults();
        }

        validate();
        pack();
    }

    /**
     * The search was cancelled.  Removes any displayed results.
     */
    final void onSearchCancelled() {
        clearResults();
    }

    /**
     * The search was cleared out.  Removes any displayed results.
     */
    final void onSearchCleared() {
        clearResults();
    }

    /**
     * The search could not be completed.  Displays the error panel in place of the results.
     */
    final void showEmptyResults() {
        patientId = null;
        JPanel errorPanel = new BreakGlassResultErrorPanel();
        showResultsPanel(errorPanel);
    }

    /**
     * Removes any currently display results from the dialog and resets the ui state appropriately.
     */
    private void clearResults() {
        // Nothing to remove if no results view is displayed.
        if (resultsView == null) {
            return;
        }

        patientId = null;
        searchButton.setVisible(false);
        resultsContainer.remove(resultsView);
        resultsView = null;

        validate();
        pack();
    }

    /**
     * Results are available from the search service.  Populate the dialog with the results and mark the
     * appropriate patient ID as the selected ID.
     *
     * @param patients The list of patients who match the search criteria.  <tt>Never null.</tt>
     */
    void showResults(ImmutableList<Patient> patients) {
        // Each call builds a new pane. Exactly one match selects that patient; zero or several
        // matches leave patientId null. For example, 3 matches show the button but leave it
        // disabled, and 0 matches hide it.
        logResults(patients);
        resultsPanel = new BreakGlassResultPane(patients, forceExactMatch);
        JPanel view = resultsPanel.getPanel();

        showResultsPanel(view);

        patientId = (patients.size() == 1) ? patients.get(0).getPatientId() : null;

        searchButton.setVisible(patients.size() > 0);
        searchAction.setEnabled(patientId != null);
    }

    /**
     * Displays the specified panel as a result for the user's search.
     *
     * @param panel The component to display. <tt>Never null.</tt>
     */
    private void showResultsPanel(JPanel panel) {
        // Removes the previous results view first, so only one panel occupies CENTER.
        clearResults();

        resultsContainer.add(panel, BorderLayout.CENTER);
        resultsView = panel;

        validate();
        pack();
    }

    /**
     * Writes out a message to the trace log indicating the results of the search.
     *
     * @param patients Search results from the search service. <tt>Never Null.</tt>
     */
    private void logResults(List<Patient> patients) {
        StringBuilder message = new StringBuilder();

        // For two patients A and B the message reads "2 matching patients found for the Break
        // Glass search: A, B.".
        if (patients.isEmpty()) {
            message.append("No matching patient found for the Break Glass search.");
        } else {
            message.append(patients.size());
            message.append(" matching patient");
            message.append(patients.size() > 1 ? "s" : "");
            message.append(" found for the Break Glass search: ");
            for (Patient patient : patients) {
                message.append(patient.getPatientId());
                message.append(", ");
            }
            // Swaps the trailing ", " for the final period.
            message.replace(message.length() - 2, message.length(), ".");
        }

        DebugManager.getDefault().printTrace(message.toString());
    }

    /**
     * Create a new cancel action.
     *
     * @return A new cancel action for this dialog. <tt>Never Null.</tt>
     */
    private Action createCancelAction() {
        String name = DicomSearchLocalization.getLocalizedString("BreakGlassAccessDialog.Cancel.Action.Name"); //$NON-NLS$
        return new CancelAction(this, name);
    }

    /**
     * Arranges the layout of components within the panel.
     */
    private void layoutComponents() {
        contentPanel.add(messagePanel.getPanel(), BorderLayout.NORTH);

        contentPanel.add(resultsContainer, BorderLayout.CENTER);

        contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);

        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridLayout(1, 1));
        getContentPane().add(contentPanel);

        pack();
        validate();
        pack();
    }

    /**
     * Creates the panel which contains the Search and Cancel buttons.
     *
     * @return A panel containing the buttons for this dialog. <tt>Never Null</tt>
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new BorderLayout(10, 10));
        JPanel actionPanel = new JPanel();

        actionPanel.add(searchButton);
        actionPanel.add(new JButton(cancelAction));

        // The prompt panel sits above the buttons and stays hidden until showPrompt.
        buttonPanel.add(promptPanel, BorderLayout.NORTH);
        buttonPanel.add(actionPanel, BorderLayout.CENTER);

        return buttonPanel;
    }

    /**
     * Creates an action which will execute the search request.
     *
     * @return A new search action. <tt>Never Null</tt>
     */
    private Action createSearchAction() {
        return new SearchAction(this, ACCESS_LABEL);
    }

    /**
     * Starts the dialog on the event thread with the services built by DialogLauncher.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new DialogLauncher());
    }

    /**
     * Cancel button action: clears the selection and releases the dialog.
     */
    private static class CancelAction extends AbstractAction {
        final BreakGlassDialog dialog;

        CancelAction(BreakGlassDialog dialog, String name) {
            super(name);
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dialog.cancel();
        }
    }
}
