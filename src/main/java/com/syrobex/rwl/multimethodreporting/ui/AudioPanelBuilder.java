/*
 * Builds the audio panel: a transparent container is handed to an AudioPanelModelImpl with the
 * streamer state manager, and the model and container are returned together.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;

import java.awt.BorderLayout;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Holds no state; it only offers the static factory method.
 */
public class AudioPanelBuilder {

	/**
	 * The panel starts with no streamer state; its model rebuilds the content when one is set.
	 */
	public static AudioPanel buildPanel(StreamerStateManager streamerStateManager) {
		JPanel container = new JPanel(new BorderLayout());
		// Not opaque, so the background of whatever holds the panel shows through.
		container.setOpaque(false);
		// The same container goes to the model and to the AudioPanel, so whatever the model puts
		// in it is what getComponent returns.
		return new AudioPanel(new AudioPanelModelImpl(container, streamerStateManager), container);
	}

	/**
	 * Holds the model together with the view component.
	 */
	public static class AudioPanel {
		private final AudioPanelModel mViewModel;
		private final JComponent mComponent;

		private AudioPanel(AudioPanelModel viewModel, JComponent component) {
			mViewModel = viewModel;
			mComponent = component;
		}

		public AudioPanelModel getViewModel() {
			return mViewModel;
		}

		@Nonnull
		public JComponent getComponent() {
			return mComponent;
		}
	}
}
