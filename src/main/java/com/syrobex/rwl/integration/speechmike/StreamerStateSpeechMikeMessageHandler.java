/*
 * Translates SpeechMike button messages into changes on a shared audio streamer state. A fixed
 * table, built once in the constructor, maps each supported message to a StreamerStateRunnable.
 * handleSpeechMikeMessage runs the matching runnable through the provider's invokeWithLock, so
 * every change to the state happens under the provider's lock. Messages missing from the table are
 * logged and reported back as unhandled. The record button acts either as a toggle or as
 * press-and-hold, depending on the allowClickToRecord flag fixed at construction.
 */
package com.syrobex.rwl.integration.speechmike;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.audio.StreamerStateRunnable;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.speechmike.SpeechMikeMessage;

import java.util.Map;
import java.util.Objects;

public class StreamerStateSpeechMikeMessageHandler implements SpeechMikeMessageHandler {
	
	private final StreamerStateProvider mStreamerStateProvider;
	/**
	 * Holds the eleven message bindings from initCommands and never changes after construction.
	 */
	private final ImmutableMap<SpeechMikeMessage, StreamerStateRunnable> mStreamerStatesCommand;
	
	public StreamerStateSpeechMikeMessageHandler(StreamerStateProvider streamerStateProvider, boolean allowClickToRecord) {
		// A null provider fails here, at construction, rather than on the first handled message.
		mStreamerStateProvider = Objects.requireNonNull(streamerStateProvider);
		mStreamerStatesCommand = initCommands(allowClickToRecord);
	}
	
	@Override
	public boolean handleSpeechMikeMessage(SpeechMikeMessage message) {
		// The boolean result tells the caller whether this handler acted on the message.
		boolean hasHandler = mStreamerStatesCommand.containsKey(message);
		if (!hasHandler) {
			DebugUtilities.printDebug("StreamerStateSpeechMikeMessageHandler will not handle " + message + ".");
		} else {
			mStreamerStateProvider.invokeWithLock(mStreamerStatesCommand.get(message));
		}
		return hasHandler;
	}
	
	/**
	 * Both fast-forward and rewind releases map to ScrubState.OFF, so releasing either button
	 * stops any scrubbing. The working HashMap is copied into an ImmutableMap so the table cannot
	 * change later.
	 */
	private static ImmutableMap<SpeechMikeMessage, StreamerStateRunnable> initCommands(boolean allowClickToRecord) {
		Map<SpeechMikeMessage, StreamerStateRunnable> mapping = Maps.newHashMap();
		
		mapping.put(SpeechMikeMessage.MCICTRL_CMD_PLAY_PRESSED, AudioCommandConverterUtilities.createChangePlayState(true));
		mapping.put(SpeechMikeMessage.MCICTRL_CMD_PLAY_RELEASED, AudioCommandConverterUtilities.createChangePlayState(false));
		mapping.put(SpeechMikeMessage.MCICTRL_CMD_PSTOGGLE_PRESSED, AudioCommandConverterUtilities.createTogglePlayState());
		mapping.put(SpeechMikeMessage.MCICTRL_CMD_FFWD_PRESSED, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.FAST_FORWARD));
		mapping.put(SpeechMikeMessage.MCICTRL_CMD_FFWD_RELEASED, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.OFF));
		mapping.put(SpeechMikeMessage.MCICTRL_CMD_FRWD_PRESSED, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.REWIND));
		mapping.put(SpeechMikeMessage.MCICTRL_CMD_FRWD_RELEASED, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.OFF));
		mapping.put(SpeechMikeMessage.MCICTRL_CMD_STOP_PRESSED, AudioCommandConverterUtilities.createStop());
		mapping.put(SpeechMikeMessage.MCICTRL_CMD_RECORD_PRESSED, StreamerStateSpeechMikeMessageHandler.createRecordPressedTransition(allowClickToRecord));
		mapping.put(SpeechMikeMessage.MCICTRL_CMD_RECORD_RELEASED, StreamerStateSpeechMikeMessageHandler.createRecordReleasedTransition(allowClickToRecord));
		mapping.put(SpeechMikeMessage.MCICTRL_CMD_LETTEREND_PRESSED, AudioCommandConverterUtilities.createSeekToStart());
		
		return ImmutableMap.copyOf(mapping);
	}
	
	/**
	 * With click-to-record enabled, release does nothing and recording continues after the button
	 * is let go. Otherwise release stops recording, which gives hold-to-record.
	 */
	private static StreamerStateRunnable createRecordReleasedTransition(final boolean allowClickToRecord) {
		return new StreamerStateRunnable() {
			
			@Override
			public void run(StreamerState streamerState) {
				if (!allowClickToRecord) {
					streamerState.setRecord(false);
				} 
			}
		};
	}
	
	/**
	 * Example with allowClickToRecord true: not recording, press sets record true; the next press
	 * reads isRecording true and sets it false. With the flag false, every press sets record true.
	 */
	private static StreamerStateRunnable createRecordPressedTransition(final boolean allowClickToRecord) {
		return new StreamerStateRunnable() {
			
			@Override
			public void run(StreamerState streamerState) {
				if (allowClickToRecord) {
					streamerState.setRecord(!streamerState.isRecording());
				} else {
					streamerState.setRecord(true);
				}
			}
		};
	}
}
