/*
 * Worklist feature that adds a dictation and addendum audio panel to order displays in both the
 * preview panel and the patient record panel. Both extenders route through
 * addAudioPlaybackComponent with the same streamer state manager, date formatter and audio folder.
 * A panel is added only when the builder produces one, under a localized title.
 */
package com.syrobex.rwl.dictationplayback;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

import java.io.File;

import javax.swing.JPanel;

public class DictationPlaybackWorklistFeature extends InteleWorklistFeature {

	private static final String FEATURE_NAME = "Dictation Playback";

	/**
	 * Package-private and shared by both anonymous extenders created below.
	 */
	final StreamerStateManager mStreamerStateManager;

	private final DateTimeFormatter mDateTimeFormatter;

	private final File mAudioFolder;

	public DictationPlaybackWorklistFeature(final StreamerStateManager streamerStateManager,
			final File dictationCacheFolder, final DateTimeFormatter dateTimeFormatter)
	{
		super(FEATURE_NAME);
		mStreamerStateManager = streamerStateManager;
		// Only the path is set here; audio temp files go in this subfolder of the dictation cache
		// folder.
		mAudioFolder = new File(dictationCacheFolder, "audio_temp_files");
		mDateTimeFormatter = dateTimeFormatter;
	}

	@Override
	public PreviewPanelExtender createPreviewPanelExtender() {
		return new AbstractPreviewPanelExtender() {

			@Override
			public void extendPatientOrderDisplay(final LinkedOrders<WorklistOrder> linkedOrders, final boolean readOnly,
					final OrderDisplayContainer orderDisplayContainer)
			{
				// In the preview only the leading order gets a panel; other linked orders receive
				// none from this extender.
				WorklistOrder order = linkedOrders.getLeadingOrder();

				addAudioPlaybackComponent(order, orderDisplayContainer, mStreamerStateManager);
			}
		};
	}

	@Override
	public PatientRecordPanelExtender createPatientRecordPanelExtender(final PatientRecordPanelSharedState sharedState,
			final WorkflowPatientRecordControl patientRecordControl)
	{
		return new AbstractPatientRecordPanelExtender() {
			@Override
			public void extendPatientOrderDisplay(final WorklistOrder order, final boolean displayPatientId,
					final boolean readOnly, final OrderDisplayContainer orderDisplayContainer, final boolean leadingOrder)
			{
				// Called per order; the leadingOrder flag is ignored, so every order shown in the
				// patient record gets its own panel.
				addAudioPlaybackComponent(order, orderDisplayContainer, mStreamerStateManager);
			}
		};
	}

	/**
	 * Despite its name, usernameSupplier is the streamer state manager, passed straight to the
	 * panel builder.
	 */
	final void addAudioPlaybackComponent(final WorklistOrder order,
		final OrderDisplayContainer container,	final StreamerStateManager usernameSupplier)
	{
		JPanel audioPanel = DictationPlaybackPanelBuilder.createAudioPanel(order, usernameSupplier, mAudioFolder,
				mDateTimeFormatter);

		// When the builder returns null, no panel and no title are added for that order.
		if (audioPanel != null) {
			container.addComponent(audioPanel,
				DictationPlaybackLocalization.getString(
					"DictationPlaybackWorklistFeature.DictationsAndAddendums.Panel.Title"));
		}
	}
}
