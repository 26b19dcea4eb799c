/*
 * Keeps one transcription panel per transcription item id and ties each panel's life to the
 * transcription workflow. The two module factories return objects whose flagAsOpened builds a
 * transcribed or transcription panel, refreshes it, shows it in the container and records it in
 * the shared map. flagAsOpened then returns a listener, which re-shows the panel when the item
 * becomes current or comes to front and forwards closing confirmation to the panel. On close the
 * listener destroys and removes the panel, returning to the worklist tab when none stay open.
 * Builders receive whatever controls setTranscriptionControl last stored, which are null before
 * its first call.
 */
package com.syrobex.twl.workflow.transcription;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;
import com.syrobex.twl.workflow.mediator.TranscriptionModule;
import com.syrobex.twl.workflow.mediator.TranscriptionWorkflowListener;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;
import com.syrobex.twl.workflow.transcription.TabbedTranscriptionContainer.TabbedTranscriptionContainerListener;

import java.util.List;
import java.util.Map;

public class TranscriptionTabManager {
	
	private final TranscriptionContainer mTranscriptionContainer;
	
	/**
	 * Package-visible map from item id to its open panel. An id is present from its first
	 * refreshAndShowPanel until removeTranscription.
	 */
	final Map<UniversalTranscriptionItemId, TranscriptionPanel> mPanels;
	
	private final TranscriptionPanelBuilder mTranscriptionPanelBuilder;
	
	/**
	 * Control handed to transcription panels; null until setTranscriptionControl is called.
	 */
	private TranscriptionControl mTranscriptionControl;
	
	/**
	 * Control handed to transcribed panels; null until setTranscriptionControl is called.
	 */
	private TranscriptionControl mTranscribedControl;

	/**
	 * Constructor.
	 * 
	 * @param aTranscriptionContainer
	 *        the behaviourless tabbed container
	 * @param aTranscriptionPanelBuilder
	 *        Builds the TranscriptionPanel
	 */
	public TranscriptionTabManager(
		final TranscriptionContainer aTranscriptionContainer,
		final TranscriptionPanelBuilder aTranscriptionPanelBuilder) {
		super();
		mTranscriptionContainer = aTranscriptionContainer;
		mTranscriptionPanelBuilder = aTranscriptionPanelBuilder;
		mPanels = Maps.newHashMap();
		// Registering the container listener during construction means tab selection is handled
		// from the first panel on.
		initTranscriptionContainerListener();
	}

	public void setTranscriptionControl(TranscriptionControl aTranscriptionControl,
			TranscriptionControl aTranscribedControl) {
		mTranscriptionControl = aTranscriptionControl;
		mTranscribedControl = aTranscribedControl;
	}

	/**
	 * Get a <code>TranscriptionModule</code> which will cause a new transcribed report tab to be opened when flagged as opened
	 * by transcription.
	 */
	public TranscriptionModule getTranscribedModuleSubSystem(final WorklistTabSelector aTranscribedTabSelector) {
		return new TranscriptionModule() {
			@Override
			public TranscriptionWorkflowListener flagAsOpened(UniversalTranscriptionItemId aTranscriptionId,
					TranscriptionistWorklistItem aWorklistItem, boolean aIsEditable) {
				// aIsEditable picks between an editable and a read-only transcribed panel. The
				// returned listener uses the transcribed tab selector when the last panel closes.
				createAndShowTranscribed(aTranscriptionId, aWorklistItem, aIsEditable);
				return createTranscriptionWorkflowListener(aTranscriptionId, aTranscribedTabSelector);
			}
		};
	}

	/**
	 * Get a <code>TranscriptionModule</code> which will cause a new transcription tab to be opened when flagged as opened
	 * by transcription.
	 */
	public TranscriptionModule getTranscriptionModuleSubSystem(final WorklistTabSelector aTranscriptionTabSelector) {
		return new TranscriptionModule() {
			@Override
			public TranscriptionWorkflowListener flagAsOpened(UniversalTranscriptionItemId aTranscriptionId,
					TranscriptionistWorklistItem aWorklistItem, boolean aIsEditable) {
				// The editable flag is not used on this path, since transcription panels always
				// come from buildPanelForTranscription.
				createAndShowTranscription(aTranscriptionId, aWorklistItem);
				return createTranscriptionWorkflowListener(aTranscriptionId, aTranscriptionTabSelector);
			}
		};
	}

	final TranscriptionPanel createAndShowTranscribed(UniversalTranscriptionItemId aTranscriptionId,
			TranscriptionistWorklistItem aWorklistItem, boolean aIsEditable) {
		TranscriptionPanel transcriptionPanel = mPanels.get(aTranscriptionId);
		// Opening an id that already has a panel throws IllegalStateException rather than
		// replacing or reusing it.
		if (transcriptionPanel != null) {
			throw new IllegalStateException("We already have a transcripted edit panel!");
		}

		if (aIsEditable) {
			transcriptionPanel = mTranscriptionPanelBuilder.buildPanelForTranscribed(aTranscriptionId, aWorklistItem, mTranscribedControl);
		} else {
			transcriptionPanel = mTranscriptionPanelBuilder.buildReadOnlyPanelForTranscribed(aTranscriptionId, aWorklistItem, mTranscribedControl);
		}
		refreshAndShowPanel(aTranscriptionId, transcriptionPanel);
		return transcriptionPanel;
	}

	final TranscriptionPanel createAndShowTranscription(UniversalTranscriptionItemId aTranscriptionId,
			TranscriptionistWorklistItem aWorklistItem) {
		TranscriptionPanel transcriptionPanel = mPanels.get(aTranscriptionId);
		if (transcriptionPanel != null) {
			throw new IllegalStateException("We already have a transcription panel!");
		}

		transcriptionPanel = mTranscriptionPanelBuilder.buildPanelForTranscription(aTranscriptionId, aWorklistItem, mTranscriptionControl);
		refreshAndShowPanel(aTranscriptionId, transcriptionPanel);
		return transcriptionPanel;
	}

	final void showTranscription(UniversalTranscriptionItemId aTranscriptionId) {
		TranscriptionPanel transcriptionPanel = mPanels.get(aTranscriptionId);
		// Only ids that already have a panel can be shown; any other id throws
		// IllegalStateException.
		if (transcriptionPanel == null) {
			throw new IllegalStateException("Haven't built the panel yet.");
		}
		DebugManager.getDefault().printTrace("TranscriptionManager: Refresh order event " + aTranscriptionId);
		refreshAndShowPanel(aTranscriptionId, transcriptionPanel);
	}

	private void refreshAndShowPanel(UniversalTranscriptionItemId aTranscriptionId, TranscriptionPanel aTranscriptionPanel) {
		// The panel's order is refreshed before it is shown, and the map entry is written last.
		// Putting again for an existing id stores the same panel.
		aTranscriptionPanel.refreshOrder();
		mTranscriptionContainer.showPanel(aTranscriptionPanel);
		mPanels.put(aTranscriptionId, aTranscriptionPanel);
	}

	final void removeTranscription(UniversalTranscriptionItemId aTranscriptionId, final WorklistTabSelector aWorklistTabSelector) {
		// The panel is destroyed before it leaves the container. When it was the last open panel,
		// the given selector switches back to the worklist tab.
		TranscriptionPanel transcriptionPanel = mPanels.remove(aTranscriptionId);
		transcriptionPanel.destroy();
		mTranscriptionContainer.removePanel(transcriptionPanel);
		if (mTranscriptionContainer.getNumberOfOpenPanels() == 0) {
			aWorklistTabSelector.selectWorklistTab();
		}
	}

	final TranscriptionWorkflowListener createTranscriptionWorkflowListener(
		final UniversalTranscriptionItemId aTranscriptionId, final WorklistTabSelector aWorklistTabSelector) {
		return new TranscriptionWorkflowListener() {

			@Override
			public void markedAsCurrent() {
				// Becoming current and coming to front both refresh the panel's order and show it
				// again.
				showTranscription(aTranscriptionId);
			}

			@Override
			public void toFront() {
				showTranscription(aTranscriptionId);
			}

			// Backgrounding and item refresh trigger no panel action here.
			@Override
			public void itemBackgrounded() {
			}

			@Override
			public void itemRefreshed(TranscriptionistWorklistItem aWorklistItem) {
			}

			@Override
			public List<ClosingMetadata> confirmItemClosing() {
				// The panel decides on closing and returns the closing metadata.
				return mPanels.get(aTranscriptionId).confirmTranscriptionClosing();
			}

			@Override
			public void closed() {
				removeTranscription(aTranscriptionId, aWorklistTabSelector);
			}
		};
	}

	private void initTranscriptionContainerListener() {
		mTranscriptionContainer.setTabbedTranscriptionContainerListener(new TabbedTranscriptionContainerListener() {			
			@Override
			public void tabSelected(TranscriptionPanel aTranscriptionPanel) {
				// Selecting a tab makes its panel the current one.
				aTranscriptionPanel.makeCurrent();
			}
			
			@Override
			public void tabRemoved(TranscriptionPanel aTranscriptionPanel) {
				// Tab removal reported by the container is rejected; panels leave only through
				// removeTranscription.
				throw new UnsupportedOperationException();
			}
		});
	}

}
