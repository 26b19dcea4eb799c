/*
 * Reads transcriptionist worklist site settings from a ControlFile once and serves them through
 * getters. create is the only entry point. It first checks that the priority-code and modality
 * sections exist. It then turns the priority codes into property keys and picks the stat priority
 * from those keys. Next it reads the organization and modality maps, the integer tuning values
 * with their fallbacks, the highlight color themes, the resident workflow setup and the
 * section-title editing flag. Everything goes to the private constructor, whose fields are final,
 * so each instance never changes what it refers to after creation.
 */
package com.syrobex.twl.util;

import static com.google.common.base.Preconditions.checkNotNull;
import static java.util.Collections.unmodifiableMap;

import DataStructures.CollectionUtilities;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowTypeUtilities;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderPriorityConfig;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderPriorityConfig.PriorityConfigException;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.desktoputilities.residentworkflow.ResidentWorkflowConfiguration;
import com.syrobex.lib.desktoputilities.util.ControlFileUtils;
import com.syrobex.lib.guiutilities.color.HighlightColor;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DefaultTranscriptionistWorklistSiteConfiguration implements
        TranscriptionistWorklistSiteConfiguration {

    /**
     * These four fallbacks are passed as the default arguments to controlFile.getInt for keys in
     * the TranscriptionistWorklistSettings section; periodicSearchIntervalMinutes shows that the
     * first one is in minutes.
     */
    private static final int DEFAULT_PERIODIC_SEARCH_INTERVAL = 5;
    private static final int DEFAULT_TRANSCRIBED_PERIODIC_SEARCH_INTERVAL_IN_MINUTES = 5;
    private static final int DEFAULT_SEEK_RATIO_DIVISOR = 250;
    private static final int DEFAULT_REWIND_ON_STOP_IN_MILLISECONDS = 2000;

	/**
	 * Settings are split across two sections: residentWorkflow and userCanEditReportSectionTitles
	 * are read from TranscriptionistWorklist, while every integer setting comes from
	 * TranscriptionistWorklistSettings.
	 */
	private static final String SECTION_TRANSCRIPTIONIST_WORKLIST = "TranscriptionistWorklist";
	private static final String SECTION_TRANSCRIPTIONIST_WORKLIST_SETTINGS = "TranscriptionistWorklistSettings";

    private static final String SECTION_TRANSCRIPTIONIST_WORKLIST_PRIORITY_CODES =
            "TranscriptionistWorklistPriorityCodes";
    private static final String SECTION_TRANSCRIPTIONIST_WORKLIST_ORGANIZATION_CODE_LIST =
            "TranscriptionistWorklistOrganizationCodeList";
    private static final String SECTION_TRANSCRIPTIONIST_WORKLIST_MODALITY_LIST = "TranscriptionistWorklistModalityList";
    private static final String PERIODIC_SEARCH_INTERVAL_KEY = "periodicSearchIntervalMinutes";
    private static final String TRANSCRIBED_PERIODIC_SEARCH_INTERVAL_KEY = "transcribedPeriodicSearchIntervalMinutes";
    private static final String REWIND_ON_STOP_IN_MILLISECONDS = "rewindOnStopInMilliseconds";
    private static final String SEEK_RATIO_DIVISOR = "seekRatioDivisor";

	/**
	 * Section holding the resident, fellow and attending signing-level labels; each label falls
	 * back to "Resident", "Fellow" or "Attending" when read in
	 * createResidentWorkflowConfiguration.
	 */
	private static final String SECTION_RESIDENT_WORKFLOW_SIGNING_LEVEL_LABELS = "TranscriptionistWorklistResidentWorkflowSigningLevelLabels";

    private static final String RESIDENT_WORKFLOW_KEY = "residentWorkflow";

	private static final String ATTENDING_LABEL_KEY = "attending";
	private static final String FELLOW_LABEL_KEY = "fellow";
	private static final String RESIDENT_LABEL_KEY = "resident";
    /**
     * Read from TranscriptionistWorklistSettings, unlike its default constant, which is public.
     */
    private static final String INTELE_DICTATION_WAVE_FORM_LEVEL_FACTOR = "inteleDictationWaveFormLevelFactor";

    /**
     * Read from the TranscriptionistWorklist section, with the public default of true.
     */
    private static final String USER_CAN_EDIT_REPORT_SECTION_TITLES = "userCanEditReportSectionTitles";
	public static final boolean DEFAULT_USER_CAN_EDIT_REPORT_SECTION_TITLES = true;

	/**
	 * Only these two sections are enforced by validateControlData; the organization code list is
	 * optional and becomes an empty map when absent.
	 */
	private static final List<String> REQUIRED_CONTROL_FILE_SECTIONS = CollectionUtilities.<String> finalList(
	        SECTION_TRANSCRIPTIONIST_WORKLIST_PRIORITY_CODES, SECTION_TRANSCRIPTIONIST_WORKLIST_MODALITY_LIST);

    /**
     * Passed to ControlFileUtils.extractPriorityColorMaps as the section-name prefix of the
     * priority color themes.
     */
    private static final String TRANSCRIPTIONIST_PRIORITY_THEME_SECTION_PREFIX =
            "TranscriptionistWorklistPriorityTheme-";
    public static final int DEFAULT_INTELE_DICTATION_WAVE_FORM_LEVEL_FACTOR = 1;

    private final int mPeriodicSearchInterval;
    private final int mTranscribedPeriodicSearchIntervalInMinutes;
    /**
     * Keyed by each WorklistPropertyKey's getCode(), not by the raw key found in the control file.
     */
    private final Map<String, WorklistPropertyKey> mPriorityCodeToHrString;
    private final Map<String, String> mOrganizationCodeToHrString;
    private final Map<String, String> mModalityToHrString;
    private final WorklistPropertyKey mStatCasePriority;
    /**
     * Stored exactly as ControlFileUtils.extractPriorityColorMaps returned it, without an
     * unmodifiable wrapper.
     */
    private final Map<String, Map<String, HighlightColor>> mPriorityHighlightColorMaps;
    private final ResidentWorkflowConfiguration mResidentWorkflowConfiguration;
    private final boolean mUserCanEditReportSectionTitles;
    private final int mSeekRatioDivisor;
    private final int mRewindOnStopInMilliseconds;
    private final int mInteleDictationWaveFormLevelFactor;

    /**
     * Map and object arguments go through checkNotNull, so a null one throws NullPointerException;
     * int and boolean values are stored without any range check. The parameter order differs from
     * the field order: rewind comes before seek divisor.
     */
    private DefaultTranscriptionistWorklistSiteConfiguration(
            final int periodicSearchInterval,
            final Map<String, WorklistPropertyKey> priorityCodeToHrString,
            final Map<String, String> organizationCodeToHrString,
            final Map<String, String> modalityToHrString,
            final WorklistPropertyKey statCasePriority,
            final Map<String, Map<String, HighlightColor>> priorityHighlightColorMaps,
            final ResidentWorkflowConfiguration residentWorkflow,
            final boolean userCanEditReportSectionTitles,
            final int rewindOnStopInMilliseconds,
            final int seekRatioDivisor,
            final int transcribedPeriodicSearchIntervalInMinutes,
            final int interleDictationWaveFormLevelFactor) {
		mPeriodicSearchInterval = periodicSearchInterval;
		mPriorityCodeToHrString = checkNotNull(priorityCodeToHrString);
		mOrganizationCodeToHrString = checkNotNull(organizationCodeToHrString);
		mModalityToHrString = checkNotNull(modalityToHrString);
		mStatCasePriority = checkNotNull(statCasePriority);
		mPriorityHighlightColorMaps = checkNotNull(priorityHighlightColorMaps);
		mResidentWorkflowConfiguration = checkNotNull(residentWorkflow);
		mUserCanEditReportSectionTitles = userCanEditReportSectionTitles;
		mRewindOnStopInMilliseconds = rewindOnStopInMilliseconds;
		mSeekRatioDivisor = seekRatioDivisor;
        mTranscribedPeriodicSearchIntervalInMinutes = transcribedPeriodicSearchIntervalInMinutes;
        mInteleDictationWaveFormLevelFactor = interleDictationWaveFormLevelFactor;
	}

    /**
     * Validation runs first, so a missing required section fails before any parsing. The stat
     * priority must be looked up after parsePriorityList, because it searches only the keys that
     * parsed. Throws ControlFileException for a missing required section or when no stat priority
     * is found.
     */
    public static DefaultTranscriptionistWorklistSiteConfiguration create(
            final ControlFile controlFile) throws ControlFileException {
        validateControlData(controlFile);

        // Entries whose priority key cannot be extracted are dropped with a warning, so they are
        // neither in the map nor candidates for the stat priority.
        final ImmutableMap<String, WorklistPropertyKey> priorityCodeToHrString = parsePriorityList(controlFile);
        final WorklistPropertyKey statCasePriority = findStatCasePriority(priorityCodeToHrString.values());
        // Wrapping also covers the empty HashMap fallback, so callers cannot add entries through
        // the getter in either case.
        final Map<String, String> organizationCodeToHrString =
                unmodifiableMap(parseOrganizationCodeList(controlFile));
        final Map<String, String> modalityToHrString = unmodifiableMap(parseModalityList(controlFile));
        final int periodicSearchInterval = controlFile.getInt(
                SECTION_TRANSCRIPTIONIST_WORKLIST_SETTINGS, PERIODIC_SEARCH_INTERVAL_KEY,
                DEFAULT_PERIODIC_SEARCH_INTERVAL);
        final int transcribedPeriodicSearchInterval = controlFile.getInt(
                SECTION_TRANSCRIPTIONIST_WORKLIST_SETTINGS, TRANSCRIBED_PERIODIC_SEARCH_INTERVAL_KEY,
                DEFAULT_TRANSCRIBED_PERIODIC_SEARCH_INTERVAL_IN_MINUTES);
        final int seekRatioDivisor = controlFile.getInt(
                SECTION_TRANSCRIPTIONIST_WORKLIST_SETTINGS, SEEK_RATIO_DIVISOR,
                DEFAULT_SEEK_RATIO_DIVISOR);
        final int rewindOnStopInMilliseconds = controlFile.getInt(
                SECTION_TRANSCRIPTIONIST_WORKLIST_SETTINGS, REWIND_ON_STOP_IN_MILLISECONDS,
                DEFAULT_REWIND_ON_STOP_IN_MILLISECONDS);
        final Map<String, Map<String, HighlightColor>> priorityHighlightColorMaps =
                ControlFileUtils.extractPriorityColorMaps(controlFile, TRANSCRIPTIONIST_PRIORITY_THEME_SECTION_PREFIX);
        final ResidentWorkflowConfiguration residentWorkflowConfiguration =
                createResidentWorkflowConfiguration(controlFile);
		// Read from TranscriptionistWorklist rather than the settings section that the integer
		// values use.
		final boolean userCanEditReportSectionTitles = controlFile.getBoolean(SECTION_TRANSCRIPTIONIST_WORKLIST,
		        USER_CAN_EDIT_REPORT_SECTION_TITLES,
		        DEFAULT_USER_CAN_EDIT_REPORT_SECTION_TITLES);
        final int interleDictationWaveFormLevelFactor = controlFile.getInt(
                SECTION_TRANSCRIPTIONIST_WORKLIST_SETTINGS, INTELE_DICTATION_WAVE_FORM_LEVEL_FACTOR,
                DEFAULT_INTELE_DICTATION_WAVE_FORM_LEVEL_FACTOR);

        // Arguments must follow the constructor's parameter order; rewindOnStopInMilliseconds and
        // seekRatioDivisor are both int, so swapping them would still compile.
        return new DefaultTranscriptionistWorklistSiteConfiguration(
                periodicSearchInterval,
                priorityCodeToHrString,
                organizationCodeToHrString,
                modalityToHrString,
                statCasePriority,
                priorityHighlightColorMaps,
                residentWorkflowConfiguration,
                userCanEditReportSectionTitles,
                rewindOnStopInMilliseconds,
                seekRatioDivisor,
                transcribedPeriodicSearchInterval,
                interleDictationWaveFormLevelFactor);
    }

	/**
	 * requireSection is called in list order, priority codes then modality list, and its
	 * ControlFileException propagates out of create.
	 */
	private static void validateControlData(final ControlFile controlFile) throws ControlFileException {
		for (final String section : REQUIRED_CONTROL_FILE_SECTIONS) {
			controlFile.requireSection(section);
		}
	}

    @Override
    public Map<String, WorklistPropertyKey> getPriorityKeyMap() {
        return mPriorityCodeToHrString;
    }

    @Override
    public WorklistPropertyKey getStatCasePriorityKey() {
        return mStatCasePriority;
    }

    @Override
    public Map<String, String> getModalityMap() {
        return mModalityToHrString;
    }

    @Override
    public Map<String, String> getOrganizationCodeMap() {
        return mOrganizationCodeToHrString;
    }

    @Override
    public int getPeriodicSearchInterval() {
        return mPeriodicSearchInterval;
    }

    @Override
    public int getTranscribedPeriodicSearchIntervalInMinutes() {
        return mTranscribedPeriodicSearchIntervalInMinutes;
    }

    @Override
    public Map<String, Map<String, HighlightColor>> getPriorityHighlightColorMaps() {
        return mPriorityHighlightColorMaps;
    }

    @Override
    public ResidentWorkflowConfiguration getResidentWorkflowConfiguration() {
        return mResidentWorkflowConfiguration;
    }

	@Override
	public boolean getUserCanEditReportSectionTitles() {
		return mUserCanEditReportSectionTitles;
	}

	/**
	 * A null result from GetSectionOrdered becomes an empty HashMap, so the getter never returns
	 * null.
	 */
	private static Map<String, String> parseOrganizationCodeList(final ControlFile controlFile) {
        final Map<String, String> organizationCodeMap = controlFile.GetSectionOrdered(
                SECTION_TRANSCRIPTIONIST_WORKLIST_ORGANIZATION_CODE_LIST);
        if (organizationCodeMap == null) {
            return Maps.newHashMap();
        }
        return organizationCodeMap;
    }

	/**
	 * Same null-to-empty handling as the organization list, even though validateControlData has
	 * already required this section.
	 */
	private static Map<String, String> parseModalityList(final ControlFile controlFile) {
        final Map<String, String> modalityMap = controlFile.GetSectionOrdered(
                SECTION_TRANSCRIPTIONIST_WORKLIST_MODALITY_LIST);
        if (modalityMap == null) {
            return Maps.newHashMap();
        }
        return modalityMap;
    }

    /**
     * A null control file or a null section yields an empty map; findStatCasePriority then
     * receives no candidates. Insertion follows the section's entry order. If two entries produce
     * keys with the same getCode(), ImmutableMap.Builder.build() throws IllegalArgumentException.
     */
    private static ImmutableMap<String, WorklistPropertyKey> parsePriorityList(final ControlFile controlFile) {
        if (controlFile == null) {
            return ImmutableMap.of();
        }
        final Map<String, String> priorityCodeMap = controlFile.GetSectionOrdered(
                SECTION_TRANSCRIPTIONIST_WORKLIST_PRIORITY_CODES);
        if (priorityCodeMap == null) {
            return ImmutableMap.of();
        }
        final ImmutableMap.Builder<String, WorklistPropertyKey> builder = ImmutableMap.builder();
        for (final Entry<String, String> entry : priorityCodeMap.entrySet()) {
            final Optional<WorklistPropertyKey> optionalPriorityKey = extractPriorityKey(entry);
            if (optionalPriorityKey.isPresent()) {
                builder.put(optionalPriorityKey.get().getCode(), optionalPriorityKey.get());
            }
        }
        return builder.build();
    }

    /**
     * Turns a PriorityConfigException into Optional.absent() plus a warning, so one malformed
     * entry is skipped instead of failing create.
     */
    private static Optional<WorklistPropertyKey> extractPriorityKey(final Entry<String, String> entry) {
        try {
            return Hl7OrderPriorityConfig.extractWorklistPropertyKey(entry.getKey(), entry.getValue());
        } catch (final PriorityConfigException e) {
            DebugUtilities.printWarning(e.getMessage());
            return Optional.absent();
        }
    }

    /**
     * Rewraps PriorityConfigException as ControlFileException, so create fails when no stat
     * priority exists among the parsed keys, including when every entry was dropped.
     */
    private static WorklistPropertyKey findStatCasePriority(final Collection<WorklistPropertyKey> allPriorities)
            throws ControlFileException {
        try {
            return Hl7OrderPriorityConfig.findStatCasePriority(allPriorities);
        } catch (final PriorityConfigException e) {
            throw new ControlFileException("Control file does not contain a stat priority", e);
        }
    }

	/**
	 * Each signing label falls back to its capitalized default when the labels section lacks the
	 * key. The full configuration is logged at trace level before it is returned.
	 */
	private static ResidentWorkflowConfiguration createResidentWorkflowConfiguration(
	        final ControlFile controlFileHandler)  {
		final ResidentWorkflowType residentWorkflowType = determineWorkflowType(controlFileHandler);
		final String residentSigningLabelKey = ControlFileUtils.getStringValueFromConfigFile(
		        controlFileHandler, SECTION_RESIDENT_WORKFLOW_SIGNING_LEVEL_LABELS, RESIDENT_LABEL_KEY, "Resident");
		final String fellowSigningLabelKey = ControlFileUtils.getStringValueFromConfigFile(
		        controlFileHandler, SECTION_RESIDENT_WORKFLOW_SIGNING_LEVEL_LABELS, FELLOW_LABEL_KEY, "Fellow");
		final String attendingSigningLabelKey = ControlFileUtils.getStringValueFromConfigFile(
		        controlFileHandler, SECTION_RESIDENT_WORKFLOW_SIGNING_LEVEL_LABELS, ATTENDING_LABEL_KEY, "Attending");
		final ResidentWorkflowConfiguration workflowConfig = new ResidentWorkflowConfiguration(residentWorkflowType,
		        residentSigningLabelKey, fellowSigningLabelKey, attendingSigningLabelKey);
		DebugUtilities.printTrace("Using following resident workflow configuration "
		        + workflowConfig.toDetailedString());
		return workflowConfig;
	}

    /**
     * Falls back to DISABLED in two cases. If the residentWorkflow key is missing, it logs only a
     * trace. If the value is not accepted by
     * ResidentWorkflowTypeUtilities.convertConfigurationToType, it logs a warning that shows the
     * raw value in brackets.
     */
    private static ResidentWorkflowType determineWorkflowType(final ControlFile controlFile) {
        final String rawResidentWorkflowTypeConfiguration =
                controlFile.GetStringValue(SECTION_TRANSCRIPTIONIST_WORKLIST, RESIDENT_WORKFLOW_KEY);
        final ResidentWorkflowType defaultWorkflow = ResidentWorkflowType.DISABLED;

        if (rawResidentWorkflowTypeConfiguration == null) {
            DebugUtilities.printTrace(MessageFormat.format("{0}:{1} configuration key" +
                            " for resident overread type not found. Resident overread is {2}",
                    SECTION_TRANSCRIPTIONIST_WORKLIST, RESIDENT_WORKFLOW_KEY,
                    defaultWorkflow));

            return defaultWorkflow;
        }

        final Optional<ResidentWorkflowType> residentWorkflowType = ResidentWorkflowTypeUtilities.convertConfigurationToType(
                rawResidentWorkflowTypeConfiguration);
        if (residentWorkflowType.isPresent()) {
            return residentWorkflowType.get();
        }

        DebugUtilities.printWarning(MessageFormat.format("{0}:{1} configuration key" +
                        " for resident overread type has an unsupported value. Got: [{2}]. Resident overread is {3}",
                SECTION_TRANSCRIPTIONIST_WORKLIST, RESIDENT_WORKFLOW_KEY,
                rawResidentWorkflowTypeConfiguration, defaultWorkflow));

        return defaultWorkflow;
    }

    /**
     * No range check is applied, so a zero or negative value from the control file is returned as
     * is.
     */
    @Override
    public int getSeekRatioDivisor() {
        return mSeekRatioDivisor;
    }

    @Override
    public int getRewindOnStopInMilliseconds() {
        return mRewindOnStopInMilliseconds;
    }

    @Override
    public int getInteleDictationWaveFormLevelFactor() {
        return mInteleDictationWaveFormLevelFactor;
    }
}
