package com.syrobex.rwl.thirdpartyviewer.genericfiledropper;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.util.SiteConfiguration;

import java.text.MessageFormat;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Class representing GenericFileDrop stateful data.
 */
public class GenericFileDropFeatureState {

	private final PreferenceNodeInterface mFeatureRoot;
	private final String mFeatureName;
	/**
	 * Keyed by configuration name. Each inner map may hold "eventFilePath" and "eventType".
	 */
	private final ImmutableMap<String, ImmutableMap<String, String>> mConfigForFeature;
	/**
	 * Maps an organization code to a configuration name.
	 */
	private final ImmutableMap<String, String> mPolicyForFeature;

	private static final String DEFAULT = "default";
	private static final String OUTPUT_FILE_PATH_KEY = "eventFilePath";
	private static final String EVENT_TYPE_KEY = "eventType";

	/**
	 * Create the feature state
	 *
	 * @param siteConfiguration site configuration
	 * @param preferenceNode preference tree
	 * @param featureName name of feature
	 * @return the feature state
	 */
	public static GenericFileDropFeatureState create(final SiteConfiguration siteConfiguration,
													 final PreferenceNodeInterface preferenceNode,
													 final String featureName) {
		PreferenceNodeInterface localNode = WorklistPreferenceUtils.getLocalThirdPartyPreferences(preferenceNode)
				.preferenceNodeInterface(featureName);
		return new GenericFileDropFeatureState(siteConfiguration, localNode, featureName);
	}

	/**
	 * Private constructor
	 *
	 * @param siteConfiguration site configuration
	 * @param preferenceNode preference tree
	 * @param featureName name of feature
	 */
	private GenericFileDropFeatureState(final SiteConfiguration siteConfiguration,
										final PreferenceNodeInterface preferenceNode,
										final String featureName) {
		mFeatureRoot = preferenceNode;
		mFeatureName = featureName;
		mConfigForFeature = siteConfiguration.get3rdPartyConfigForFeature(mFeatureName);
		mPolicyForFeature = siteConfiguration.get3rdPartyIntegrationPolicyForFeature(mFeatureName);
	}

	/**
	 * Get the event type
	 *
	 * @param organizationCode organization code of the current order
	 * @return the event type
	 */
	public EventType getEventType(final String organizationCode) {
		// Falls back to STUDY when the configuration is missing or its eventType is blank or
		// unrecognised, so open and close events are still written.
		String configName = getConfigName(organizationCode);
		Map<String, String> configMap = mConfigForFeature.get(configName);
		if (configMap == null) {
			DebugUtilities.printError(MessageFormat.format("No configurations were found for {0} feature.", mFeatureName));
			return EventType.STUDY;
		}

		String eventTypeString = configMap.get(EVENT_TYPE_KEY);
		Optional<EventType> eventType = EventType.fromDescription(eventTypeString);
		if (!eventType.isPresent()) {
			DebugUtilities.printError(MessageFormat.format("{0} feature integration - Invalid configuration for event type: {1} Using StudyOpenClose as default.",
					mFeatureName, eventTypeString));
			return EventType.STUDY;
		}

		return eventType.get();
	}

	/**
	 * Get the output file
	 *
	 * @param organizationCode organization code of the current order
	 * @return the output file location
	 */
	String getOutputFilePath(final String organizationCode) {
		return getOutputFilePathForConfig(getConfigName(organizationCode));
	}

	/**
	 * Save the configuration's outputFilePath to preferences
	 *
	 * @param configName the configuration name to index the outputFilePath by
	 * @param outputFilePath the outputFilePath for this configuration
	 */
	void saveConfigPath(final String configName, final String outputFilePath) {
		// Stores the path under the configuration name in this feature's preference node. The
		// third argument is the path in effect before the save.
		mFeatureRoot.put(configName, outputFilePath, getOutputFilePathForConfig(configName));
	}

	/**
	 * Get all the configuration names for the current feature
	 *
	 * @return configuration names
	 */
	ImmutableSet<String> getAllFeatureConfigNames() {
		// Names come from site configuration only, not from the organization policy.
		return mConfigForFeature.keySet();
	}

	/**
	 * Find the output file path for the given configuration
	 *
	 * @param configName configName
	 * @return the output file path
	 */
	String getOutputFilePathForConfig(final String configName) {
		Map<String, String> configMap = mConfigForFeature.get(configName);
		if (configMap == null) {
			DebugUtilities.printError(MessageFormat.format("No configurations were found for {0} feature.", mFeatureName));
			// Callers get an empty path, not null, when the configuration is unknown.
			return "";
		}
		String outputFilePath = configMap.get(OUTPUT_FILE_PATH_KEY);
		// The site value is passed as the default for the preference lookup under the
		// configuration name.
		return mFeatureRoot.get(configName, outputFilePath);
	}

	/**
	 * Return the name of the configuration associated to this order
	 *
	 * @param organizationCode organization code of the current order
	 * @return the configuration name
	 */
	private String getConfigName(final String organizationCode) {
		String configName = mPolicyForFeature.get(organizationCode);
		// Unmapped or blank organization codes use "<feature>.default". For Epic that is
		// "Epic.default".
		if (StringUtils.isBlank(configName)) {
			configName = mFeatureName + "." + DEFAULT;
		}
		return configName;

	}

	/**
	 * EnumeratedType describing the available eventType(s).
	 */
	enum EventType {
		STUDY("StudyOpenClose", "StudyOpen", "StudyClose"),
		PATIENT("PatientOpenClose", "PatientOpen", "PatientClose");

		private final String mEventDescription;
		private final String mOpenEventName;
		private final String mCloseEventName;

		EventType(final String eventDescription, final String openEventName, final String closeEventName) {
			mEventDescription = eventDescription;
			mOpenEventName = openEventName;
			mCloseEventName = closeEventName;
		}

		static Optional<EventType> fromDescription(final String eventDescription) {
			if (StringUtils.isNotBlank(eventDescription)) {
				for (EventType item : values()) {
					// Matching ignores case, so "studyopenclose" selects STUDY. Null or blank
					// input gives absent.
					if (eventDescription.equalsIgnoreCase(item.mEventDescription)) {
						return Optional.of(item);
					}
				}
			}

			return Optional.absent();
		}

		String getOpenEventName() {
			return mOpenEventName;
		}

		String getCloseEventName() {
			return mCloseEventName;
		}
	}
}
