/*
 * Adapts a plain layout protocol to the step-based LayoutProtocolManager interface. It reports no
 * realized steps, no current step and zero steps, and turns navigation into study loading and
 * image ordering. Series go to a StudyListener delegate that is built on first need and then kept;
 * which kind is built depends on whether the protocol is editable. The first next() call loads the
 * series of the stored study UIDs, and later next() and previous() calls only reorder images in
 * the frame. Editing and capturing open the preferences dialog on the protocols node for the
 * protocol's modality.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ChronologyTags;
import MelvaVo.PreferencesDialog;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Preferences.PreferencesStore;
import Viewer.Preferences.ProtocolsNode;
import Viewer.StudyInfo.Series;
import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.StepIndex;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.swing.tree.TreePath;

import org.apache.commons.collections.Transformer;

public class LegacySequenceController implements LayoutProtocolManager {
	final ViewingFrame frame;
	private final LayoutProtocol protocol;
	private final List<String> studyUids;
	/**
	 * Created by getOrCreateDelegate on first use and reused for the life of this controller, so
	 * add, refresh and next all feed the same listener.
	 */
	private StudyListener delegate = null;
	/**
	 * Set by the first next() call, so the stored studies are loaded only once per controller.
	 */
	private boolean started = false;

	public LegacySequenceController(ViewingFrame frame, LayoutProtocol protocol, List<String> studyUids) {
		this.frame = frame;
		this.protocol = protocol;
		this.studyUids = CollectionUtilities.finalList(studyUids);
	}

	@Override
	public LayoutDefinition getProtocol() {
		return protocol;
	}

	@Override
	public List<RealizedStep> getRealizedSteps() {
		return Collections.emptyList();
	}

	@Override
	public Optional<RealizedStep> getCurrentRealizedStep() {
		return Optional.empty();
	}

	@Override
	public void add(List<Series> studies) {
		// Each series goes to the delegate through getStudyPosition; the delegate is created here
		// if no earlier call made it.
		EventQueueUtilities.ensureEventDispatcherThread();
		for (Series study : studies) {
			getOrCreateDelegate().getStudyPosition(study);
		}
	}

	@Override
	public boolean refresh(List<Series> studies) {
		EventQueueUtilities.ensureEventDispatcherThread();
		for (Series study : studies) {
			getOrCreateDelegate().onStudyAdded(study);
		}
		return true;
	}

	@Override
	public void close() {
		// nothing to do here
	}

	@Override
	public Optional<StepIndex> getCurrentStepIndex() {
		return Optional.empty();
	}

	@Override
	public int getNumberOfSteps() {
		return 0;
	}

	@Override
	public int getCurrentTransitionIndex() {
		return 0;
	}

	@Override
	public boolean next() {
		// On the first call, each stored study UID is looked up in the viewer session, the results
		// pass through refresh(), and the method returns true. Every later call only advances the
		// image order and returns false.
		if (!started) {
			started = true;
			getOrCreateDelegate();
			Transformer transformer = new Transformer() {
				@Override
				public Object transform(Object o) {
					return frame.getViewerSession().findSeries((String) o);
				}
			};
			refresh(CollectionUtilities.<Series>collectIgnoreNull(studyUids, transformer));

			return true;
		} else {
			ImageNavigator.advanceOrder(frame);
			return false;
		}
	}

	@Override
	public boolean previous() {
		// Only refreshes the image order; there are no steps here to move back through.
		ImageNavigator.refreshOrder(frame);
		return false;
	}

	@Override
	public boolean step(StepIndex step) {
		return step(step, 0);
	}

	@Override
	public boolean step(StepIndex step, int transition) {
		return false;
	}

	@Override
	public void editProtocol() {
		applyProtocolToFrame(protocol, frame, true);
	}

	@Override
	public void captureProtocol() {
		// The candidate layout is built from the current study, the series assigned to the first
		// prior in the applied timeline's default assignment, and the present viewing area. An
		// absent result leads to the same-grid warning below.
		com.google.common.base.Optional<? extends LayoutProtocol> newLayout = 
				new ProtocolLayoutBuilder(frame.getSession(), protocol)
				.buildLayout(frame.getLayoutManager().getCurrentStudy(), 
						frame.getLayoutManager().getAppliedTimeline().getDefaultAssignment().findSeriesFor(ChronologyTags.FIRST_PRIOR), 
						frame.getViewingArea());

		if (!newLayout.isPresent()) {
				frame.showMessage(
						LayoutLocalization.getLocalizedString("LegacySequenceController.CaptureLayoutSameGrid.WarningDialog.Message"), 
						LayoutLocalization.getLocalizedString("LegacySequenceController.CaptureLayoutSameGrid.WarningDialog.Title"));
		} else if (newLayout.get().getLogicalModality() == LogicalModality.UNKNOWN) {
			// A captured layout whose logical modality is UNKNOWN is not applied. The warning text
			// is two localized strings joined into one message.
			frame.showMessage(
					LayoutLocalization.getLocalizedString("LegacySequenceController.CaptureLayoutSameModality1.WarningDialog.Message") + 
						 LayoutLocalization.getLocalizedString("LegacySequenceController.CaptureLayoutSameModality2.WarningDialog.Message"), 
					LayoutLocalization.getLocalizedString("LegacySequenceController.CaptureLayoutSameModality.WarningDialog.Title"));
		} else {
			applyProtocolToFrame(newLayout.get(), frame, false);
		}
	}

	/**
	 * With byName true, an existing protocol is selected in the store by its name, as editProtocol
	 * does. With false, the given protocol is added to the store, as captureProtocol does.
	 * validateProtocol runs before any dialog state is touched.
	 */
	private static void applyProtocolToFrame(final LayoutProtocol initialProtocol, final ViewingFrame frame, final boolean byName) {
		initialProtocol.validateProtocol();

		PreferencesDialog dialog = frame.getSession().mainframeState();
		TreePath path = dialog.findPath(PreferencesStore.getNodeForModality(initialProtocol.getLogicalModality()));
		// The cast expects the tree node found for the modality to be a ProtocolsNode.
		ProtocolsNode pprotocols = (ProtocolsNode) path.getLastPathComponent();
		dialog.selectPath(path);

		final PreferencesStore store = pprotocols.getPreferencesStore();
		// The store change is queued on the event queue before dialog.show() is called, so it runs
		// on a later dispatch pass, after the path has been selected.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (byName) {
					store.selectProtocolByName(initialProtocol.getName());
				} else {
					store.addProtocol(initialProtocol);
				}
			}
		});
		dialog.show();
	}

	@Override
	public ImmutableSet<ImageDisplayOptions> getAppliedDisplayOptions(SeriesView seriesView) {
		return ImmutableSet.of();
	}

	private StudyListener getOrCreateDelegate() {
		if (delegate == null) {
			delegate = createDelegate(frame.getViewingArea(), protocol, studyUids);
		}

		return delegate;
	}

	/**
	 * Editable protocols get a LayoutStudyChangeHandler and all others a SeriesLayoutLoader; both
	 * receive the viewing area, the protocol and the study UID list.
	 */
	private static StudyListener createDelegate(ViewingArea binder, LayoutProtocol protocol, List<String> protocolContext) {
		if (protocol.isEditable()) {
			return new LayoutStudyChangeHandler(binder, protocol, protocolContext);
		} else {
			return new SeriesLayoutLoader(binder, protocol, protocolContext);
		}
	}

	@Override
	public void reloadProtocol(SequenceProtocol replacementProtocol, boolean changeProcationContext) {
		// Only logs a trace; the current protocol stays in place.
		DebugUtilities.printTrace("Protocols cannot be reloaded on the LegacySequenceController.");
	}

}
