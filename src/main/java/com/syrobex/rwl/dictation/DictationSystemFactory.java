/*
 * Picks and runs the builder for the dictation system named in the preference parameters. At
 * construction it collects a fixed set of default builders, lays any passed-in builders over them
 * and freezes the result as an immutable map keyed by each builder's reported type. Every build
 * call passes the builder the same shared DictationSystemParameters instance, so values set on it
 * through its setters reach every later build. The nested exception carries an optional message
 * for the user alongside the logged one.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.integration.SimpleTcpDictationSystem;
import com.syrobex.rwl.integration.Voice2Dox.Voice2DoxDictationSystem;
import com.syrobex.rwl.integration.comdic.ComdicDictationSystem;
import com.syrobex.rwl.integration.comrad.ComradDictationSystem;
import com.syrobex.rwl.integration.crescendo.CrescendoDictationSystem;
import com.syrobex.rwl.integration.dolbey.DolbeyDictationSystem;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingDictationSystemBuilder;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodDictationSystemBuilder;
import com.syrobex.rwl.integration.powerscribe.PowerScribeDictationSystem;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystem;
import com.syrobex.rwl.integration.rMan.RManDictationSystem;
import com.syrobex.rwl.integration.radwhere.RadWhereBridgeDictationSystem;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereBasedDictationSystem;
import com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.clickview.PowerScribe360ClickViewDictationSystem;
import com.syrobex.rwl.integration.speechmike.SpeechMikeOptions;
import com.syrobex.rwl.integration.winscribe.WinscribeDictationSystem;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowManager;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.integration.WorklistErrorList;

import java.awt.Component;
import java.net.URL;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

public class DictationSystemFactory {

	private final DictationSystemParameters mDictationSystemParameters;
	/**
	 * Immutable after construction and holds at most one builder per type.
	 */
	private final Map<DictationSystemEnum, DictationSystemBuilder<?>> mDictationSystemBuilders;

	/**
	 * With no extra builders the map holds only the defaults; a null entry among the extras throws
	 * NullPointerException when its type is read.
	 */
	public DictationSystemFactory(final DictationSystemParameters dictationSystemParameters,
			final DictationSystemBuilder<?>... dictationSystemBuilder) {
		this.mDictationSystemParameters = dictationSystemParameters;
		this.mDictationSystemBuilders = createDictationSystemBuildersMap(dictationSystemBuilder);
	}

	/**
	 * The preference parameters choose the type on each call, so one factory can build different
	 * systems for different preferences.
	 */
	public DictationSystem buildDictationSystem(final DictationSystemPreferenceParameters prefParams)
			throws DictationSystemInitializationException, UnsupportedDictationSystemException {
		final DictationSystemEnum dictationSystemType = prefParams.getDictationSystem();

		// ImmutableMap.get returns null for a type that has no builder, and the next check depends
		// on that.
		final DictationSystemBuilder<?> builder = this.mDictationSystemBuilders.get(dictationSystemType);
		if (builder == null) {
			throw new UnsupportedDictationSystemException("Unknown dictation system: " + dictationSystemType);
		}

		// Any DictationSystemInitializationException from the builder reaches the caller
		// unchanged, because nothing here catches it.
		return builder.buildDictationSystem(this.mDictationSystemParameters, prefParams);
	}

	// Builders passed in by the caller replace the default builder of the same dictation system type.
	private static Map<DictationSystemEnum, DictationSystemBuilder<?>> createDictationSystemBuildersMap(
			final DictationSystemBuilder<?>... dictationSystemBuilders) {
		// The set keeps insertion order and drops repeated instances; if two distinct defaults
		// report the same type, buildMap keeps the later one.
		final ImmutableSet<DictationSystemBuilder<?>> defaultBuilders = ImmutableSet.<DictationSystemBuilder<?>>builder().add(
				NoDictationSystem.NO_DICTATION_SYSTEM_BUILDER,
				InteleDictation.INTELEDICTATION_BUILDER,
				PowerScribeDictationSystem.POWERSCRIBE_BUILDER,
				RadWhereBridgeDictationSystem.RADWHERE_BRIDGE_BUILDER,
				SimpleTcpDictationSystem.IDS_BUILDER,
				SimpleTcpDictationSystem.MEDINFORMATIX_BUILDER,
				DolbeyDictationSystem.DOLBEY_BUILDER,
				ComradDictationSystem.COMRAD_BUILDER,
				WinscribeDictationSystem.WINSCRIBE_BUILDER,
				BiDirectionalPowerscribeDictationSystem.BI_DIRECTIONAL_POWERSCRIBE_BUILDER,
				BiDirectionalRadWhereBasedDictationSystem.BI_DIRECTIONAL_RADWHERE_BUILDER,
				BiDirectionalRadWhereBasedDictationSystem.POWERSCRIBE_360_BUILDER,
				PowerScribe360ClickViewDictationSystem.POWERSCRIBE_360_CLICKVIEW_BUILDER,
				MultiMethodDictationSystemBuilder.MULTIMETHOD_BUILDER_WITH_MULTI_MODAL,
				MultiMethodDictationSystemBuilder.MULTIMETHOD_BUILDER_WITH_INTELEDICTATION,
				RManDictationSystem.RMAN_BUILDER,
				Voice2DoxDictationSystem.VOICE2DOX_BUILDER,
				CrescendoDictationSystem.CRESCENDO_BUILDER,
				ComdicDictationSystem.COMDIC_BUILDER,
				FluencyForImagingDictationSystemBuilder.FLUENCY_FOR_IMAGING_BUILDER
				).build();

		final Map<DictationSystemEnum, DictationSystemBuilder<?>> builderMap = buildMap(defaultBuilders);
		// putAll overwrites matching keys: a caller builder that reports the same type as
		// POWERSCRIBE_BUILDER leaves only the caller's builder under that key, and every other
		// default stays in place.
		builderMap.putAll(buildMap(Lists.newArrayList(dictationSystemBuilders)));

		// ImmutableMap.copyOf throws NullPointerException if any builder reported a null type,
		// because the HashMap accepts a null key but the copy does not.
		return ImmutableMap.copyOf(builderMap);
	}

	/**
	 * Used for both the defaults and the caller's builders; when two builders report the same
	 * type, the last one iterated wins.
	 */
	private static Map<DictationSystemEnum, DictationSystemBuilder<?>> buildMap(
			final Collection<DictationSystemBuilder<?>> defaultBuilders) {
		final Map<DictationSystemEnum, DictationSystemBuilder<?>> builderMap = Maps.newHashMap();

		for (final DictationSystemBuilder<?> dictationSystemBuilder : defaultBuilders) {
			builderMap.put(dictationSystemBuilder.getDictationSystemType(), dictationSystemBuilder);

		}
		return builderMap;
	}

	/**
	 * Bundles the services and settings that every builder receives. Required collaborators are
	 * fixed at construction, while the user-preference parent, prompt interface, SpeechMike
	 * options, third-party mediator and build-failure listener can be set afterwards.
	 */
	public static class DictationSystemParameters {

		private final WorklistDataService mService;
		private final WorklistErrorList mErrorList;
		private final LocalOrderStateTracker mTracker;
		private final HasNextOrder mHasNextOrderCommand;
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
		 * Starts absent; setUserPreferenceParent wraps its argument with Optional.of, which throws
		 * NullPointerException on null.
		 */
		private Optional<Component> mUserPreferenceParent = Optional.absent();
		private UserPromptInterface mUserPromptInterface = null;
		/**
		 * These two fields stay null until their setters are called, because the constructor does
		 * not take them.
		 */
		private SpeechMikeOptions mSpeechMikeOptions = null;
		private ThirdPartyDictationMediator mThirdPartyDictationMediator = null;
		/**
		 * Defaults to NULL_LISTENER rather than null, so the getter returns it when no listener
		 * was set; the setter does not check for null.
		 */
		private DictationSystemManager.DictationSystemBuildFailureListener mDictationSystemBuildFailureListener = DictationSystemManager.DictationSystemBuildFailureListener.NULL_LISTENER;
		private DeIdentificationManager mDeIdentificationManager;

		/**
		 * Every argument except worklistParent, deIdentificationManager, userPromptInterface and
		 * enableDebugMode goes through Objects.requireNonNull, so a missing required collaborator
		 * throws NullPointerException here rather than during a later build.
		 */
		public DictationSystemParameters(final WorklistDataService service, final ResidentWorkflowManager residentWorkflowManager,
				final WorklistErrorList errorList, final LocalOrderStateTracker tracker,
				final StreamerStateManager streamerStateManager, final HasNextOrder hasNextOrder,
				final DictationSystemPreferences dictationPreferences, final SessionIdTracker sessionIdTracker, final PreferenceNodeInterface audioGuiRoot,
				final URL url, final UserPreferenceProvider preferences, final boolean enableDebugMode, final Component worklistParent,
				final DictionaryProvider dictionaryProvider, final Supplier<ClickViewManager> clickViewManagerSupplier,
				final DeIdentificationManager deIdentificationManager, final UserPromptInterface userPromptInterface) {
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
			this.mClickViewManagerSupplier = Objects.requireNonNull(clickViewManagerSupplier);
			// worklistParent may be null, and getWorklistParent returns whatever was passed.
			this.mWorklistParent = worklistParent;
			this.mEnableDebugMode = enableDebugMode;
			// Replaces the field's null initializer; setUserPromptInterface can change it later.
			this.mUserPromptInterface = userPromptInterface;
			this.mDeIdentificationManager = deIdentificationManager;
		}

		public DeIdentificationManager getDeIdentificationManager() {
			return this.mDeIdentificationManager;
		}

		/**
		 * Absent means no parent component was set, so callers must check presence before they use
		 * it.
		 */
		public Optional<Component> getUserPreferenceParent() {
			return this.mUserPreferenceParent;
		}

		/**
		 * Setters return this so they can be chained after construction, for example
		 * params.setSpeechMikeOptions(options).setUserPromptInterface(prompt).
		 */
		public DictationSystemParameters setUserPreferenceParent(final Component userPreferenceParent) {
			this.mUserPreferenceParent = Optional.of(userPreferenceParent);
			return this;
		}

		public UserPromptInterface getUserPromptInterface() {
			return this.mUserPromptInterface;
		}

		public DictationSystemParameters setUserPromptInterface(final UserPromptInterface userPromptInterface) {
			this.mUserPromptInterface = userPromptInterface;
			return this;
		}

		public SpeechMikeOptions getSpeechMikeOptions() {
			return this.mSpeechMikeOptions;
		}

		public DictationSystemParameters setSpeechMikeOptions(final SpeechMikeOptions speechMikeOptions) {
			this.mSpeechMikeOptions = speechMikeOptions;
			return this;
		}

		public ThirdPartyDictationMediator getThirdPartyDictationMediator() {
			return this.mThirdPartyDictationMediator;
		}

		public DictationSystemParameters setThirdPartyDictationMediator(final ThirdPartyDictationMediator thirdPartyDictationMediator) {
			this.mThirdPartyDictationMediator = thirdPartyDictationMediator;
			return this;
		}

		/**
		 * Returns the enableDebugMode flag given to the constructor.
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

		public HasNextOrder getHasNextOrderCommand() {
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

		public DictationSystemManager.DictationSystemBuildFailureListener getDictationSystemBuildFailureListener() {
			return this.mDictationSystemBuildFailureListener;
		}

		/**
		 * Unlike the other setters this one returns nothing, so it cannot be chained.
		 */
		public void setDictationSystemBuildFailureListener(final DictationSystemManager.DictationSystemBuildFailureListener dictationSystemBuildFailureListener) {
			this.mDictationSystemBuildFailureListener = dictationSystemBuildFailureListener;
		}

		public StreamerStateManager getStreamerStateManager() {
			return this.mStreamerStateManager;
		}

	}

	/**
	 * Wraps a flag that callers read through isAvailable: UNAVAILABLE maps to false and AVAILABLE
	 * to true.
	 */
	public enum HasNextOrder {
		UNAVAILABLE(false),
		AVAILABLE(true);

		private final boolean mValue;

		private HasNextOrder(final boolean value) {
			mValue = value;
		}

		public boolean isAvailable() {
			return mValue;
		}
	}

	/**
	 * A dictation system that could not be built. The GUI message, when there is one, is what the
	 * user is shown; the exception message goes to the log.
	 */
	public static class DictationSystemInitializationException extends DictationSystemException {

		/**
		 * Null for every constructor that takes no GUI message, so callers of getGuiErrorMessage
		 * must handle null.
		 */
		private final String mGuiErrorMessage;

		public DictationSystemInitializationException(Exception cause) {
			super(cause);
			mGuiErrorMessage = null;
		}

		public DictationSystemInitializationException(String message) {
			super(message);
			mGuiErrorMessage = null;
		}

		public DictationSystemInitializationException(String message, Throwable cause) {
			super(message, cause);
			mGuiErrorMessage = null;
		}

		/**
		 * This form sets the log message and the GUI message but no cause.
		 */
		public DictationSystemInitializationException(String message, String guiErrorMessage) {
			super(message);
			mGuiErrorMessage = guiErrorMessage;
		}

		public DictationSystemInitializationException(String message, Throwable cause, String guiErrorMessage) {
			super(message, cause);
			mGuiErrorMessage = guiErrorMessage;
		}

		/**
		 * Returns null unless one of the two constructors taking guiErrorMessage was given a
		 * non-null value.
		 */
		public String getGuiErrorMessage() {
			return mGuiErrorMessage;
		}
	}
}
