/*
 * Logs capture-recorder events at debug level and does nothing else. Available and finalized
 * events report whether a WAV stream and an edit stream are present, a cancellation reports its
 * code and description, and initialization and resume log only the event name.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.lib.logging.DebugUtilities;
import com.mmodal.cds.capture.ICaptureRecorderListener;
import com.mmodal.cds.capture.IRecorderEventData;

public class RecorderListener implements ICaptureRecorderListener {

	@Override
	public void audioAvailable(IRecorderEventData arg0) {
		DebugUtilities.printDebug("audioAvailable: hasWavStream[" + arg0.hasWavStream() + "], hasEditStream[" + arg0.hasEditStream() + "]");
	}

	@Override
	public void audioCanceled(int arg0, String arg1) {
		DebugUtilities.printDebug("audioCanceled: " + arg0 + ", description:" + arg1);
	}

	@Override
	public void audioFinalized(IRecorderEventData arg0) {
		DebugUtilities.printDebug("audioFinalized: hasWavStream[" + arg0.hasWavStream() + "], hasEditStream[" + arg0.hasEditStream() + "]");
	}

	@Override
	public void audioInitialized() {
		DebugUtilities.printDebug("audioInitialized");
	}

	@Override
	public void audioResumed(IRecorderEventData arg0) {
		// The event data passed in is not read here.
		DebugUtilities.printDebug("audioResumed");
	}

}
