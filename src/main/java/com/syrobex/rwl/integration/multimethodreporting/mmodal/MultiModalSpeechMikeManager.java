/*
 * Wraps a SpeechMike handler from the capture library behind a small controller interface.
 * initialize builds and configures the handler through the COM executor and stores it in a
 * volatile field that starts as NULL_CONTROLLER. On Linux the null controller is kept, so each
 * later call does nothing and setDisplayState returns false. The real controller sends every
 * handler call through the same executor with a label for logging. initialize must run before
 * registerDeviceListener, and destroy ends with the current controller's cleanup.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeDisplayState;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.PlatformUtilities;
import com.mmodal.cds.capture.DeviceHandlerFactory;
import com.mmodal.cds.capture.ICaptureRecorder;
import com.mmodal.cds.capture.ICaptureRecorder.RecordingType;
import com.mmodal.cds.capture.IDeviceListener;
import com.mmodal.cds.capture.IDeviceListener.Buttons;
import com.mmodal.cds.capture.ISpeechMikeHandler;
import com.mmodal.cds.capture.ISpeechMikeHandler.MikeMode;

import java.util.Objects;

public class MultiModalSpeechMikeManager implements Destroyable {
	/**
	 * Written inside the callable handed to the executor and read by every other method; volatile
	 * makes the new controller visible to threads other than the writer. It stays NULL_CONTROLLER
	 * on Linux or when the build throws before the assignment.
	 */
	private volatile MultiModalSpeechMikeController mSpeechMikeController = MultiModalSpeechMikeController.NULL_CONTROLLER;

	// Kept separate from the constructor since initialization may throw a MultiModalCommunicationException.
	public void initialize(MultiModalComExecutor comExecutor, ICaptureRecorder captureRecorder) throws MultiModalCommunicationException {
		// The SpeechMike is not supported on linux.
		if (PlatformUtilities.isLinux()) {
			DebugUtilities.printTrace("Running under linux, will continue with a MultiModalSpeechMikeController.NULL_CONTROLLER");
		} else {
			// A MultiModalCommunicationException from building the handler reaches the caller, and
			// the field then keeps its previous controller.
			comExecutor.executeMultiModalCallable(() -> {
				mSpeechMikeController = buildSpeechMikeController(comExecutor, captureRecorder);
				return null;
			});
		}
	}

	public MultiModalSpeechMikeController getSpeechMikeController() {
		return mSpeechMikeController;
	}

	public void registerDeviceListener(IDeviceListener deviceListener) {
		if (PlatformUtilities.isLinux()) {
			DebugUtilities.printTrace("Will not register a SpeechMike listener since we are on linux.");
		} else {
			// Before a successful initialize this reaches NULL_CONTROLLER, which drops the
			// listener.
			getSpeechMikeController().addDeviceListener(deviceListener);
		}
	}

	private static MultiModalSpeechMikeController buildSpeechMikeController(MultiModalComExecutor comExecutor, ICaptureRecorder captureRecorder) {
		// The handler is created in push-to-talk mode and records in overwrite mode. The device is
		// enabled as a whole first, and then the EOL, overwrite, mode and stop buttons are
		// disabled one by one.
		ISpeechMikeHandler handler = (ISpeechMikeHandler) DeviceHandlerFactory.constructPhilipsSpeechMikeController(captureRecorder, MikeMode.PUSH_TO_TALK.intValue());
		handler.setRecordingType(RecordingType.OVERWRITE.intValue());
		handler.setEnabled(true);
		// Disable the EOL Button.
		handler.setEnabled(false, Buttons.EOL.intValue());
		// Disable the Overwrite Button.
		handler.setEnabled(false, Buttons.OVERWRITE.intValue());
		// Disable the Mode Button.
		handler.setEnabled(false, Buttons.MODE.intValue());
		// Disable the Stop Button.
		handler.setEnabled(false, Buttons.STOP.intValue());
		return new MultiModalSpeechMikeControllerImpl(comExecutor, handler);
	}

	@Override
	public void destroy() {
		DebugUtilities.printTrace("Destroying MultiModalSpeechMikeManager");
		// On Linux, or without a successful initialize, this is the null controller's empty
		// cleanup.
		getSpeechMikeController().cleanup();
	}

	public interface MultiModalSpeechMikeController {
		/**
		 * Used until a real controller is built, and for good on Linux. Its methods do nothing and
		 * setDisplayState reports false, so callers need no null or platform checks.
		 */
		MultiModalSpeechMikeController NULL_CONTROLLER = new MultiModalSpeechMikeController() {
			@Override
			public void updateStatus() {}

			@Override
			public void reset() {}

			@Override
			public void addDeviceListener(IDeviceListener deviceListener) {}

			@Override
			public boolean setDisplayState(SpeechMikeDisplayState displayState) {
				return false;
			}

			@Override
			public void cleanup() {}
		};

		void updateStatus();

		void reset();

		void cleanup();

		boolean setDisplayState(SpeechMikeDisplayState displayState);

		void addDeviceListener(IDeviceListener deviceListener);
	}

	/**
	 * Each method logs a label naming the handler call, then runs that call through
	 * executeMultiModalCallableNoThrows with the same label; no method declares a checked
	 * exception.
	 */
	static class MultiModalSpeechMikeControllerImpl implements MultiModalSpeechMikeController {
		private final MultiModalComExecutor mComExecutor;
		private final ISpeechMikeHandler mHandler;

		public MultiModalSpeechMikeControllerImpl(MultiModalComExecutor comExecutor, ISpeechMikeHandler handler) {
			mComExecutor = Objects.requireNonNull(comExecutor);
			mHandler = Objects.requireNonNull(handler);
		}

		@Override
		public void updateStatus() {
			final String methodName = "ISpeechMikeHandler.updateStatus()";
			DebugUtilities.printDebug(methodName);
			mComExecutor.executeMultiModalCallableNoThrows(() -> {
				mHandler.updateStatus();
				return null;
			}, methodName);
		}

		@Override
		public boolean setDisplayState(SpeechMikeDisplayState displayState) {
			// displayState must not be null, because name() runs before the executor does. The
			// result is whatever the executor hands back for the handler's LED update.
			final String methodName = "ISpeechMikeHandler.setDisplayState( " + displayState.name() + ")";
			DebugUtilities.printDebug(methodName);
			return mComExecutor.executeMultiModalCallableNoThrows(() -> {
				boolean ledUpdated = mHandler.setDisplayState(displayState.getValue());
				DebugUtilities.printTrace("MultiModalSpeechMikeControllerImpl.setDisplayState( " + displayState.name() + " ) ledUpdated = " + ledUpdated);
				return ledUpdated;
			}, methodName);
		}

		@Override
		public void reset() {
			final String methodName = "ISpeechMikeHandler.reset()";
			DebugUtilities.printDebug(methodName);
			mComExecutor.executeMultiModalCallableNoThrows(() -> {
				mHandler.reset();
				return null;
			}, methodName);
		}

		@Override
		public void addDeviceListener(IDeviceListener deviceListener) {
			final String methodName = "ISpeechMikeHandler.addDeviceListener()";
			DebugUtilities.printDebug(methodName);
			mComExecutor.executeMultiModalCallableNoThrows(() -> {
				mHandler.addDeviceListener(deviceListener);
				return null;
			}, methodName);
		}

		@Override
		public void cleanup() {
			final String methodName = "ISpeechMikeHandler.cleanup()";
			DebugUtilities.printTrace(methodName);
			mComExecutor.executeMultiModalCallableNoThrows(() -> {
				mHandler.cleanup();
				return null;
			}, methodName);
		}
	}
}
