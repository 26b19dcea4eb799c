/*
 * Builds and runs the protocol library screen: a table of private, public and active protocols,
 * optional rule tabs that filter it, a preview panel under it, and a toolbar run by a separate
 * actions controller. Repository refreshes come in through onRefreshContent and fill the table
 * model. A completed row selection goes through enableActions, which updates the actions and
 * rebuilds the preview. Toggling a row's active state goes to the repository through
 * handleProtocolActivation. The constructor registers a preference listener and a repository
 * listener that close() removes. The last previewed protocol and the chosen preview tab index
 * carry over from one selection to the next.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ValidatorUtils;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Event.PreferenceChangedEvent;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.catalog.StepInformationLookup;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;
import com.syrobex.viewer.layout.protocol.manager.PreviewFactories;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerActionStatus;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerEditingListener;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerStatusPanel;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerUtils;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;
import com.syrobex.viewer.layout.protocol.ui.preview.TabbedProtocolDefinitionPreview;
import com.syrobex.viewer.layout.protocol.ui.preview.TabbedProtocolDefinitionPreviewModel;
import com.syrobex.viewer.studyclassifiermatchingrules.StudyDataSource;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProtocolLibraryController {

	private static final String PROCEDURE_CODE_TAB = "Procedure Code";

	private static final String UNIFORM_STUDY_DESCRIPTOR_TAB = "Uniform Study Descriptor";

	private static final String STUDY_DESCRIPTION_TAB = "Study Description";

	private static final String ALL_RULES_TAB = "All Rules";

	/**
	 * Milliseconds, compared against System.currentTimeMillis differences, so the classifier wait
	 * gives up after 20 seconds.
	 */
	private static final int WAIT_TIME = 20000;

	private static final String TOP_LABEL = "Protocol Library";

	/**
	 * A single label shared by every instance, re-added to the preview panel each time it is
	 * cleared.
	 */
	private static final JLabel NO_PREVIEW = createNoPreviewLabel();


	final PrefixLogger mLogger;

	public final ProtocolLibraryTable mProtocolLibraryTable;

	/**
	 * The four rule containers start empty; displaySelectedRuleTab moves the single table into
	 * whichever one is selected.
	 */
	private final JPanel mAllRulesContainer = createContainer();

	final JPanel mProcedureContainer = createContainer();

	final JPanel mUsdContainer = createContainer();

	private final JPanel mStudyContainer = createContainer();

	private final JPanel mProtocolPreviewPanel;

	private final JPanel mLibrarySubPanel;

	final JTabbedPane mTabbedPane;

	/**
	 * Set up as a field initializer, so it already exists when the constructor registers it with
	 * the session.
	 */
	private final EventListener<PreferenceChangedEvent> mUserPreferencesChangeListener = createUserPreferencesListener();

	private final ProtocolItemRepositoryListener<SequenceProtocolDefinitionWrapper> mProtocolRepositoryListener;

	private final int mNumberOfMonitors;

	private final StudyDataSource mStudyClassifierDataProvider;

	private final ViewerSession mViewerSession;

	private final ModalityRepositoryManager mRepositoryManager;

	private final boolean mUserHasPublicProtocolPrivilege;

	private final EditorLibrarySwitcher mEditorLibrarySwitcher;

	private final ProtocolManagerActionStatus mStatusPanel;

	/**
	 * Preview tab to reopen when the next protocol is previewed; the tab change listener updates
	 * it.
	 */
	private int mSelectedPreviewTabIndex = 0;

	private final ChangeListener mPrototocolPreviewTabChangeListener;

	final ProtocolLibraryActionsController mActionsController;

	/**
	 * Protocol shown in the preview, or null when none is; previewSelectedProtocol uses it to skip
	 * rebuilding the same protocol.
	 */
	private SequenceProtocolDefinitionWrapper mLastSelectedProtocolDefinitionWrapper;

	public ProtocolLibraryController(ViewerSession viewerSession, PreferenceNodeInterface preferenceNode,
		ModalityRepositoryManager repositoryManager, StudyDataSource studyClassifierDataProvider,
		boolean userHasPublicProtocolPrivilege, int numberOfMonitors) {
		mLogger = PrefixLogger.createWithSimpleName(this);
		mViewerSession = Objects.requireNonNull(viewerSession);
		mRepositoryManager = Objects.requireNonNull(repositoryManager);
		mUserHasPublicProtocolPrivilege = userHasPublicProtocolPrivilege;
		mViewerSession.addEventListener(PreferenceChangedEvent.class, mUserPreferencesChangeListener);
		mNumberOfMonitors = numberOfMonitors;
		mStudyClassifierDataProvider = Objects.requireNonNull(studyClassifierDataProvider);
		// The checker reads the table through getProtocolLibraryTable when it is called, so it can
		// be built before mProtocolLibraryTable is assigned.
		UnsupportedStepChecker stepChecker = createUnsupportedStepsChecker();
		mProtocolLibraryTable = new ProtocolLibraryTable(
			new ProtocolLibraryTableStructure(repositoryManager.getModality(), stepChecker), preferenceNode);
		mProtocolLibraryTable.setRowHeightEnabled(true);
		// The window is looked up lazily because the component tree does not exist yet; it is only
		// needed when an activation error dialog is shown.
		ProtocolLibraryModelListener protocolLibraryModelListener = createProtocolLibraryModelListener(
			() -> SwingUtilities.windowForComponent(getComponent()));
		mProtocolLibraryTable.getModel().setProtocolProtocolLibraryModelListener(protocolLibraryModelListener);
		mProtocolRepositoryListener = new ProtocolLibraryControllerRepositoryListener(mProtocolLibraryTable);
		getProtocolRepository().addRepositoryListener(mProtocolRepositoryListener);

		mPrototocolPreviewTabChangeListener = createPrototocolPreviewTabChangeListener();

		setupTableSelectionListener();
		mStatusPanel = new ProtocolManagerStatusPanel();
		mEditorLibrarySwitcher = new EditorLibrarySwitcher(this::getLibraryComponent, this::enableActions);
		// Must come before the tab panel and library panel are built: tab selection calls
		// enableActions, and createProtocolLibraryPanel places this controller's component.
		mActionsController = new ProtocolLibraryActionsController(this, mEditorLibrarySwitcher,
			repositoryManager.getProtocolRepository(), mStatusPanel, repositoryManager.getModality(),
			userHasPublicProtocolPrivilege);
		// Created before the tabs because selecting a tab calls enableActions, which previews into
		// this panel.
		mProtocolPreviewPanel = new JPanel(new CardLayout());
		// Mammography gets no rule tabs; createTablePanel then puts the table straight into a
		// scroll pane.
		if (repositoryManager.getModality() != LogicalModality.MAMMOGRAPHY) {
			mTabbedPane = createLibraryTabPanel();
			selectRuleTabAsync(studyClassifierDataProvider);
		} else {
			mTabbedPane = null;
		}
		mLibrarySubPanel = createProtocolLibraryPanel();
		// Runs last because the switcher reads mLibrarySubPanel through getLibraryComponent.
		mEditorLibrarySwitcher.showLibrary();
	}

	public void showNewProtocolEditor() {
		mActionsController.showNewProtocolEditor();
	}

	public JComponent getComponent() {
		return mEditorLibrarySwitcher.getComponent();
	}

	public ProtocolManagerActionStatus getStatusPanel() {
		return mStatusPanel;
	}

	public void addEditingListener(ProtocolManagerEditingListener listener) {
		mEditorLibrarySwitcher.addEditingListener(listener);
	}

	/**
	 * Removes the two listeners registered in the constructor; without it the session and
	 * repository keep holding this controller.
	 */
	public void close() {
		mViewerSession.removeEventListener(PreferenceChangedEvent.class, mUserPreferencesChangeListener);
		getProtocolRepository().removeRepositoryListener(mProtocolRepositoryListener);
	}

	public void refreshContent(AsyncReturn validator) {
		mActionsController.refreshContent(validator);
	}

	public void showEditor(Optional<SequenceProtocolDefinitionWrapper> protocolDefinition) {
		mActionsController.showProtocolEditor(protocolDefinition);
	}

	private JComponent getLibraryComponent() {
		return mLibrarySubPanel;
	}

	private AlmProtocolRepository getProtocolRepository() {
		return getRepositoryManager().getProtocolRepository();
	}

	/**
	 * Any access type missing from the map comes back null. It is logged as a count of 0 and
	 * passed to the model as null.
	 */
	void onRefreshContent(Map<ProtocolItemRepository.AccessType,
		Collection<SequenceProtocolDefinitionWrapper>> protocolsByAccess) {
		Collection<SequenceProtocolDefinitionWrapper> publicProtocols
			= protocolsByAccess.get(ProtocolItemRepository.AccessType.PUBLIC);
		Collection<SequenceProtocolDefinitionWrapper> privateProtocols
			= protocolsByAccess.get(ProtocolItemRepository.AccessType.PRIVATE);
		Collection<SequenceProtocolDefinitionWrapper> activeProtocols
			= protocolsByAccess.get(ProtocolItemRepository.AccessType.ACTIVE);
		mLogger.printTrace("Displaying refreshed protocols, public: " + (publicProtocols == null ? 0 : publicProtocols.size())
			+ ", private: " + (privateProtocols == null ? 0 : privateProtocols.size()) + ", active: "
			+ (activeProtocols == null ? 0 : activeProtocols.size()));
		ProtocolLibraryTableModel model = mProtocolLibraryTable.getModel();
		model.setProtocolLists(privateProtocols, publicProtocols, activeProtocols);
	}

	/**
	 * Starts on the study description tab and, if the classifier reports a status that
	 * ValidatorUtils accepts, adds the procedure code and uniform descriptor tabs and switches to
	 * the latter.
	 */
	private void selectRuleTabAsync(StudyDataSource studyClassifierDataProvider) {
		// Busy-waits off the event thread until the classifier is ready or the wait time runs out
		Callable<String> callable = () -> {
			long startTime = System.currentTimeMillis();
			while (!studyClassifierDataProvider.isInitialized()
				&& (System.currentTimeMillis() - startTime) < WAIT_TIME) {
			}
			if (studyClassifierDataProvider.isInitialized()) {
				return studyClassifierDataProvider.getStatusMessage();
			}

			return "Timeout while attempting to verify study classifier initialization";
		};

		// The tab panel starts on All Rules without its change listener having run, so this switch
		// is what first places the table in a container.
		mTabbedPane.setSelectedComponent(mStudyContainer);
		// The callback runs on the event thread, so adding and selecting tabs there is allowed; a
		// timeout yields the timeout message as the status.
		CallableUtilities.execute(callable, new CallAdapter<String>() {
			@Override
			public void handleSuccess(String status) {
				if (ValidatorUtils.isValid(status)) {
					mLogger.printTrace("Shows all matching rule tabs ");
					GuiUtilities.addTab(mTabbedPane, PROCEDURE_CODE_TAB, mProcedureContainer);
					GuiUtilities.addTab(mTabbedPane, UNIFORM_STUDY_DESCRIPTOR_TAB, mUsdContainer);
					mTabbedPane.setSelectedComponent(mUsdContainer);
				} else {
					mLogger.printTrace("Shows only study description rule tab: " + status);
				}
			}
		}, Invoker.EVENT_THREAD_INVOKER);
	}

	/**
	 * Runs on every preference change but acts only for mammography. It disables the actions, and
	 * through enableActions the preview is refreshed too.
	 */
	private EventListener<PreferenceChangedEvent> createUserPreferencesListener() {
		return new EventListener<PreferenceChangedEvent>() {

			@Override
			public void eventReceived(PreferenceChangedEvent event) {
				if (getRepositoryManager().getModality() == LogicalModality.MAMMOGRAPHY) {
					enableActions(false);
				}
			}
		};
	}

	/**
	 * Remembers the preview's selected tab so the next preview opens on the same one. An index of
	 * -1, meaning nothing is selected, is ignored so the last real choice is kept.
	 */
	private ChangeListener createPrototocolPreviewTabChangeListener() {
		return changeTabEvent -> {
			JTabbedPane tabbedPaneSource = (JTabbedPane) changeTabEvent.getSource();
			if (tabbedPaneSource.getSelectedIndex() != -1) {
				mSelectedPreviewTabIndex = tabbedPaneSource.getSelectedIndex();
			}
		};
	}

	private ProtocolLibraryModelListener createProtocolLibraryModelListener(Supplier<Window> windowSupplier) {
		return (protocol, activeState) -> handleProtocolActivation(windowSupplier, protocol, activeState);
	}


	/**
	 * Asks the repository to change the active flag. If that call fails, an error dialog is shown
	 * over the library's window and the failure is logged.
	 */
	private void handleProtocolActivation(Supplier<Window> windowSupplier,
		SequenceProtocolDefinitionWrapper protocol, boolean activeState) {
		mLogger.printTrace("Setting " + protocol.getProtocolDefinition().getModality() + " protocol ["
			+ protocol.getProtocolDefinition().getName() + "] as " + (activeState ? "active" : "inactive"));

		Consumer<Throwable> onException = e -> {
			String message = LayoutProtocolLocalization.getString("ProtocolLibraryController.ErrorActivating.Message");
			String title = LayoutProtocolLocalization.getString("ProtocolLibraryController.ErrorActivating.Title");
			MultiMonitorOptionDialog.showMessageDialog(windowSupplier.get(), message, title,
				JOptionPane.ERROR_MESSAGE);
			mLogger.printException(message, e);
		};

		// Optional.get requires the wrapper to carry an id; without one this throws
		// NoSuchElementException before the repository is called.
		SequenceProtocolDefinitionId protocolId = protocol.getProtocolDefinitionId()
			.get();
		// The event-thread invoker is set on the returned call, so the error dialog is shown from
		// a Swing-safe thread.
		getProtocolRepository().setProtocolActive(protocolId, activeState).onException(onException)
			.setInvoker(Invoker.EVENT_THREAD_INVOKER);
	}

	/**
	 * The flag only goes to the actions controller; the table is enabled in every case, and the
	 * preview is brought in line with the current selection.
	 */
	protected void enableActions(boolean shouldEnable) {
		mActionsController.enableActions(shouldEnable);
		mProtocolLibraryTable.setEnabled(true);
		previewSelectedProtocol();
	}

	protected void disableActions() {
		mActionsController.disableActions();
		mProtocolLibraryTable.setEnabled(false);
	}

	/**
	 * Clears the preview first so the bottom pane starts with the placeholder label. A resize
	 * weight of 0.75 gives the table three quarters of any extra height.
	 */
	private JPanel createProtocolLibraryPanel() {
		clearPreviewPanel();
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setResizeWeight(0.75);
		splitPane.setTopComponent(createTablePanel());
		splitPane.setBottomComponent(mProtocolPreviewPanel);
		return ProtocolManagerUtils.createTopPanel(TOP_LABEL, mActionsController.getComponent(), splitPane);
	}

	private JComponent createTablePanel() {
		return mTabbedPane == null ? createProtocolsTablePanel() : mTabbedPane;
	}

	/**
	 * Retypes the table's selection through a raw Collection; the cast is unchecked.
	 */
	protected Collection<LibraryItemModel<SequenceProtocolDefinitionWrapper>> getSelectedItems() {
		return (Collection<LibraryItemModel<SequenceProtocolDefinitionWrapper>>) (Collection) mProtocolLibraryTable
			.getSelectedItems();
	}

	/**
	 * Right-to-left orientation places the tabs from the right. The change listener is added after
	 * the first two tabs so that adding them does not rebuild the table.
	 */
	private JTabbedPane createLibraryTabPanel() {
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		GuiUtilities.addTab(tabbedPane, ALL_RULES_TAB, mAllRulesContainer);
		GuiUtilities.addTab(tabbedPane, STUDY_DESCRIPTION_TAB, mStudyContainer);
		tabbedPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent changeEvent) {
				// A new rule tab changes which rows are shown, so the actions are reset with the
				// flag off and the preview follows the new selection.
				displaySelectedRuleTab();
				enableActions(false);
			}
		});
		return tabbedPane;
	}

	/**
	 * A Swing component can have only one parent, so every container is emptied and a fresh scroll
	 * pane around the same table goes into the selected one, after the table is switched to that
	 * tab's rule view. If the selection matches no container, the table is left out of all of
	 * them.
	 */
	final void displaySelectedRuleTab() {
		Component selectedTableComponent = mTabbedPane.getSelectedComponent();

		mProcedureContainer.removeAll();
		mUsdContainer.removeAll();
		mStudyContainer.removeAll();
		mAllRulesContainer.removeAll();
		if (mProcedureContainer == selectedTableComponent) {
			mProtocolLibraryTable.showProcedureCodeRules();
			mProcedureContainer.add(createProtocolsTablePanel(), BorderLayout.CENTER);
		} else if (mUsdContainer == selectedTableComponent) {
			mProtocolLibraryTable.showUniformStudyDescriptorRules();
			mUsdContainer.add(createProtocolsTablePanel(), BorderLayout.CENTER);
		} else if (mStudyContainer == selectedTableComponent) {
			mProtocolLibraryTable.showStudyDescriptionRules();
			mStudyContainer.add(createProtocolsTablePanel(), BorderLayout.CENTER);
		} else if (mAllRulesContainer == selectedTableComponent) {
			mProtocolLibraryTable.showAllRules();
			mAllRulesContainer.add(createProtocolsTablePanel(), BorderLayout.CENTER);
		}
	}

	private static JPanel createContainer() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.setBorder(null);
		return panel;
	}

	/**
	 * Both the scroll pane and its viewport are made transparent so the table's own background
	 * shows through.
	 */
	private JScrollPane createProtocolsTablePanel() {
		JScrollPane tableScrollPane = new JScrollPane(mProtocolLibraryTable);
		tableScrollPane.setOpaque(false);
		tableScrollPane.getViewport().setOpaque(false);
		return tableScrollPane;
	}

	private void setupTableSelectionListener() {
		mProtocolLibraryTable.getSelectionModel().addListSelectionListener(protocolSelectionEvent -> {
			// Skips intermediate events while a selection is being dragged or extended, so actions
			// and preview update once per finished change.
			if (mProtocolLibraryTable.getSelectionIsAdjusting()) {
				return;
			}
			enableActions(true);
		});
		// Only a left double-click on an existing row fires the edit action; clicks on empty space
		// below the rows are ignored.
		mProtocolLibraryTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent mouseEvent) {
				if (!SwingUtilities.isLeftMouseButton(mouseEvent)) {
					return;
				}
				if (mouseEvent.getClickCount() != 2) {
					return;
				}
				if (!mProtocolLibraryTable.rowExistsAt(mouseEvent.getPoint())) {
					return;
				}
				ProtocolLibraryController.fireAction(mActionsController.getEditAction(), mouseEvent);
			}
		});

	}

	/**
	 * Does nothing when the action is disabled. Otherwise it reuses the mouse event's source and
	 * id and the action's own command string, which may be null.
	 */
	static void fireAction(Action action, MouseEvent mouseEvent) {
		if (!action.isEnabled()) {
			return;
		}
		ActionEvent actionEvent = new ActionEvent(mouseEvent.getSource(), mouseEvent.getID(),
			(String) action.getValue(Action.ACTION_COMMAND_KEY));
		action.actionPerformed(actionEvent);
	}

	private static JLabel createNoPreviewLabel() {
		JLabel label = new JLabel("Select one protocol to preview");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		return label;
	}

	/**
	 * The label is the only card left after removeAll, so CardLayout shows it. The 30-pixel top
	 * and bottom border pads the message.
	 */
	private void clearPreviewPanel() {
		mProtocolPreviewPanel.removeAll();
		mProtocolPreviewPanel.setBorder(new EmptyBorder(30, 0, 30, 0));
		mProtocolPreviewPanel.add(NO_PREVIEW, "label");
		mProtocolPreviewPanel.validate();
	}

	private void previewSelectedProtocol() {
		// The preview shows exactly one protocol. Zero or several selected rows reset the panel
		// and forget the last protocol, so selecting it again later rebuilds the preview.
		if (mProtocolLibraryTable.getSelectedItems().size() != 1) {
			clearPreviewPanel();
			mLastSelectedProtocolDefinitionWrapper = null;
			return;
		}

		ProtocolLibraryModel.ProtocolRow selectedItem = mProtocolLibraryTable.getSelectedProtocol().get();
		SequenceProtocolDefinitionWrapper protocolToPreviewFrom = selectedItem.getProtocolDefinitionWrapper();
		// Compares ids rather than wrapper objects. For example, after a refresh that replaces the
		// wrapper for the same protocol, the existing preview is kept.
		if (mLastSelectedProtocolDefinitionWrapper != null
			&& protocolToPreviewFrom.getProtocolDefinitionId()
				.equals(mLastSelectedProtocolDefinitionWrapper.getProtocolDefinitionId())) {
			return;
		}
		mLastSelectedProtocolDefinitionWrapper = protocolToPreviewFrom;

		mProtocolPreviewPanel.removeAll();
		mProtocolPreviewPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

		TabbedProtocolDefinitionPreviewModel previewModel =
			new TabbedProtocolDefinitionPreviewModel(Optional.of(protocolToPreviewFrom.getProtocolDefinition()),
				PreviewFactories.buildBasicProtocolPreviewModelFactory());
		StepViewFactory stepViewFactory = PreviewFactories
			.buildStepViewFactory(getRepositoryManager().getStepInformationLookup(), PreviewFactories.BACKGROUND_COLOR);
		try {
			TabbedProtocolDefinitionPreview preview = TabbedProtocolDefinitionPreview.build(previewModel,
				PreviewFactories.buildBasicProtocolPreviewFactory(stepViewFactory, PreviewFactories.BACKGROUND_COLOR));
			preview.addChangeListener(mPrototocolPreviewTabChangeListener);
			mProtocolPreviewPanel.add(preview, "preview");
			// Restores the remembered tab; the listener added just above then records any change
			// the user makes.
			preview.setSelectedIndex(mSelectedPreviewTabIndex);
		} catch (Exception exception) {
			JLabel noPreviewLabel = new JLabel("Cannot preview the selected protocol");
			noPreviewLabel.setHorizontalAlignment(SwingConstants.CENTER);
			mProtocolPreviewPanel.add(noPreviewLabel, "info");
			String message = MessageFormat.format("Cannot get the preview pane for protocol \"{0}\"", selectedItem.getName());
			mLogger.printException(message, exception);
		}
		// Needed after swapping cards so the panel lays out its new content.
		mProtocolPreviewPanel.validate();
	}

	/**
	 * The table passes a view row index. It is converted to a model index so the right protocol is
	 * checked when rows are sorted or filtered.
	 */
	private UnsupportedStepChecker createUnsupportedStepsChecker() {
		return rowViewIndex -> {
			StepInformationLookup info = getRepositoryManager().getStepInformationLookup();
			ProtocolLibraryTable table = getProtocolLibraryTable();
			int rowModelIndex = table.convertRowIndexToModel(rowViewIndex);
			ProtocolLibraryModel.ProtocolRow protocolRow = table.getModel().getRow(rowModelIndex);
			SequenceProtocolDefinition protocolDefinition = protocolRow.getProtocolDefinitionWrapper()
				.getProtocolDefinition();
			return hasUnsupportedSteps(info, protocolDefinition);
		};
	}

	/**
	 * Checks comparison steps and then main steps, stopping at the first step the lookup marks
	 * unknown. A protocol with no steps reports false.
	 */
	private static boolean hasUnsupportedSteps(StepInformationLookup info, SequenceProtocolDefinition protocolDefinition) {
		List<StepDefinition> allSteps = new ArrayList<>();
		allSteps.addAll(protocolDefinition.getComparisonSteps());
		allSteps.addAll(protocolDefinition.getSteps());
		for (StepDefinition stepDefinition : allSteps) {
			if (info.isUnknown(stepDefinition)) {
				return true;
			}
		}
		return false;
	}

	Optional<LibraryItemModel<SequenceProtocolDefinitionWrapper>> getSelectedItem() {
		return Optional.ofNullable(mProtocolLibraryTable.getSelectedItem());
	}

	/* package */ ProtocolLibraryTable getProtocolLibraryTable() {
		return mProtocolLibraryTable;
	}

	/* package */ StudyDataSource getStudyClassifierDataProvider() {
		return mStudyClassifierDataProvider;
	}

	/* package */ int getNumberOfMonitors() {
		return mNumberOfMonitors;
	}

	/* package */ ModalityRepositoryManager getRepositoryManager() {
		return mRepositoryManager;
	}

	/* package */ boolean userHasPublicProtocolPrivilege() {
		return mUserHasPublicProtocolPrivilege;
	}

	/**
	 * Answers per view row whether its protocol has steps the step lookup does not know; the table
	 * structure receives it at construction.
	 */
	public interface UnsupportedStepChecker {

		boolean hasUnsupportedSteps(int rowIndex);

	}
}
