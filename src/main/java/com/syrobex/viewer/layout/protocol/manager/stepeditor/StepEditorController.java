/*
 * Builds and drives the Swing editor for one protocol step. The top of a vertical split holds the
 * step's monitor layouts, an optional single-monitor checkbox and save/cancel actions, and the
 * bottom holds an embedded view library. The constructor wires StepLayoutController,
 * EditorActionsController and ViewLibraryController together, with the layout controller and the
 * view library sharing one LibraryItemSelectionManager. It then listens to layout changes, to the
 * library's editing state and to the view repository. Three flags (edited, library editing, layout
 * valid) decide which buttons are enabled after each event. close() detaches the repository
 * listener and closes the library.
 */
package com.syrobex.viewer.layout.protocol.manager.stepeditor;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.EditedItemProvider;
import com.syrobex.viewer.layout.protocol.manager.EditorActionsController;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemSelectionManager;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerEditingListener;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerUtils;
import com.syrobex.viewer.layout.protocol.manager.viewlibrary.ViewLibraryController;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

public class StepEditorController {

	private static final String SINGLE_MONITOR_LABEL = "Stretch the first monitor's layout over all monitors";
	private static final String TOP_LABEL = "Step Editor";

	private final BasicProtocolStep mOriginalProtocolStep;
	private final EditorActionsController<StepDefinition> mEditorActionsController;
	private final LibraryItemSelectionManager<ViewDescription> mViewSelectionManager;
	private final ViewLibraryController mViewLibraryController;
	private final ProtocolManagerEditingListener mLibraryEditingListener;
	private final JPanel mStepEditorPanel;

	final StepLayoutController mStepLayoutController;
	/**
	 * Set to true by the layout change listener and read by the edited-item provider's
	 * wasItemEdited.
	 */
	boolean mItemWasEdited;
	boolean mLibraryIsEditing;
	boolean mLayoutIsValid;
	/**
	 * Kept in a field so that close() removes the same instance the constructor registered on the
	 * view repository.
	 */
	private final ProtocolItemRepositoryListener<ViewDescription> mStepRepositoryListener;
	private final ModalityRepositoryManager mModalityRepositoryManager;

	public StepEditorController(
		BasicProtocolStep originalProtocolStep,
		ModalityRepositoryManager modalityRepositoryManager,
		boolean canBecomePublic,
		AsyncReturn<StepDefinition> asyncReturn) {
		mOriginalProtocolStep = originalProtocolStep;
		mModalityRepositoryManager = modalityRepositoryManager;
		List<MonitorLayout> monitorLayouts = mOriginalProtocolStep.getMonitorLayouts();
		mViewSelectionManager = new LibraryItemSelectionManager<>();
		boolean isKnownItemInRepository = modalityRepositoryManager.getStepRepository()
			.isKnownItem(new BasicStepDefinition(mOriginalProtocolStep));
		boolean useSingleMonitorLayout = mOriginalProtocolStep.getStepOptions().contains(StepOption.SINGLE_MONITOR);
		mStepLayoutController = new StepLayoutController(
			monitorLayouts,
			mViewSelectionManager,
			isKnownItemInRepository);
		// This must be set before isValid runs near the end of the constructor, because isValid
		// reads this flag to choose how many monitors to check.
		mStepLayoutController.setUseSingleMonitorLayout(useSingleMonitorLayout);

		JComponent stepOptionsComponent = createStepOptionsPanel(
				useSingleMonitorLayout,
				mStepLayoutController,
				monitorLayouts.size());

		// This is created before the first refreshButtonAvailability call, which dereferences it.
		mEditorActionsController = EditorActionsController
			.create(asyncReturn, createEditedItemProvider());

		// The view library gets the same selection manager instance that the layout controller
		// received.
		mViewLibraryController = ViewLibraryController.createEmbedded(
			modalityRepositoryManager,
			mViewSelectionManager,
			canBecomePublic);
		mLibraryEditingListener = createLibraryEditingListener();
		mViewLibraryController.addEditingListener(mLibraryEditingListener);

		mStepEditorPanel = createStepEditorPanel(
			mViewLibraryController.getComponent(),
			mStepLayoutController.getComponent(),
			mEditorActionsController.getComponent(),
			stepOptionsComponent);

		// The initial flags leave the item unedited, so the save buttons start disabled and cancel
		// starts enabled.
		mStepLayoutController.addChangeListener(createStepLayoutChangeListener());
		mItemWasEdited = false;
		mLibraryIsEditing = false;
		mLayoutIsValid = isValid(monitorLayouts);
		refreshButtonAvailability();
		mStepRepositoryListener = new StepEditorViewRepositoryListener(this);
		modalityRepositoryManager.getViewRepository().addListener(mStepRepositoryListener);
	}

	private static JComponent createStepOptionsPanel(
			boolean useSingleMonitorLayout,
			final StepLayoutController stepLayouController, int monitorCount) {
		// A single monitor has nothing to stretch, so an empty panel fills the options slot and no
		// checkbox appears.
		if (monitorCount == 1) {
			return new JPanel();
		}

		AbstractAction monitorOptions = new AbstractAction(SINGLE_MONITOR_LABEL) {
			{
				// Through SELECTED_KEY, the checkbox built from this action starts checked when
				// the original step already has SINGLE_MONITOR.
				putValue(SELECTED_KEY, useSingleMonitorLayout);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				// When the action fires, the checkbox model already holds the toggled state, and
				// that state is passed on to the layout controller.
				AbstractButton button = (AbstractButton) e.getSource();
				ButtonModel buttonModel = button.getModel();
				stepLayouController.setUseSingleMonitorLayout(buttonModel.isSelected());
			}
		};
		return new JCheckBox(monitorOptions);
	}

	/**
	 * This unregisters the listener added in the constructor and closes the embedded view library,
	 * so it should run once the editor is discarded.
	 */
	public void close() {
		mModalityRepositoryManager.getViewRepository().removeListener(mStepRepositoryListener);
		mViewLibraryController.close();
	}

	public JComponent getComponent() {
		return mStepEditorPanel;
	}

	public BasicProtocolStep getOriginalProtocolStep() {
		return mOriginalProtocolStep;
	}

	private StepLayoutChangeListener createStepLayoutChangeListener() {
		return new StepLayoutChangeListener() {
			@Override
			public void stepChanged(List<MonitorLayout> monitorLayouts) {
				// Any layout change marks the item as edited and re-checks validity against the
				// new layouts before the buttons are refreshed.
				mLayoutIsValid = isValid(monitorLayouts);
				mItemWasEdited = true;
				refreshButtonAvailability();
			}
		};
	}

	final void refreshButtonAvailability() {
		// While the view library is editing, both cancel and save are disabled. For example, after
		// a layout edit that leaves one real view, save becomes enabled, and it turns off again as
		// soon as the library starts editing.
		mEditorActionsController.enableCancelButton(!mLibraryIsEditing);
		mEditorActionsController.enableSaveButtons(!mLibraryIsEditing
				&& mLayoutIsValid && mItemWasEdited);
	}

	final boolean isValid(List<MonitorLayout> monitorLayouts) {
		int monitorsToCheck;
		// In single-monitor mode only the first layout counts, so the list needs at least one
		// entry. For example, with layouts [empty, has view], single mode yields false, while
		// normal mode yields true because monitor two is checked.
		if (mStepLayoutController.getUseSingleMonitorLayout()) {
			monitorsToCheck = 1;
		} else {
			monitorsToCheck = monitorLayouts.size();
		}
		for (int i = 0; i < monitorsToCheck; i++) {
			// One monitor with a real view is enough for the whole step to count as valid.
			if (isValidMonitorLayout(monitorLayouts.get(i))) {
				return true;
			}
		}
		return false;
	}

	protected static boolean isValidMonitorLayout(MonitorLayout monitorLayout) {
		for (ViewDescription description : monitorLayout.getViewDescriptions()) {
			// The comparison is by identity against the EmptyDatasetType singleton, so any other
			// dataset type counts as a real view.
			if (description.getDatasetType() != EmptyDatasetType.INSTANCE) {
				return true;
			}
		}
		return false;
	}

	private EditedItemProvider<StepDefinition> createEditedItemProvider() {
		return new EditedItemProvider<StepDefinition>() {
			@Override
			public StepDefinition getEditedItem() {
				return new BasicStepDefinition(getProtocolStep());
			}

			private BasicProtocolStep getProtocolStep() {
				// The original options are copied into a new HashSet, so adding or removing
				// SINGLE_MONITOR leaves the original step's set untouched.
				Set<StepOption> stepOptions = new HashSet<>(mOriginalProtocolStep.getStepOptions());
				if (mStepLayoutController.getUseSingleMonitorLayout()) {
					stepOptions.add(StepOption.SINGLE_MONITOR);
				} else {
					stepOptions.remove(StepOption.SINGLE_MONITOR);
				}
				// Options are applied first, then the layouts currently held by the layout
				// controller replace the original's monitor layouts.
				return BasicProtocolStep.setMonitorLayouts(BasicProtocolStep.setOptions(mOriginalProtocolStep, stepOptions),
						mStepLayoutController.getMonitorLayouts());
			}

			@Override
			public StepDefinition getCopyOfItem() {
				// This builds the same step as getEditedItem but passes it through the
				// BasicProtocolStep copy constructor.
				return new BasicStepDefinition(new BasicProtocolStep(getProtocolStep()));
			}

			@Override
			public boolean wasItemEdited() {
				return mItemWasEdited;
			}
		};
	}

	private ProtocolManagerEditingListener createLibraryEditingListener() {
		return new ProtocolManagerEditingListener() {
			@Override
			public void libraryIsEditing(boolean isEditing) {
				// The flag is stored before refreshing so that the button states reflect the
				// library's new editing status at once.
				mLibraryIsEditing = isEditing;
				refreshButtonAvailability();
			}
		};
	}

	private static JPanel createTopComponent(JComponent stepLayoutComponent, JComponent editorActionsComponentin, JComponent stepOptionsComponent) {
		JPanel editorAndSavePanel = new JPanel();
		editorAndSavePanel.setLayout(new BoxLayout(editorAndSavePanel, BoxLayout.X_AXIS));
		// A strut as wide as the layout component's left inset lines the options up with the
		// layout content, and the glue that follows pushes the editor actions to the right edge.
		editorAndSavePanel.add(Box.createHorizontalStrut(stepLayoutComponent.getInsets().left));
		editorAndSavePanel.add(stepOptionsComponent);
		editorAndSavePanel.add(Box.createHorizontalGlue());
		editorAndSavePanel.add(editorActionsComponentin);

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		topPanel.add(stepLayoutComponent, BorderLayout.CENTER);
		topPanel.add(editorAndSavePanel, BorderLayout.SOUTH);

		return topPanel;
	}

	private static JPanel createStepEditorPanel(JComponent viewLibraryComponent, JComponent stepLayoutComponent,
			JComponent editorActionsComponent, JComponent stepOptionsComponent) {
		JPanel stepEditorPanel = ProtocolManagerUtils.createTopPanel(TOP_LABEL);
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setContinuousLayout(true);
		// The top area starts 210 pixels tall, and continuous layout redraws both sides while the
		// divider is dragged.
		splitPane.setDividerLocation(210);
		JComponent topComponent = createTopComponent(stepLayoutComponent, editorActionsComponent, stepOptionsComponent);
		splitPane.setTopComponent(topComponent);

		splitPane.setBottomComponent(viewLibraryComponent);
		stepEditorPanel.add(splitPane, BorderLayout.CENTER);
		stepEditorPanel.validate();
		return stepEditorPanel;
	}

	final void onUpdateItem(ViewDescription viewDescription) {
		// A changed view is forwarded to the layout controller, which updates it there.
		mStepLayoutController.onUpdateView(viewDescription);
	}

	public static class StepEditorViewRepositoryListener implements ProtocolItemRepositoryListener<ViewDescription> {

		private final StepEditorController controller;

		public StepEditorViewRepositoryListener(final StepEditorController controller) {
			this.controller = controller;
		}

		/**
		 * When a view in the view repository changes, update it in the step layout controller.
		 */
		@Override
		public void itemChanged(final ViewDescription item, final ProtocolItemRepositoryEvent event) {
			// Only public and private item changes are forwarded to the layout controller, and
			// every other repository event is ignored.
			switch (event) {
				case PUBLIC_ITEM_CHANGED:
				case PRIVATE_ITEM_CHANGED:
					controller.onUpdateItem(item);
					break;
				default:
					break;
			}
		}

	}
}
