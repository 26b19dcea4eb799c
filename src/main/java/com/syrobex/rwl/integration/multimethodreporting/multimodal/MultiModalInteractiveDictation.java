/*
 * Ties one interactive dictation to a recognizer session, a speech control connected to the
 * editor, and a streamer state that drives the editor's audio player. initialize calls resume,
 * which starts a recognizer session and then creates the speech control, registers its listener
 * and connects it to the editor; only after that is the streamer state built. suspend undoes the
 * speech-control link, ends the session and marks the dictation as suspended, so that
 * setSelectedTemplate and finalizeDocument then skip document initialization and finalization on
 * the speech control. Recognizer and speech-control commands run through
 * executeMultiModalCommandNoThrows, which turns communication failures into unchecked exceptions.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.google.common.base.Throwables;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.AsyncRecognizerProvider;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUtilities;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor;
import com.syrobex.rwl.integration.multimethodreporting.model.InteractiveDictation;
import com.syrobex.rwl.integration.multimethodreporting.model.InteractiveDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.TemplateContentProductionImpossibleException;
import com.mmodal.cds.interactive.IAmeSpeechControl;
import com.mmodal.cds.interactive.IAsyncRecognizer;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Subscription;

/**
 * Wrapper class to encapsulate the management of M*Modal Voice Processing
 * Engine state or callbacks to do so.
 * 
 */
public class MultiModalInteractiveDictation implements InteractiveDictation {

	private final MModalComponentManager mMultiModalManager;
	private final File mAudioFile;
	private final boolean mAllowClickToRecord;
	private final RecognizerCommandHandler mRecognizerCommandHandler;
	private final GrammarConfigurator mGrammarConfigurator;
	private final DictationEditor mEditor;
	private final MultiModalTaskExecutor mMultiModalTaskExecutor;
    private MultiModalStreamerState mStreamerState;
	/**
	 * Volatile because suspend clears these inside a callable handed to the task executor, while
	 * other methods read them outside it.
	 */
	volatile IAmeSpeechControl mAmeSpeechControl;
    volatile IAsyncRecognizer mAsyncRecognizer;
	volatile IAmeSpeechControlListener mSpeechControlListener;
	/**
	 * Becomes true only after resume and the streamer state's initialize both succeed; it stays
	 * false if either throws.
	 */
	private boolean mInitialized = false;
	final String mExternalId;
	private boolean mIsAudioSilent;
	/**
	 * Set by suspend and therefore by abort; resume never clears it.
	 */
	private boolean mWasSuspended;
	/**
	 * Seeded by initialize, then overwritten by every value from the result-finalized subscription
	 * until it is unsubscribed.
	 */
	private boolean mVoiceProcessed;
    Subscription mResultFinalizedSubscription;

    public MultiModalInteractiveDictation(
			final File audioFile,
			final String externalId,
			final MModalComponentManager multiModalManager,
			final DictationEditor editor,
			final RecognizerCommandHandler recognizerCommandHandler,
			final GrammarConfigurator grammarConfigurator,
			final boolean allowClickToRecord) {
		
		super();
		// Only the audio file is checked here; a null manager fails at the next line with a plain
		// NullPointerException.
		if (audioFile ==  null) {
			throw new NullPointerException("audioFile cannot be null.");
		}
	
		this.mMultiModalTaskExecutor = multiModalManager.getMultiModalTaskExecutor();
		this.mEditor = editor;
		this.mMultiModalManager = multiModalManager;
		this.mAudioFile = audioFile;
		this.mExternalId = externalId;
		this.mAllowClickToRecord = allowClickToRecord;
		this.mRecognizerCommandHandler = recognizerCommandHandler;
		this.mGrammarConfigurator = grammarConfigurator;
	}

	@Override
	public void initialize(final boolean isAudioSilent, final boolean voiceProcessed) throws InteractiveDictationException {
		mIsAudioSilent = isAudioSilent;
		this.mVoiceProcessed = voiceProcessed;
		// The session and speech control must exist before the streamer state is built, because
		// that state's isRecording asks isPaused, which needs mAsyncRecognizer.
		this.resume();

		try {
			final AudioPlayer audioPlayer = mEditor.getAudioPlayer();
			mStreamerState = new MultiModalInteractiveStreamerState(this, audioPlayer, mAudioFile);
			mStreamerState.initialize();
			mInitialized = true;
		} catch (final EditorException e) {
			throw new InteractiveDictationException("Unable to get the audio player of the active editor.", e);
		}

	}

	@Override
	public boolean isInitialized() {
		return mInitialized;
	}

    @Override
    public StreamerState getStreamerState() {
        return mStreamerState;
    }

    @Override
	public void suspend() throws InteractiveDictationException {
	    // Makes suspend a no-op when no speech control is linked, for example on a second call,
	    // and in that case mWasSuspended is left unchanged.
	    if(mAmeSpeechControl == null) {
	        return;
	    }

		executeMultiModalCommandNoThrows(new Callable<Object>() {
			@Override
			public Object call() {
				// The listener is removed before the control disconnects, and the session ends
				// after that; mAsyncRecognizer is kept while the control, listener and
				// subscription fields are nulled.
				mAmeSpeechControl.removeListener(mSpeechControlListener);
				mAmeSpeechControl.disconnect();
				mAsyncRecognizer.endSession();
				unsubscribeResultFinalized();

				mSpeechControlListener = null;
				mAmeSpeechControl = null;
                mResultFinalizedSubscription = null;

				return null;
			}
		});
		// Reached only if the callable did not throw.
		mWasSuspended = true;
	}

	@Override
	public void abort() throws InteractiveDictationException {
		suspend();
	}

	@Override
	public void resume() throws InteractiveDictationException {
		// The session has to come first, because linking passes mAsyncRecognizer to the editor.
		startRecognizerSession();
		linkSpeechControlToRecognizer();
	}

	@Override
	public boolean isAudioSilent() {
		return mIsAudioSilent;
	}

	

	@Override
	public void setSelectedTemplate(final MultiMethodDictationTemplate template) {
		DebugUtilities.printDebug("Updating settings from template: " + template);
		String templateContent;
		try {
			// If producing the content throws, the exception is logged and the method returns, so
			// the document is never initialized.
			templateContent = template.getTemplateContent();
			mMultiModalManager.loadSettingsFromTemplate(templateContent);
			loadDocumentModelIntoRecognizer(templateContent);
		} catch (final TemplateContentProductionImpossibleException e) {
			DebugUtilities.printException("Error producing template content", e);
			return;
		}
		// Settings and the document model are still loaded for a suspended dictation; only
		// initializeDocument is skipped, and that call needs a non-null mAmeSpeechControl.
		if (mWasSuspended) {
			// A dictation that was suspended and joined again keeps its
			// document, so it is not reinitialized.
			return;
		}
		initializeDocument();
	}

	public void resumeRecording() {
		// The state is read outside the executor; only the resume itself runs as a task.
		DebugUtilities.printTrace("AsynchronousRecognizer state is: " + mAsyncRecognizer.getRecognizerState());
		executeMultiModalCommandNoThrows(new Callable<Void>() {
			@Override
			public Void call() {
				mAsyncRecognizer.resumeRecording();
				return null;
			}
		});
	}
	
	public void pauseRecording() throws InteractiveDictationException{
		DebugUtilities.printTrace("AsynchronousRecognizer state is: " + mAsyncRecognizer.getRecognizerState());
		executeMultiModalCommandNoThrows(new Callable<Void>() {
			@Override
			public Void call() {
				mAsyncRecognizer.pauseRecording();
				return null;
			}
		});
	}

	public boolean isPaused() throws InteractiveDictationException {
		// MultiModalInteractiveStreamerState reports recording as the negation of this value.
		return executeMultiModalCommandNoThrows(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (mAsyncRecognizer == null) {
					throw new IllegalStateException("This async recognizer should not be null when you're running isPaused()");
				}
				return mAsyncRecognizer.isPaused();
			}
		});
	}
	
	@Override
	public void finalizeDocument(final boolean withinTemplate) {
		// Unsubscribing first stops further result-finalized values from changing mVoiceProcessed
		// before it is checked below.
		unsubscribeResultFinalized();

		// The billing event is sent only for a dictation inside a template whose recognizer
		// reported processed voice, or that was initialized as processed.
		if (withinTemplate && mVoiceProcessed) {
			executeMultiModalCommandNoThrows(this::sendLogSignedJobEventInternal);
		}
		// After suspend the speech control is null, so finalization is skipped.
		if (!mWasSuspended) {
			executeMultiModalCommandNoThrows(this::finalizeDocumentOnSpeechControl);
		}
	}


    private Void finalizeDocumentOnSpeechControl() {
        MultiModalUtilities.logTraceInBothComponents("Calling AmeSpeechControl.finalizeDocument() for: "
                + mExternalId);
        mAmeSpeechControl.finalizeDocument();
        return null;
    }

	private Void sendLogSignedJobEventInternal() {
	    // With externalId "J1" and author id "A7", the message is "jobGuid= J1;
	    // signingUserGuid=A7", with a space after the first equals sign.
	    final int logLevel = 0;
        final String messageCode = "FluencyForImaging.jobSigned";
        final String messageString = "jobGuid= " + mExternalId + "; signingUserGuid=" + mMultiModalManager.getAuthorId();

        DebugUtilities.printTrace("About to send " + messageCode
                + " (interactive dictation billing) to M*Modal Result Annotation Log with the following message: ["
                + messageString + "]");
        mAsyncRecognizer.addResultAnnotationLog(logLevel, messageCode, messageString);
        DebugUtilities.printTrace(messageCode
                + " (interactive dictation billing) successfully sent to M*Modal Result Annotation Log");

        return null;
	}
	
	@Override
	public boolean wasVoiceProcessed() {
		return mVoiceProcessed;
	}

    private void startRecognizerSession() throws InteractiveDictationException {
        try {
            final AsyncRecognizerProvider localRecognizerProvider =
                    mMultiModalManager.getLocalRecognizerProvider(mRecognizerCommandHandler);
            // The subscription is made before the session starts, and the grammar is added after
            // it starts.
            mAsyncRecognizer = localRecognizerProvider.getAsyncRecognizer();
            mResultFinalizedSubscription = subscribeResultFinalized(localRecognizerProvider);
            mMultiModalManager.startSession(mAsyncRecognizer);
            mGrammarConfigurator.addGrammar(mMultiModalManager.getComExecutor(), mAsyncRecognizer);
        } catch (final MultiModalCommunicationException e) {
            throw new InteractiveDictationException("Unable to create the local recognizer.", e);
        }
    }

    private Subscription subscribeResultFinalized(AsyncRecognizerProvider asyncRecognizerProvider) {
        // Each emitted boolean replaces mVoiceProcessed.
        return asyncRecognizerProvider.getResultFinalizedObservable().subscribe(v -> setVoiceProcessed(v));
    }

    final void unsubscribeResultFinalized() {
        // suspend nulls the field after unsubscribing, so a later call from finalizeDocument does
        // nothing.
        if (mResultFinalizedSubscription != null) {
            mResultFinalizedSubscription.unsubscribe();
        }
    }

    private void setVoiceProcessed(boolean voiceProcessed) {
        mVoiceProcessed = voiceProcessed;
    }

	/**
	 * Creates the speech control and its listener and connects the speech
	 * control to the editor and the recognizer.
	 */
	private void linkSpeechControlToRecognizer() throws InteractiveDictationException {
		try {
			mAmeSpeechControl = mMultiModalManager.createAmeSpeechControl();
			mSpeechControlListener = mMultiModalManager.createSpeechControlListener();

			// Register our callback methods to the speech control object.
			addListener(mAmeSpeechControl, mSpeechControlListener);

			// The editor receives both the new control and the current recognizer, so this must
			// follow startRecognizerSession.
			mEditor.connectAmeSpeechControl(mAmeSpeechControl, mAsyncRecognizer);
		} catch (final MultiModalCommunicationException e) {
			throw new InteractiveDictationException("Unable to link the M*Modal Speech Control", e);
		} catch (final EditorException e) {
			// Both failure types are wrapped with the same message; the original exception is kept
			// as the cause.
			throw new InteractiveDictationException("Unable to link the M*Modal Speech Control", e);
		}
	}

	private void addListener(final IAmeSpeechControl control, final IAmeSpeechControlListener listener)
			throws InteractiveDictationException {
		// Registration runs on the task executor like the other speech-control calls.
		executeMultiModalCommandNoThrows(new Callable<Object>() {
			@Override
			public Object call() {
				control.addListener(listener);
				return null;
			}
		});
	}

    private void loadDocumentModelIntoRecognizer(String templateContent) {
        executeMultiModalCommandNoThrows(new Callable<Object>() {
			@Override
			public Object call() {
				DebugUtilities.printTrace("Loading template content into documentModel property of AsyncRecognizer");
                // The raw template content becomes the recognizer's documentModel property.
                mAsyncRecognizer.setProperty("documentModel", templateContent);
				return null;
			}
		});
	}


	private void initializeDocument() {
		executeMultiModalCommandNoThrows(new Callable<Object>() {
			@Override
			public Object call() {
				MultiModalUtilities.logTraceInBothComponents("Calling AmeSpeechControl.initializeDocument() for: " + mExternalId);
				// The document is keyed by the external id, the same id used in the billing
				// message.
				mAmeSpeechControl.initializeDocument(mExternalId);
				return null;
			}
		});
	}

	/**
	 * Runs the callable on the manager's task executor and returns its result; any
	 * MultiModalCommunicationException is unwrapped to its cause.
	 */
	private <T> T executeMultiModalCommandNoThrows(final Callable<T> callable) {
		try {
			return mMultiModalTaskExecutor.execute(callable);
		} catch (final MultiModalCommunicationException e) {
			final Throwable cause = e.getCause();
			// Guava rethrows the cause as-is if it is a RuntimeException or an Error, and does
			// nothing for a null cause; any other cause, including a checked one, falls through
			// and is wrapped in an IllegalStateException.
			Throwables.propagateIfPossible(cause);
			throw new IllegalStateException("Uncaught exception", cause);
		}

	}
}
