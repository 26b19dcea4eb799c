/*
 * Handles the result of an asynchronous load of a dictation's AudioBuffer. On success, it checks
 * whether the StreamerStateManager still holds only a NullStreamerState placeholder for the audio
 * id. If so, it builds a real streamer state from the buffer and has DictationPlaybackPanelBuilder
 * put it into the container. On failure, it logs the exception, shows an error dialog whose text
 * depends on the exception type, and sets the play button back to its play form.
 */
package com.syrobex.rwl.dictationplayback;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

final class DictationPlaybackAudioCallback extends CallAdapter<AudioBuffer> {
    final StreamerStateManager manager;
    final WorklistAudioInfo info;
    final NullStreamerState nullStreamerState;
    final JPanel container;
    final DateTimeFormatter dateTimeFormatter;
    final JButton playSoundButton;

    DictationPlaybackAudioCallback(StreamerStateManager manager, WorklistAudioInfo info,
                                   NullStreamerState nullStreamerState, JPanel container,
                                   DateTimeFormatter dateTimeFormatter, JButton playSoundButton) {
        this.manager = manager;
        this.info = info;
        this.nullStreamerState = nullStreamerState;
        this.container = container;
        this.dateTimeFormatter = dateTimeFormatter;
        this.playSoundButton = playSoundButton;
    }

    @Override
    public void handleSuccess(AudioBuffer resource) {
        // The state is looked up by the audio id of this callback's worklist entry, so each
        // callback acts only on its own recording.
        StreamerState state = manager.getStreamerState(info.getAudioId());
        // Only a placeholder is replaced. If a non-placeholder state is already registered for
        // this id, the method returns without using the downloaded buffer, so the existing state
        // is not overwritten.
        if (!(state instanceof NullStreamerState)) {
            return;
        }

        // The state is built from the downloaded buffer first. The container is then updated
        // through replaceWithRealStreamerState, using the same manager, worklist info and
        // date-time formatter.
        state = DictationPlaybackPanelBuilder.buildStreamerState(info.getAudioId(), manager, resource,
                nullStreamerState);
        DictationPlaybackPanelBuilder.replaceWithRealStreamerState(container, manager, info, state,
                dateTimeFormatter);

    }

    @Override
    public void handleException(Exception e) {
        // The message is chosen before logging so that the log and the dialog show the same text.
        String errorMessage = determineErrorMessage(e);

        DebugUtilities.printException(errorMessage, e);
        MultiMonitorOptionDialog.showMessageDialog(container, errorMessage,
                "Problem Playing Dictation", JOptionPane.ERROR_MESSAGE);
        // Resetting the button after the dialog puts the control back in its play form even though
        // no playback started.
        DictationPlaybackPanelBuilder.setToPlayButton(playSoundButton, dateTimeFormatter);
    }

    /**
     * Picks text by exception type. A ServiceException gives HTML with two sentences joined by a
     * space, then strings 3 and 4 placed directly inside a <ul>. An
     * UnsupportedContentTypeException gives plain text with the content type in quotes. Anything
     * else gives the generic message.
     */
    private String determineErrorMessage(Exception e) {
        if (e instanceof ServiceException) {
            return "<html>"
                    + DictationPlaybackLocalization
                    .getString("DictationPlaybackPanelBuilder.ProblemDownloadingAudio1.Message")
                    + " "
                    + DictationPlaybackLocalization
                    .getString("DictationPlaybackPanelBuilder.ProblemDownloadingAudio2.Message")
                    + "<ul>"
                    + DictationPlaybackLocalization
                    .getString("DictationPlaybackPanelBuilder.ProblemDownloadingAudio3.Message")
                    + DictationPlaybackLocalization
                    .getString("DictationPlaybackPanelBuilder.ProblemDownloadingAudio4.Message")
                    + "</ul></html>";
        } else if (e instanceof UnsupportedContentTypeException) {
            // For a content type of audio/x-foo, the text reads: part 1, a space, part 2, then
            // "audio/x-foo" with a trailing space, then parts 3 and 4 joined with no separator.
            String contentType = ((UnsupportedContentTypeException) e).getContentType();
            return DictationPlaybackLocalization
                    .getString("DictationPlaybackPanelBuilder.ProblemPlayingDictationAudio1.Message")
                    + " "
                    + DictationPlaybackLocalization
                    .getString("DictationPlaybackPanelBuilder.ProblemPlayingDictationAudio2.Message")
                    + "\""
                    + contentType
                    + "\" "
                    + DictationPlaybackLocalization
                    .getString("DictationPlaybackPanelBuilder.ProblemPlayingDictationAudio3.Message")
                    + DictationPlaybackLocalization
                    .getString("DictationPlaybackPanelBuilder.ProblemPlayingDictationAudio4.Message");
        }

        // This fallback also covers exceptions that are subclasses of neither handled type.
        return DictationPlaybackLocalization
                .getString("DictationPlaybackPanelBuilder.ErrorPlayingDictationAudio.Message");
    }
}
