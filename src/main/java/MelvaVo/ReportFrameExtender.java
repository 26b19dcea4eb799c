/*
 * Adds report viewing and export actions to a viewing frame's menus and toolbar, adds a report
 * button to each study description panel, and keeps all of them enabled or disabled together.
 * Whether they are enabled depends on three things: the flag set by enableComponents, the
 * selectedOrderIds set, and the order id of the study shown in the selected series view. Image
 * view changes rerun updateEnablement. Opening a workflow item for the same order clears the
 * selection, and setSelectedOrderIds replaces it; both then refresh the actions and the study
 * buttons. Reports are shown through the worklist feature adapter, using the frame's workflow item
 * and an accession number.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.BaseActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.StudyOrderId;
import Viewer.Layout.WorkflowEventListener;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.SimpleClosingMetadataResult;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.worklist.integration.OrderId;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

final class ReportFrameExtender extends FrameExtender  {
	/**
	 * Session-wide worklist state that supplies the feature adapter used to show reports and the
	 * closing metadata.
	 */
	private final WorklistSessionState feature;
	final ViewingFrame frame;
	private final Action reportViewerAction;
	private final Action reportExportAction;
	/**
	 * Starts false, so both actions stay disabled until enableComponents(true) is called.
	 */
	private boolean componentsEnabled;
	/**
	 * Starts empty, so no action or study button is enabled until setSelectedOrderIds supplies
	 * ids. The field is reassigned rather than changed in place, and it holds whatever set the
	 * caller passed.
	 */
	Set<OrderId> selectedOrderIds = Collections.emptySet();
	/**
	 * Kept as a field so the frame-closed listener can remove this exact instance.
	 */
	final EventListener<ImageViewChangeEvent> sessionEventListener;
	final WorkflowEventListener layoutListener;
	/**
	 * Weak keys let a Study that is no longer referenced elsewhere drop out with its action, so
	 * updateStudyButtons only walks studies that are still alive.
	 */
	private Map<Study, Action> studyActions = new WeakHashMap<Study, Action>();

	public ReportFrameExtender(final ViewingFrame frameIn, final WorklistSessionState feature) {
		super(frameIn.getSession());
		this.feature = feature;
		this.frame = frameIn;

		reportViewerAction = this.frame.createAction("REPORT-VIEWER",
				new BaseActionHandler() {
					@Override
					public void executeAction(final ActionEvent e) {
						ViewingFrame v = frame;
						// Showing a report needs a loaded dataset in the selected view and the
						// worklist component; otherwise the action does nothing.
						boolean isLoaded = !v.getViewingArea().getSelectedSeriesView().getDataset().isEmpty();
						// Showing a report also needs the feature adapter, because showReport
						// calls into it.
						if (feature.hasFeatureAdapter() && isLoaded) {
							// Uses the header of the current image in the selected view, so the
							// report matches the study being looked at.
							SeriesHeader header = getSeriesHeader(v);
							showReport(header.getStudyAccessionNumber(), v);
						}
					}
				});
		reportViewerAction.putValue("disable icon",
				Icons.getIcon("reports-disabled.png")); //$NON-NLS-1$

		reportExportAction = this.frame.createAction("REPORT-EXPORT", // $TRANSLATION$
				new ReportAction(this.frame, null));

		sessionEventListener = new EventListener<ImageViewChangeEvent>() {
			@Override
			public void eventReceived(final ImageViewChangeEvent e) {
				updateEnablement();
			}
		};
		// Each image view change rechecks whether the current study's order is among the selected
		// ones.
		this.frame.addListener(ImageViewChangeEvent.class, sessionEventListener);
		layoutListener = createLayoutListener();
		this.frame.getSession().getLayoutManager().addWorkflowListener(layoutListener);
		// Removes both listeners when the frame closes, so a closed frame no longer gets
		// enablement updates.
		this.frame.addFrameClosedListener(new FrameClosedListener() {
			@Override
			public void frameClosed(final ViewingFrame closedFrame) {
				closedFrame.removeListener(ImageViewChangeEvent.class, sessionEventListener);
				closedFrame.getSession().getLayoutManager().removeWorkflowListener(layoutListener);
			}
		});
	}

	private WorkflowEventListener createLayoutListener() {
		return new WorkflowEventListener() {
			@Override
			public void onOpen(final WorkflowItemEvent event) {
				// Ignores workflow items that belong to a different order than this frame's item.
				if (!isWorklistItem(event.getWorkflowItemId()))
					return;
				// A newly opened item makes the earlier selection stale, so it is cleared and both
				// the actions and the study buttons are refreshed.
				selectedOrderIds = Collections.emptySet();
				updateEnablement();
				updateStudyButtons();
			}
		};
	}

	@Override
	public boolean extendMenu(final MenuType type, final MinimalMenuInterface mmi) {
		// Each matching menu type gets one item. Any other type returns false, which tells the
		// caller this extender added nothing there.
		if (type == FeatureMenuType.MENU_TYPE_33) {
			mmi.add(createMenuItem(reportViewerAction));
		} else if (type == FeatureMenuType.MENU_TYPE_32) {
			mmi.addSeparator();
			mmi.add(createMenuItem(reportExportAction));
		}
		else if (type == FeatureMenuType.MENU_TYPE_14 && feature.getFeatureAdapter() != null) {
			feature.getFeatureAdapter().extendUtilityMenu(mmi);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void extendStudyDescriptionPanel(final JComponent component, final Study study) {
		// The button must be created first, because createStudyButton registers the action that
		// the get on the next line reads. The button starts enabled only if this study's order is
		// currently selected.
		component.add(createStudyButton(study));
		studyActions.get(study).setEnabled(selectedOrderIds.contains(orderIdOfStudy(study)));
	}

	private JComponent createStudyButton(final Study study) {
		// The accession number is captured when the button is made, so the click always opens this
		// study's report whatever view is selected later.
		final String accessionNumber = study.getAccessionNumber();
		final AbstractAction studyAction = new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				showReport(accessionNumber, frame);
			}
		};
		studyAction.putValue(AbstractAction.SMALL_ICON, Icons.getIcon("reports_small.png")); //$NON-NLS-1$
		studyAction.putValue(Action.LARGE_ICON_KEY, Icons.getIcon("reports_small.png")); //$NON-NLS-1$
		studyAction.putValue(Action.SHORT_DESCRIPTION, WorklistMessages.localize("WorklistViewingFrameExtender.DisplayReportsForThisStudy.Tooltip")); //$NON-NLS-1$

		final JButton studyButton = new JButton(studyAction);
		// No border and no opacity let the small icon button blend into the description panel.
		studyButton.setBorder(null);
		studyButton.setOpaque(false);
		// Registers the action so that updateStudyButtons can re-enable it when the selection
		// changes.
		studyActions.put(study, studyAction);
		return studyButton;
	}

	static SeriesHeader getSeriesHeader(final ViewingFrame mainframe) {
		// Reads the current image of the selected view's dataset. The report action checks that
		// the dataset is not empty before calling this.
		ImageDataset dataset = mainframe.getViewingArea().getSelectedSeriesView().getDataset();
		return dataset.forImage(dataset.getCurrentImage()).getSeriesHeader();
	}

	@Override
	public boolean extendToolBar(final ToolBarCategory category, final JToolBar bar) {
		boolean result = false;
		if (category == ToolBarCategory.PACS) {
			bar.add(createButton(reportViewerAction));
		}
		return result;
	}

	@Override
	public void enableComponents(final boolean enable) {
		// Stores the flag and then recomputes at once, so a disable takes effect right away.
		componentsEnabled = enable;
		updateEnablement();
	}

	boolean isReportViewerEnabled() {
		return reportViewerAction.isEnabled();
	}

	/**
	 * Example: the flag is true, the selection is {A, B} and the selected view shows a study whose
	 * order id equals A, so both actions are enabled. If the view shows order C or has no series,
	 * both are disabled. The match uses OrderId equality, not object identity.
	 */
	final void updateEnablement() {
		OrderId id = getCurrentOrderId();
		boolean enable = (id != null) && componentsEnabled
				&& selectedOrderIds.contains(id);
		reportViewerAction.setEnabled(enable);
		reportExportAction.setEnabled(enable);
	}

	private void updateStudyButtons() {
		// Builds a fresh study order id for each study and enables that study's button only if the
		// id is in the current selection.
		for (Study study : studyActions.keySet()) {
			OrderId id = orderIdOfStudy(study);
			boolean enable = (id != null) && selectedOrderIds.contains(id);
			studyActions.get(study).setEnabled(enable);
		}
	}

	// For a multi-study order, need to get the selected study that the user is
	// looking at
	private OrderId getCurrentOrderId() {
		ViewingArea area = frame.getViewingArea();
		if (area == null) {
			return null;
		}
		SeriesView seriesView = area.getSelectedSeriesView();
		if (seriesView == null) {
			return null;
		}
		Series series = seriesView.getSeriesInfo();
		if (series == null) {
			return null;
		}
		SeriesHeader header = series.getHeader();
		return new StudyOrderId(header);
	}

	private static OrderId orderIdOfStudy(final Study study) {
		// Builds a new instance on each call, so membership tests depend on equals between order
		// ids made from studies and from headers.
		return new StudyOrderId(study);
	}

	@Override
	public ClosingMetadataResult confirmClosing(final ClosingIntention closingIntention) {
		// Only viewer frames add closing metadata; every other frame type returns the empty
		// result.
		if (!frame.getFrameType().equals(FrameType.VIEWER))
			return SimpleClosingMetadataResult.EMPTY;
		UniversalWorkflowItemId itemId = frame.getFrameState().getWorkflowItemId();
		return feature.requestClosingMetadata(itemId, closingIntention);
	}

	@Override
	public ImmutableList<PreferencePane> getPreferencePanes() {
		return feature.getFeatureAdapter().getPreferencePanes();
	}

	@Override
	public ImmutableList<PreferencePane> getTemplateEditorPreferencePanes(
			final Category templateCategory, final PreferenceNodeInterface preferenceTree) {
		// The template editor panes get only the worklist subtree of the preference tree.
		PreferenceNodeInterface worklistPreferences = preferenceTree
				.preferenceNodeInterface("/InteleWorklist"); //$NON-NLS-1$

		return feature.getFeatureAdapter().getTemplateEditorPanes(
				templateCategory, worklistPreferences);
	}

	public void setSelectedOrderIds(
			final UniversalWorkflowItemId viewerItemIdIn, final Set<OrderId> orderIds) {
		// An update for a different order, or one arriving while this frame has no valid order
		// item, is ignored.
		if (!isWorklistItem(viewerItemIdIn))
			return;
		selectedOrderIds = orderIds;
		updateEnablement();
		updateStudyButtons();
	}

	/**
	 * Returns false whenever the frame's own workflow item is not a valid order item, whatever id
	 * is passed in.
	 */
	private boolean isWorklistItem(final UniversalWorkflowItemId viewerItemIdIn) {
		UniversalWorkflowItemId viewerItemId = frame.getFrameState().getWorkflowItemId();
		if (!ClosingOrderUtilities.isOrderItemValid(viewerItemId))
			return false;
		return WorkflowItemEquivalence.isSameOrder(viewerItemId, viewerItemIdIn);
	}

	private void showReport(final String accession, final ViewingFrame frameIn) {
		UniversalWorkflowItemId viewerItemId = frameIn.getFrameState().getWorkflowItemId();
		// Returns without action when the frame has no valid order item, so the adapter is never
		// called without one.
		if (!ClosingOrderUtilities.isOrderItemValid(viewerItemId))
			return;
		DebugUtilities.printTrace("Triggering showReport on worklist feature for accession: " //$NON-NLS-1$
				+ accession);
		// The adapter receives the frame's workflow item, and the accession number picks the study
		// within it.
		feature.getFeatureAdapter().showReport(viewerItemId, accession);
	}
}
