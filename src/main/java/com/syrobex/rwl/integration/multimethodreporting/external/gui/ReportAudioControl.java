/*
 * Lays out the report's audio area: an audio control on the top row, then an edit-report slot and
 * a discard button on the bottom row. getComponent has to be called first, because it creates the
 * panel and the constraints that replaceAudioControl and updateEditReportButton rely on. Until a
 * real control is supplied, the top row shows a disabled placeholder.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import static com.google.common.base.Preconditions.checkNotNull;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.Recorder.RecordAction;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayerException;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ReportAudioControl {
	private final StreamerStateManager mStreamerStateManager;
	private final Action mDiscardAction;
	private final EditReportAction mEditReportAction;
	private final AudioPlayer mAudioPlayer;

	/**
	 * Holds whichever control currently sits in the top row, either a supplied one or the disabled
	 * placeholder, so that it can be removed when replaced.
	 */
	private JComponent mAudioControl;
	private JPanel mPanel;
	private GridBagConstraints mAudioControlConstraints;
	private JPanel mEditReportButtonContainer;

	public ReportAudioControl(final StreamerStateManager streamerStateManager, final AudioPlayer audioPlayer,
							Action discardAction, final EditReportAction editReportAction) {
		mStreamerStateManager = streamerStateManager;
		mAudioPlayer = audioPlayer;
		mDiscardAction = discardAction;
		mEditReportAction = checkNotNull(editReportAction);
	}

	public void loadAudio(final File audioFile, final long minimumLength) throws AudioPlayerException {
		mAudioPlayer.loadAudio(audioFile, minimumLength);
	}

	/**
	 * Each call builds a new panel and overwrites the stored panel, constraints and button
	 * container, so the other methods act on the panel built most recently.
	 */
	public JPanel getComponent() {
		mPanel = new JPanel(new GridBagLayout());
		GridBagBuilder b = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);

		mAudioControlConstraints = b.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
				.setSize(2, 1).setInsets(0, 5, 0, 0).getConstraints();
		// Passing null puts the disabled placeholder in the top row straight away. The stored
		// constraints make the control span both columns and fill the row horizontally.
		replaceAudioControl(null, mAudioControlConstraints);

		mPanel.add(Box.createVerticalStrut(5), b.setLocation(0, 1).getConstraints());

		mEditReportButtonContainer = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		mEditReportButtonContainer.setOpaque(false);
		// Both bottom-row cells get a vertical weight of 1.0, so extra height goes to this row.
		// Their south anchors keep the two buttons at the bottom.
		mPanel.add(mEditReportButtonContainer, b.setLocation(0, 2).setAnchor(GridBagConstraints.SOUTHWEST)
				.setFill(GridBagConstraints.NONE, 0.0, 1.0).getConstraints());

		mPanel.add(new JButton(mDiscardAction), b.setLocation(1, 2).setAnchor(GridBagConstraints.SOUTHEAST)
				.setFill(GridBagConstraints.NONE, 0.0, 1.0).getConstraints());
		return mPanel;
	}

	/**
	 * Rebuilds the slot from scratch each time, showing the edit button only while the action is
	 * available. The revalidate and repaint calls make the change visible at once.
	 */
	public void updateEditReportButton() {
		mEditReportButtonContainer.removeAll();
		if (mEditReportAction.isAvailable()) {
			mEditReportButtonContainer.add(new JButton(mEditReportAction));
		}
		mEditReportButtonContainer.revalidate();
		mEditReportButtonContainer.repaint();
	}

	public void replaceAudioControl(final JComponent audioControl) {
		replaceAudioControl(audioControl, mAudioControlConstraints);
	}

	/**
	 * A null control is swapped for a new disabled placeholder, so the top row is never empty. The
	 * old control is removed first so that two controls never share the cell.
	 */
	private void replaceAudioControl(JComponent audioControl, final GridBagConstraints constraints) {
		if (mAudioControl != null) {
			mPanel.remove(mAudioControl);
		}
		if (audioControl == null) {
			audioControl = createDisabledAudioControl();
		}
		mPanel.add(audioControl, constraints);
		mAudioControl = audioControl;
	}

	public void setAudioControlEnabled(final boolean enabled) {
		// Only AudioControl instances respond. Any other component passed to replaceAudioControl
		// is left as it is.
		if (mAudioControl instanceof AudioControl) {
			((AudioControl) mAudioControl).setEnabled(enabled);
		}
	}

	private JComponent createDisabledAudioControl() {
		// The placeholder uses a record action that does nothing, shares the streamer state
		// manager, and loads its images from the given resource folder.
		final AudioControl ret = new AudioControl(BasicStreamerState.build(createFakeRecordAction()), mStreamerStateManager,
				null, null, "/com/syrobex/rwl/resources/images/");
		ret.setEnabled(false);
		return ret;
	}

	private static RecordAction createFakeRecordAction() {
		return new RecordAction() {
			@Override
			public void doPreActivateAction() {
				//do nothing
			}
		};
	}
}
