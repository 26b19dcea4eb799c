/*
 * Turns streamer events into a single callback that fires only when the audio length moves between
 * zero and positive. Record-state and buffer events are checked, and play and position events are
 * ignored.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;

/**
 * Watches a streamer state and tells its listener whenever the state goes from having no audio to
 * having some, or back (recording, discarding or restoring audio).
 */
class AudioContentInspector implements StreamerStateListener {

	/**
	 * Told when the streamer state gains or loses its audio content.
	 */
	interface AudioContentListener {
		void contentChanged();
	}

	private final AudioContentListener mListener;
	/**
	 * Starts false, so the first event with a positive length fires the listener and a first empty
	 * event does not.
	 */
	private boolean mHasContent;

	AudioContentInspector(AudioContentListener listener) {
		mListener = listener;
	}

	@Override
	public void playStateChanged(StreamerEvent event) {
	}

	@Override
	public void recordStateChanged(StreamerEvent event) {
		inspect(event);
	}

	@Override
	public void positionChanged(StreamerEvent event) {
	}

	@Override
	public void streamBufferChanged(StreamerEvent event) {
		inspect(event);
	}

	private void inspect(StreamerEvent event) {
		// For example, event lengths 0, 120, 300, 0 fire the listener twice: once at 120 and once
		// at the final 0.
		boolean hasContent = event.getLength() > 0;
		if (hasContent != mHasContent) {
			mHasContent = hasContent;
			mListener.contentChanged();
		}
	}
}
