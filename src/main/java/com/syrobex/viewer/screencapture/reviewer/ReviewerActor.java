/*
 * Drives one recorded session from encoding through upload or discard, as a state machine hosted
 * by an actor. On start the machine enters idle, whose entry asks the encoder to turn the captured
 * JPEG frames into video. Encoder messages then move it to encoding and then to doneEncoding,
 * where the window's Send button is enabled. A SubmitNotesEvent starts a background upload and
 * moves to uploadingFiles. An UploadCompleteEvent, a DiscardEvent or a ValueHolderEvent moves the
 * machine to closed, which disposes the window, stops the actor and deletes the capture directory
 * on a pool thread.
 */
package com.syrobex.viewer.screencapture.reviewer;

import MelvaVo.EncodingFinishedMessage;
import MelvaVo.EncodingStartedMessage;
import MelvaVo.LogFileUploadClient;
import MelvaVo.ScreenCaptureEncoder;

import Viewer.Event.ValueHolderEvent;
import Viewer.Session.SessionContext;
import Viewer.Session.SessionReference;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.concurrent.actor.EdtStateMachineActor;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateExitHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.States;
import com.syrobex.viewer.screencapture.ScreenCaptureConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class ReviewerActor extends EdtStateMachineActor {

	/**
	 * All four working states have top as their parent; the handlers registered on top cover
	 * closing, discarding, and hiding or showing the window from any of them.
	 */
	@States(
		states = {
			@State(name = "idle", parent = "top"),
			@State(name = "encoding", parent = "top"),
			@State(name = "doneEncoding", parent = "top"),
			@State(name = "uploadingFiles", parent = "top")
		})
	public class StateMachine extends AbstractStateMachine {

		public StateMachine(String name)
				throws StateMachineBuildingException {

			super(name, ScreenCaptureConstants.recorder);
		}

		@InitialState(init = "idle")
		public final void initial() {
			// Dummy method for initial state
		}

		// Final-state action. The window, and with it the player, is closed first, then the actor
		// is stopped, and only then is deletion of the capture directory submitted to the shared
		// thread cache.
		@FinalState
		public final void closed() {
			view.close();
			ReviewerActor.this.stop();
			ThreadCache
				.getUnderlyingThreadCache()
				.submit(new DeleteCaptureDirectoryTask(this, ReviewerActor.this));
		}

		// A ValueHolderEvent from the bus closes the session in the same way as a discard.
		@StateEventHandler(state = "top")
		public final EventStatus top(ValueHolderEvent event) {
			return transitionTo("closed");
		}

		@StateEventHandler(state = "top")
		public final EventStatus top(DiscardEvent event) {
			return transitionTo("closed");
		}

		// SessionContext hides the window and SessionReference shows it again; neither changes the
		// state.
		@StateEventHandler(state = "top")
		public final EventStatus top(SessionContext event) {
			view.hide();
			return ReturnStatus.HANDLED;
		}

		@StateEventHandler(state = "top")
		public final EventStatus top(SessionReference event) {
			view.show();
			return ReturnStatus.HANDLED;
		}

		@StateEntryHandler(state = "idle")
		public final void idleEntry() {
			// Starts encoding as soon as the machine enters idle. The pattern names frames with a
			// four-digit zero-padded number, for example sc0042.jpg.
			encoder.encode(ReviewerActor.this, captureDirectory, "sc%04d.jpg");
		}

		// Only the encoder's start notification leaves idle.
		@StateEventHandler(state = "idle")
		public final EventStatus idle(EncodingStartedMessage encodingStarted) {
			return transitionTo(ReviewerActor.ENCODING_STATE);
		}

		@StateEventHandler(state = ReviewerActor.ENCODING_STATE)
		public EventStatus encoding(EncodingFinishedMessage finishedEncoding) {
			// Send becomes available only once encoding has finished, just before the move to
			// doneEncoding.
			view.enableSend();
			return transitionTo(ReviewerActor.DONE_ENCODING_STATE);
		}

		// Runs on every exit from encoding, including a discard in the middle of encoding;
		// cancel() returning true is logged as a destroyed encoder process.
		@StateExitHandler(state = ReviewerActor.ENCODING_STATE)
		public final void encodingExit() {
			if (encoder.cancel()) {
				DebugUtilities
					.printTrace(getName() + "] Destroying process encoding images in directory: " + captureDirectory);
			}
		}

		@StateEventHandler(state = ReviewerActor.DONE_ENCODING_STATE)
		public final EventStatus doneEncoding(SubmitNotesEvent submitNotes) {
			// Send is disabled before the upload starts, so the button cannot submit the notes a
			// second time.
			view.disableSend();
			startUpload(submitNotes.notes);
			return transitionTo(ReviewerActor.UPLOADING_FILES_STATE);
		}

		@StateEventHandler(state = ReviewerActor.UPLOADING_FILES_STATE)
		public final EventStatus uploadingFiles(UploadCompleteEvent complete) {
			// Reached whether the upload succeeded or failed, because UploadTask always sends this
			// event.
			return transitionTo("closed");
		}
	}

	/**
	 * Runs UploadTask on the shared thread cache so the network transfer does not block the actor.
	 */
	final void startUpload(String notes) {
		ThreadCache
			.getUnderlyingThreadCache()
			.submit(new UploadTask(this, notes));
	}

	/**
	 * Writes notes to Notes.txt inside the directory, replacing any existing file. A file that
	 * cannot be opened is logged and swallowed, so the upload still proceeds without notes.
	 */
	static void writeNotes(File directory, String notes) {
		PrintWriter userNotesWriter;
		try {
			File userNotes = new File(directory + File.separator + "Notes.txt");
			userNotesWriter = new PrintWriter(userNotes);
			userNotesWriter.write(notes);
			userNotesWriter.close();
		} catch (FileNotFoundException ex) {
			DebugUtilities.printException("Screen Capture: an error occured while exporting the user notes", ex);
		}
	}

	/**
	 * Selects files by case-sensitive suffix: Notes.txt and a .avi video are kept, while
	 * sc0001.jpg and clip.AVI are skipped.
	 */
	static boolean isUploadable(File file) {
		return file.getName().endsWith(".avi")
			|| file.getName().endsWith(".txt");
	}

	private static final String LOG_TAG = "ReviewerActor";
	private static final String DONE_ENCODING_STATE = "doneEncoding";
	private static final String UPLOADING_FILES_STATE = "uploadingFiles";
	private static final String ENCODING_STATE = "encoding";

	final ScreenCaptureEncoder encoder;
	final LogFileUploadClient uploader;
	final String captureDirectory;
	final ReviewerView view;

	public ReviewerActor(
		EventBus eventBus,
		ReviewerViewFactory viewFactory,
		String captureDirectory,
		LogFileUploadClient uploader,
		String ffmpegPath) {

		// The actor name includes the capture directory, so log lines from different reviewers can
		// be told apart.
		super("ReviewerActor_" + captureDirectory, eventBus, ScreenCaptureConstants.recorder);

		encoder =
			new ScreenCaptureEncoder(eventBus, ffmpegPath);
		this.uploader = uploader;
		this.captureDirectory = captureDirectory;

		// The view is built through the factory, which receives this actor. init() runs last so
		// that every field the state handlers read is already set.
		view = viewFactory.createView(this);
		init();
	}

	@Override
	protected Object getInitialBehavior(String state) {
		return createStateMachine(state);
	}

	protected AbstractStateMachine createStateMachine(String state) {
		return new ReviewerActor.StateMachine(state);
	}

	/**
	 * Only bus events are subscribed here; DiscardEvent, SubmitNotesEvent and UploadCompleteEvent
	 * reach the actor through tell().
	 */
	@Override
	protected void subscribeEventHandlers() {
		subscribe(ValueHolderEvent.class);
		subscribe(SessionContext.class);
		subscribe(SessionReference.class);
	}

	@Override
	protected void unsubscribeEventHandlers() {
		// Mirrors subscribeEventHandlers; the two lists must stay in step.
		unsubscribe(ValueHolderEvent.class);
		unsubscribe(SessionContext.class);
		unsubscribe(SessionReference.class);
	}
}
