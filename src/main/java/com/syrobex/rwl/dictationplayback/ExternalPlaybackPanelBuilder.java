/*
 * Builds a panel with one play button that downloads a dictation's audio and opens it in an
 * external application. A click puts the button into a transferring state, then runs the
 * download-and-open callable through CallableUtilities. Results go to a listener that updates the
 * button. On success, the button's listeners are replaced so later clicks only reopen the saved
 * file. Any failure disables the button and shows an error icon and tooltip.
 */
package com.syrobex.rwl.dictationplayback;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.ui.GuiCacheUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.RuntimeUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

class ExternalPlaybackPanelBuilder {

	static JComponent buildExternalAppAudioPanel(
		final WorklistDataService dataService, final WorklistAudioInfo audioInfo, final File tempFileDirectory,
		final DateTimeFormatter dateTimeFormatter)
	{
		JPanel playControlsPanel = new JPanel(new GridBagLayout());

		// Horizontal fill with x-weight 1.0 stretches the button across the panel's width.
		GridBagBuilder constraintsBuilder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

		final JButton button = DictationPlaybackPanelBuilder.buildPlaySoundButton(audioInfo, dateTimeFormatter);
		playControlsPanel.add(button, constraintsBuilder.getConstraints());

		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event) {
				// The transferring look is applied before the background work starts, so the user
				// sees progress at once.
				DictationPlaybackPanelBuilder.playButtonToTransferring(button, audioInfo, dateTimeFormatter);
				// The listener changes Swing components, so it is paired with the event-thread
				// invoker.
				CallableUtilities.execute(
					buildDownloadCallable(dataService, audioInfo, tempFileDirectory),
					handleSuccessAndError(button),
					Invoker.EVENT_THREAD_INVOKER);
			}
		});

		return playControlsPanel;
	}

	static Callable<File> buildDownloadCallable(
		final WorklistDataService dataService, final WorklistAudioInfo audioInfo, final File tempFileDir)
	{
		return new Callable<File>() {
			@Override
			public File call() throws Exception {
				final File audioFile = download(dataService, audioInfo, tempFileDir);
				// Opening happens inside the callable, so an open failure reaches handleException
				// just like a download failure.
				RuntimeUtilities.openFile(audioFile);
				return audioFile;
			}
		};
	}

	static File download(
		final WorklistDataService dataService, final WorklistAudioInfo audioInfo, final File tempFileDir)
		throws ServiceException, IOException
	{
		WorklistAudio fullAudio = dataService.getWorkflowServices().getAudioFile(audioInfo.getAudioId());
		// The directory is created on demand; the result is ignored because an existing folder is
		// fine.
		tempFileDir.mkdirs();
		// The suffix is resolved first, so an unsupported content type throws before any file is
		// created.
		File audioFile = File.createTempFile("IVWL-",
				determineExtension(fullAudio.getAudioData().getContentType()), tempFileDir);
		// The file lasts only until the JVM exits.
		audioFile.deleteOnExit();
		Files.write(audioFile.toPath(), fullAudio.getAudioData().getContent());
		return audioFile;
	}

	private static String determineExtension(final String contentType) {
		// Matching is exact and case-sensitive: "audio/mp3" maps to ".mp3" while "audio/mpeg"
		// throws, and a null type throws NullPointerException from the string switch.
		switch (contentType) {
			case "audio/mp3":
				return ".mp3";
			case "audio/wav":
				return ".wav";
			default:
				throw new UnsupportedOperationException("Unsupported content type: " + contentType);
		}
	}

	static CallListener<File> handleSuccessAndError(final JButton button) {
		return new CallAdapter<File>() {
			@Override
			public void handleSuccess(final File audioFile) {
				// Restores the button from the transferring state set on click.
				button.setEnabled(true);
				button.setIcon(GuiCache.loadImage("loudspeaker.png"));
				// Later clicks reopen the already downloaded file instead of downloading again
				for (ActionListener listener : button.getActionListeners()) {
					button.removeActionListener(listener);
				}
				button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent event) {
						openFile(audioFile);
					}
				});
			}

			// Failures to reopen the file are handled the same way as download errors, leaving the
			// button disabled.
			final boolean openFile(final File audioFile) {
				try {
					RuntimeUtilities.openFile(audioFile);
					return true;
				} catch (UnsupportedOperationException | IOException e) {
					logAndDisableButton(e);
					return false;
				}
			}

			@Override
			public void handleException(final Exception exception) {
				logAndDisableButton(exception);
			}

			private void logAndDisableButton(final Exception exception) {
				DebugUtilities.printException("Could not download and open dictation audio file.", exception);
				button.setEnabled(false);
				button.setToolTipText(
					DictationPlaybackLocalization.getString(
						"ExternalPlaybackPanelBuilder.CouldNotDownloadAndOpenDictationAudioFile.Tooltip"));
				// The error icon is loaded at 16 by 16 pixels from the shared GUI icon path.
				button.setIcon(GuiCacheUtils.loadImage("error.png", "/GuiUtilities/Icons/", 16, 16));
			}

			@Override
			public void handleCancel() {
				// Cancellation is logged with a fresh exception only so the log shows a stack
				// trace; the button is left unchanged.
				DebugUtilities.printException("Unexpected cancel request.", new IllegalStateException());
			}
		};
	}
}
