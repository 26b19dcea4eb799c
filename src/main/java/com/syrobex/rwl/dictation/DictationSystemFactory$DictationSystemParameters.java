package com.syrobex.rwl.dictation;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.integration.speechmike.SpeechMikeOptions;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowManager;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.integration.WorklistErrorList;

import java.awt.Component;
import java.net.URL;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Shared services handed to every DictationSystemBuilder. Constructor values are fixed, and the
 * optional values are set afterwards through the setters.
 */
public class DictationSystemFactory$DictationSystemParameters {

	private final WorklistDataService mService;
	private final WorklistErrorList mErrorList;
	private final LocalOrderStateTracker mTracker;
	private final DictationSystemFactory$HasNextOrder mHasNextOrderCommand;
	private final StreamerStateManager mStreamerStateManager;
	private final DictationSystemPreferences mDictationSystemPreferences;
	private final SessionIdTracker mSessionIdTracker;
	private final PreferenceNodeInterface mAudioGuiPreferencesRoot;
	private final Supplier<ClickViewManager> mClickViewManagerSupplier;
	private final URL mBaseUrl;
	private final UserPreferenceProvider mUserPreferenceProvider;
	private final boolean mEnableDebugMode;
	private final Component mWorklistParent;
	private final ResidentWorkflowManager mResidentWorkflowManager;
	private final DictionaryProvider mDictionaryProvider;
	/**
	 * Stays absent until setUserPreferenceParent is called.
	 */
	private Optional<Component> mUserPreferenceParent = Optional.absent();
	/**
	 * Null unless set through the constructor or the setter.
	 */
	private UserPromptInterface mUserPromptInterface = null;
	/**
	 * Null unless setSpeechMikeOptions is called.
	 */
	private SpeechMikeOptions mSpeechMikeOptions = null;
	/**
	 * Null unless setThirdPartyDictationMediator is called.
	 */
	private ThirdPartyDictationMediator mThirdPartyDictationMediator = null;
	/**
	 * Starts as NULL_LISTENER, so it is non-null until a setter passes null.
	 */
	private DictationSystemManager$DictationSystemBuildFailureListener mDictationSystemBuildFailureListener = DictationSystemManager$DictationSystemBuildFailureListener.NULL_LISTENER;
	private DeIdentificationManager mDeIdentificationManager;

	public DictationSystemFactory$DictationSystemParameters(final WorklistDataService service, final ResidentWorkflowManager residentWorkflowManager,
			final WorklistErrorList errorList, final LocalOrderStateTracker tracker,
			final StreamerStateManager streamerStateManager, final DictationSystemFactory$HasNextOrder hasNextOrder,
			final DictationSystemPreferences dictationPreferences, final SessionIdTracker sessionIdTracker, final PreferenceNodeInterface audioGuiRoot,
			final URL url, final UserPreferenceProvider preferences, final boolean enableDebugMode, final Component worklistParent,
			final DictionaryProvider dictionaryProvider, final Supplier<ClickViewManager> clickViewManagerSupplier,
			final DeIdentificationManager deIdentificationManager, final UserPromptInterface userPromptInterface) {
		// Thirteen arguments are required and throw NullPointerException when null.
		// worklistParent, deIdentificationManager and userPromptInterface may be null.
		this.mService = Objects.requireNonNull(service);
		this.mErrorList = Objects.requireNonNull(errorList);
		this.mTracker = Objects.requireNonNull(tracker);
		this.mStreamerStateManager = Objects.requireNonNull(streamerStateManager);
		this.mHasNextOrderCommand = Objects.requireNonNull(hasNextOrder);
		this.mDictationSystemPreferences = Objects.requireNonNull(dictationPreferences);
		this.mSessionIdTracker = Objects.requireNonNull(sessionIdTracker);
		this.mAudioGuiPreferencesRoot = Objects.requireNonNull(audioGuiRoot);
		this.mBaseUrl = Objects.requireNonNull(url);
		this.mUserPreferenceProvider = Objects.requireNonNull(preferences);
		this.mResidentWorkflowManager = Objects.requireNonNull(residentWorkflowManager);
		this.mDictionaryProvider = Objects.requireNonNull(dictionaryProvider);
		// Only the supplier is stored; it is not called here.
		this.mClickViewManagerSupplier = Objects.requireNonNull(clickViewManagerSupplier);
		this.mWorklistParent = worklistParent;
		this.mEnableDebugMode = enableDebugMode;
		this.mUserPromptInterface = userPromptInterface;
		this.mDeIdentificationManager = deIdentificationManager;
	}

	public DeIdentificationManager getDeIdentificationManager() {
		return this.mDeIdentificationManager;
	}

	public Optional<Component> getUserPreferenceParent() {
		return this.mUserPreferenceParent;
	}

	/**
	 * Optional.of throws on null, so this cannot clear a parent once one is set. Returns this for
	 * chaining.
	 */
	public DictationSystemFactory$DictationSystemParameters setUserPreferenceParent(final Component userPreferenceParent) {
		this.mUserPreferenceParent = Optional.of(userPreferenceParent);
		return this;
	}

	public UserPromptInterface getUserPromptInterface() {
		return this.mUserPromptInterface;
	}

	/**
	 * Replaces the value given to the constructor; null is accepted.
	 */
	public DictationSystemFactory$DictationSystemParameters setUserPromptInterface(final UserPromptInterface userPromptInterface) {
		this.mUserPromptInterface = userPromptInterface;
		return this;
	}

	public SpeechMikeOptions getSpeechMikeOptions() {
		return this.mSpeechMikeOptions;
	}

	public DictationSystemFactory$DictationSystemParameters setSpeechMikeOptions(final SpeechMikeOptions speechMikeOptions) {
		this.mSpeechMikeOptions = speechMikeOptions;
		return this;
	}

	public ThirdPartyDictationMediator getThirdPartyDictationMediator() {
		return this.mThirdPartyDictationMediator;
	}

	public DictationSystemFactory$DictationSystemParameters setThirdPartyDictationMediator(final ThirdPartyDictationMediator thirdPartyDictationMediator) {
		this.mThirdPartyDictationMediator = thirdPartyDictationMediator;
		return this;
	}

	/**
	 * Returns the enableDebugMode flag passed to the constructor.
	 */
	public boolean isDebugProperty() {
		return this.mEnableDebugMode;
	}

	public Component getWorklistParent() {
		return this.mWorklistParent;
	}

	public Supplier<ClickViewManager> getClickViewManagerSupplier() {
		return this.mClickViewManagerSupplier;
	}

	public UserPreferenceProvider getUserPreferenceProvider() {
		return this.mUserPreferenceProvider;
	}

	public URL getBaseUrl() {
		return this.mBaseUrl;
	}

	public PreferenceNodeInterface getAudioGuiPreferencesRoot() {
		return this.mAudioGuiPreferencesRoot;
	}

	public SessionIdTracker getSessionIdTracker() {
		return this.mSessionIdTracker;
	}

	public DictationSystemPreferences getDictationSystemPreferences() {
		return this.mDictationSystemPreferences;
	}

	public DictationSystemFactory$HasNextOrder getHasNextOrderCommand() {
		return this.mHasNextOrderCommand;
	}

	public LocalOrderStateTracker getTracker() {
		return this.mTracker;
	}

	public WorklistErrorList getErrorList() {
		return this.mErrorList;
	}

	public WorklistDataService getService() {
		return this.mService;
	}

	public ResidentWorkflowManager getResidentWorkflowManager() {
		return this.mResidentWorkflowManager;
	}

	public DictionaryProvider getDictionaryProvider() {
		return this.mDictionaryProvider;
	}

	public DictationSystemManager$DictationSystemBuildFailureListener getDictationSystemBuildFailureListener() {
		return this.mDictationSystemBuildFailureListener;
	}

	/**
	 * Unlike the other setters, this one does not return this. Passing null replaces
	 * NULL_LISTENER.
	 */
	public void setDictationSystemBuildFailureListener(final DictationSystemManager$DictationSystemBuildFailureListener dictationSystemBuildFailureListener) {
		this.mDictationSystemBuildFailureListener = dictationSystemBuildFailureListener;
	}

	public StreamerStateManager getStreamerStateManager() {
		return this.mStreamerStateManager;
	}

}
