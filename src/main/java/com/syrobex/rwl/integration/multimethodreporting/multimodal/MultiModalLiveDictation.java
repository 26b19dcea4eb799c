/*
 * Drives one live dictation session through a capture job built from two actions: one that stores
 * the edit-stream audio locally and one that uploads it live. initialize must run first, on the
 * event dispatch thread, because it creates the actions, the job, the action listener and the
 * streamer state that every other method uses. After that, start or startFromDraft makes the job
 * current, suspend and resume toggle it, requestDraft asks for a draft, and abort abandons
 * everything. Both flush methods run on the task executor and wait until the local edit-stream
 * file exists and local storage has stopped processing; flushAudioBytesToDisk then converts that
 * file into the audio file.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.TimeoutChecker;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalEditStreamLiveUploadJobErrorException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUnreachableException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUtilities;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictation;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.model.SelectedTemplateProvider;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.mmodal.cds.capture.ActionFactory;
import com.mmodal.cds.capture.IAction;
import com.mmodal.cds.capture.ICaptureJob;
import com.mmodal.cds.capture.IEditStreamLiveUploadAction;

import java.io.File;
import java.util.concurrent.Callable;

public class MultiModalLiveDictation implements LiveDictation {
	
	/**
	 * Floor for the draft timeout passed to requestDraft: 300000 ms, which is five minutes.
	 */
	private static final int DEFAULT_DRAFT_TIMEOUT_IN_MILLIS = 300000;
	/**
	 * Limit handed to each TimeoutChecker while waiting on the edit-stream file: 1000 * 60 = 60000
	 * ms, one minute.
	 */
	private static final long TIME_OUT_MS = 1000 * 60;
	private static final long SLEEP_BETWEEN_CHECKS_IN_MS = 10;

	/**
	 * Set true by start, startFromDraft and resume, and false by suspend; flushAudioBytesToDisk
	 * reads it to decide whether to suspend first.
	 */
	private boolean mIsCurrent = false;
	/**
	 * Set only at the very end of initialize, so a failed initialization leaves it false.
	 */
	private boolean mInitialized;

	private final UniversalWorkflowItemId mUniversalItemId;
	private final String mExternalId;
	
	private final MModalComponentManager mMModalComponentManager;
	private final MultiModalTaskExecutor mMultiModalTaskExecutor;
	private final SelectedTemplateProvider mSelectedTemplateProvider;
	private final LiveDictationListener mLiveDictationListener;
	private MultiModalLiveStreamerState mStreamerState;

	/**
	 * Created in initialize and registered on the live upload action; abort unregisters it, and
	 * requestDraft flags draft requests on it.
	 */
	private LiveActionListener mLiveActionListener;
	ICaptureJob mJob;
	IEditStreamLiveUploadAction mEditStreamLiveUploadAction;
	IAction mLocalStorageAction;

	public MultiModalLiveDictation(UniversalWorkflowItemId id, MModalComponentManager multiModalComponentManager,
			MultiModalTaskExecutor multiModalTaskExecutor, SelectedTemplateProvider selectedTemplateProvider,
			LiveDictationListener liveDictationListener, String externalId) {
		mUniversalItemId = id;
		mMModalComponentManager = multiModalComponentManager;
		mMultiModalTaskExecutor = multiModalTaskExecutor;
		mSelectedTemplateProvider = selectedTemplateProvider;
		mLiveDictationListener = liveDictationListener;
		mExternalId = externalId;
	}

	@Override
	public void initialize() throws MultiMethodDictationException {
		// Callers must be on the event dispatch thread.
		EventQueueUtilities.ensureEventDispatcherThread();

		try {
			DebugUtilities.printTrace("Initialize live dictation for ExternalId: " + mExternalId
					+ "(" + mUniversalItemId + ")");
			DebugUtilities.printTrace("Creating local storage action for " + mExternalId + "("
					+ getAudioFile() + ")");
			// The local storage action gets two paths: the edit-stream path (the audio path plus
			// ".es") and the audio path itself.
			mLocalStorageAction = mMModalComponentManager.createLocalStorageAction(getEditStreamAudioFileAsString(),
					getAudioFile().getAbsolutePath());
			DebugUtilities.printTrace("Creating live upload action for " + mExternalId);
			mEditStreamLiveUploadAction = mMModalComponentManager.createLiveUploadAction();
			DebugUtilities.printTrace("Preparing the session.");
			
			mLiveActionListener = new LiveActionListener(mLiveDictationListener, mUniversalItemId);
			// The listener is attached to the upload action before the job exists; it receives the
			// job later through setJob.
			mMModalComponentManager.addUploadActionListener(mEditStreamLiveUploadAction, mLiveActionListener);
			
			DebugUtilities.printDebug("Creating job for external ID: " + mExternalId);
			mJob = mMModalComponentManager.createJob(mExternalId, mLocalStorageAction, mEditStreamLiveUploadAction);
			
			// A null job is only logged; initialization carries on, passes the null job to the
			// listener and still marks the instance initialized.
			if (mJob != null) {
				DebugUtilities.printDebug(
						"Capture job created for external ID " + mExternalId + " with capture internal ID "
								+ mJob.getJobId());
			} else {
				DebugUtilities.printError(
						"We were not able to create a capture job for external ID " + mExternalId + " ... don't know why. Got no error from M*Modal.");
			}
			
			mLiveActionListener.setJob(mJob);
			
			// The streamer state wraps the manager's capture recorder. Any method that reads
			// mStreamerState needs initialize to have completed this step.
			mStreamerState = new MultiModalLiveStreamerState(mMModalComponentManager.getCaptureRecorder());
			mStreamerState.initialize();
			
			DebugUtilities.printTrace("Initialization completed for live dictation with external ID: " + mExternalId);
			mInitialized = true;
		} catch (MultiModalCommunicationException ex) {
			throw new MultiMethodDictationException("Unable to initialize the live dictation.", ex);
		}
	}

	@Override
	public void start() throws MultiMethodDictationException {
		try {
			DebugUtilities.printDebug("Starting new live dictation for external ID: " + mExternalId);
			// The job is made current on the capture processor first, and only then is the upload
			// action bound to it. mIsCurrent becomes true only if both calls succeed.
			mMModalComponentManager.setCurrentCaptureProcessorJob(mJob);
			mMModalComponentManager.setLiveUploadActionJobDefinition(mEditStreamLiveUploadAction, mJob);
			
			DebugUtilities.printDebug("New live dictation started for external ID: " + mExternalId);
			mIsCurrent = true;
		} catch (MultiModalCommunicationException ex) {
			throw new MultiMethodDictationException(
					"Failed to set current job on capture processor, with external ID: " + mExternalId,
					ex);
		}
	}

	@Override
	public void startFromDraft(MultiMethodDraftData data, boolean audioSilent) throws MultiMethodDictationException {
		try {
			// The silent flag is set on the streamer state before any M*Modal call, so it stays
			// set even if loading the draft fails.
			mStreamerState.setAudioSilent(audioSilent);

			DebugUtilities.printDebug("Starting live dictation from draft for external ID: " + mExternalId);
			// Instead of making the job current as start does, this loads the draft's sound data
			// into the existing job and then binds the upload action to it.
			mMModalComponentManager.loadJobFromDraftAudio(mJob, data.getSoundData());
			mMModalComponentManager.setLiveUploadActionJobDefinition(mEditStreamLiveUploadAction, mJob);

			DebugUtilities.printDebug("Live dictation started from draft for external ID: " + mExternalId);
			mIsCurrent = true;
		} catch (MultiModalCommunicationException ex) {
			throw new MultiMethodDictationException("Failed to resume from M*Modal draft with external ID: " + mExternalId,
					ex);
		}
	}

	@Override
	public boolean isInitialized() {
		return mInitialized;
	}

	@Override
	public void suspend() throws MultiMethodDictationException {
		try {
			// On failure mIsCurrent keeps its old value, because the exception skips the
			// assignment.
			mMModalComponentManager.suspendJob(mJob, mUniversalItemId);
			mIsCurrent = false;
		} catch (MultiModalCommunicationException ex) {
			throw new MultiMethodDictationException("Unable to commnunicate with M*Modal to suspend capture job.",
					ex);
		}
	}

	@Override
	public void resume() throws MultiMethodDictationException {
		try {
			mMModalComponentManager.resumeJob(mJob, mUniversalItemId);
			mIsCurrent = true;
		} catch (MultiModalCommunicationException ex) {
			throw new MultiMethodDictationException("Unable to commnunicate with M*Modal to resume capture job.",
					ex);
		}
	}

	@Override
	public void abort() throws MultiMethodDictationException {
		// Like initialize, this must be called on the event dispatch thread.
		EventQueueUtilities.ensureEventDispatcherThread();

		try {
			// The local storage action, the upload action and the job are abandoned, in that
			// order, inside a task handed to the executor. mIsCurrent is not changed here.
			mMultiModalTaskExecutor.execute(new Callable<Object>() {

				@Override
				public Object call() {
					mLocalStorageAction.abandon();
					mEditStreamLiveUploadAction.abandon();
					mJob.abandon();

					return null;
				}
			});
			// Runs only after execute returns without a MultiModalCommunicationException.
			mMModalComponentManager.removeActionListener(mEditStreamLiveUploadAction, mLiveActionListener);
		} catch (MultiModalCommunicationException ex) {
			throw new MultiMethodDictationException(
					"Unable to commnunicate with M*Modal to remove ActionListener capture job.", ex);
		}
	}
	
	@Override
	public void requestDraft() throws MultiMethodDictationException {
		// Runs before any state changes, so the exceptions it throws leave the streamer and
		// listener untouched and propagate out of requestDraft.
		logRequestDraftAndCheckForErrors();
		
		MultiMethodDictationTemplate selectedTemplate = mSelectedTemplateProvider.getSelectedTemplate();
		// The timeout is twice the streamer length, but never less than the default. A length of
		// 200000 gives 400000; a length of 100000 gives 200000, which is raised to 300000.
		int draftTimeout = Math.max(DEFAULT_DRAFT_TIMEOUT_IN_MILLIS, (int) (getStreamerState().getLength() * 2));
		String templateDocDefId = null;
		
		if (selectedTemplate != null) {
			templateDocDefId = selectedTemplate.getDocumentModelId();
		}
		
		try {
			// The streamer is parked and the listener is flagged before the request is sent, and
			// the catch block below undoes both if sending fails.
			mStreamerState.setPark(true);
			mLiveActionListener.draftRequested(true);
			mMModalComponentManager.requestDraft(mJob, mEditStreamLiveUploadAction,
					templateDocDefId, draftTimeout);
		} catch (MultiModalCommunicationException ex) {
			// Reset the state
			mStreamerState.setPark(false);
			mLiveActionListener.draftRequested(false);
			throw new MultiMethodDictationException("Unable to commnunicate with M*Modal to send audio job.",
					ex);
		}
	}

	/**
	 * Checks the upload action in two steps. If it reports an error code and is still in the
	 * CREATED state, no draft can be requested. Otherwise the manager's communication check must
	 * pass, or the end point is reported unreachable.
	 */
	private void logRequestDraftAndCheckForErrors() throws MultiModalUnreachableException, MultiModalEditStreamLiveUploadJobErrorException {
		logEditStreamState(mEditStreamLiveUploadAction);
		
		// A present error code alone only logs a warning; it becomes an exception only when
		// combined with the CREATED state.
		if (Optional.fromNullable(mEditStreamLiveUploadAction.getErrorCode()).isPresent()) {
			DebugUtilities.printWarning(
					"There is a problem with the EditStreamLiveUpload action. Error code : ["
							+ mEditStreamLiveUploadAction.getErrorCode() + "]["
							+ mEditStreamLiveUploadAction.getErrorDetail() + "]");
			if (IAction.ActionState.CREATED.intValue() == mEditStreamLiveUploadAction.getState()) {
				DebugUtilities.printWarning("A draft cannot be requested. The action state is CREATED, "
						+ "which would seem to indicate that mmodal was down when the dictation was started.");
				throw new MultiModalEditStreamLiveUploadJobErrorException("There were issues setting up the "
						+ "live dictation with mmodal, most likely due to network issues when starting the dictation.");
			}
		}
		
		if (!mMModalComponentManager.checkCommunicationStatus(mEditStreamLiveUploadAction)) {
			throw new MultiModalUnreachableException("M*Modal end point cannot be reached");
		}
	}

	/**
	 * Only writes trace output, describing the upload action's communication status, state and
	 * draft availability estimate as their log text interprets them.
	 */
	private static void logEditStreamState(IEditStreamLiveUploadAction action) {
		DebugUtilities.printTrace("About to request draft from M*Modal. Some information about the EditStreamLiveUploadAction follows :");
		DebugUtilities.printTrace("EditStreamLiveUploadAction communication status : ["
				+ action.getCommunicationStatus() 
				+ "] (0 means M*Modal was not reachable for portion of the live upload, > 0 means 100% uptime, lower == better (latency related)");
		DebugUtilities.printTrace("EditStreamLiveUploadAction state : " + MultiModalUtilities.actionStateToString(action.getState()));
		DebugUtilities.printTrace("EditStreamLiveUploadAction draft availability estimate in ms: ["
				+ action.estimateDraftAvailabilityMs() + "] (-1 means can't generate, 0 means ready)");
	}

	@Override
	public void discardAudio() {
		mStreamerState.discardAudio();
	}

	@Override
	public File getAudioFile() {
		return MultiModalUtilities.determineAudioFile(mExternalId);
	}

	@Override
	public File getEditStreamAudioFile() {
		// The edit-stream file sits beside the audio file with ".es" appended, so an audio path P
		// gives P.es. Both the local storage action and the .wav conversion rely on this path.
		return new File(getAudioFile().getAbsolutePath() + ".es");
	}

	@Override
	public StreamerState getStreamerState() {
		return mStreamerState;
	}

	@Override
	public void flushAudioBytesToDisk() throws MultiMethodDictationException {
		// A current job is suspended before flushing, and an exception from suspend aborts the
		// flush before any task is queued.
		if (mIsCurrent) {
			suspend();
		}

		try {
			mMultiModalTaskExecutor.execute(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					DebugUtilities.printTrace("Flushing bytes to disk (this might take a while)");
					// Waits for the edit-stream file to be complete before converting it.
					createWaitForLocalStorageActionDone().call();
					DebugUtilities.printTrace("Converting the .es file to a .wav.");
					// Converts the edit-stream file into the audio file path returned by
					// getAudioFile, passing true as the third argument.
					ActionFactory.convertEditStreamFile(getEditStreamAudioFileAsString(),
							getAudioFile().getAbsolutePath(),
							true);
					DebugUtilities.printTrace("Wrote the .wav file: " + getAudioFile().getAbsolutePath());
					return null;
				}
			});
		} catch (MultiModalCommunicationException ex) {
			throw new MultiMethodDictationException("Unable to interrupt", ex);
		}
	}

	@Override
	public void flushDataForDraft() throws MultiMethodDictationException {
		try {
			mMultiModalTaskExecutor.execute(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					DebugUtilities.printTrace("Interrupting live job to write ES file to disk.");
					// The job is interrupted first, and then the task waits for the local storage
					// action to finish writing the edit-stream file.
					mJob.interrupt();
					createWaitForLocalStorageActionDone().call();
					return null;
				}
			});
		} catch (MultiModalCommunicationException ex) {
			throw new MultiMethodDictationException("Unable to interrupt", ex);
		}
	}

	/**
	 * Builds the two-stage wait used by both flush methods. First it waits until the edit-stream
	 * file has a positive length, then until the local storage action's state is no longer
	 * PROCESSING. Each stage uses its own TimeoutChecker with the one-minute limit and a 10 ms
	 * sleep between checks.
	 */
	final Callable<Void> createWaitForLocalStorageActionDone() {
		return new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				waitForFileToAppear(getEditStreamAudioFile(),
						"ES file creation " + getEditStreamAudioFileAsString());
				waitForFileToBeWritten("ES file stabilization " + getEditStreamAudioFileAsString());
				return null;
			}

			private void waitForFileToAppear(final File file, String message)
					throws InterruptedException, MultiMethodDictationException {

				new TimeoutChecker(MultiModalLiveDictation.TIME_OUT_MS, message,
						MultiModalLiveDictation.SLEEP_BETWEEN_CHECKS_IN_MS) {

					@Override
					protected boolean check() {
						// File.length() returns 0 for a file that does not exist yet, so this
						// check covers both a missing file and an empty one.
						return file.length() > 0;
					}
				}.execute();
			}

			private void waitForFileToBeWritten(String message)
					throws InterruptedException, MultiMethodDictationException {
				new TimeoutChecker(MultiModalLiveDictation.TIME_OUT_MS, message,
						MultiModalLiveDictation.SLEEP_BETWEEN_CHECKS_IN_MS) {
					private int mRoundTrips = 0;

					@Override
					protected boolean check() {
						int state = mLocalStorageAction.getState();
						// The counter is post-incremented, so progress is logged on the 1st, 6th,
						// 11th and later checks (counter values 0, 5, 10), and only while the
						// state is still PROCESSING.
						if (mRoundTrips++ % 5 == 0 && !noLongerProcessing(state)) {
							DebugUtilities.printTrace("Current local storage action state : ["
									+ MultiModalUtilities.actionStateToString(state)
									+ "]. Waiting for the state to no longer be [" 
									+ MultiModalUtilities.actionStateToString(IAction.ActionState.PROCESSING.intValue())
									+ "]");
						}
						if (noLongerProcessing(state)) {
							DebugUtilities.printTrace("MModal local storage action no longer processing. Done waiting. Exiting with state ["
									+ MultiModalUtilities.actionStateToString(state) + "]");
						}
						return noLongerProcessing(state);
					}

					private boolean noLongerProcessing(int state) {
						// Any state other than PROCESSING counts as finished, including error or
						// abandoned states, so this wait does not tell success from failure.
						return IAction.ActionState.PROCESSING.intValue() != state;
					}
				}.execute();
			}
		};
	}

	@Override
	public boolean isAudioSilent() {
		// Delegates to the streamer state, which startFromDraft sets; it needs initialize to have
		// run first.
		return mStreamerState.isAudioSilent();
	}
	
	final String getEditStreamAudioFileAsString() {
		return getEditStreamAudioFile().getAbsolutePath();
	}
}
