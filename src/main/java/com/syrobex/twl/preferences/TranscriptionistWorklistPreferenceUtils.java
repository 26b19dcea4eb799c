/*
 * Builds preference node paths and filter keys for the worklist screens. Roaming panel nodes sit
 * under a Gui child of the user node, and local ones sit under a Local Gui child; each then has a
 * panel child such as ToTranscribePanel. Filter nodes are named per site and sit directly under
 * the user node. A filter key is a fixed prefix plus the filter name, and isValidFilterKeySuffix
 * checks that the whole key stays within 80 characters.
 */
package com.syrobex.twl.preferences;

import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class TranscriptionistWorklistPreferenceUtils {

	private static final String ROAMING_GUI_NODE_NAME = "Gui";

	private static final String LOCAL_GUI_NODE_NAME = "Local Gui";

	private static final String TO_TRANSCRIBE_PANEL_NODE_NAME = "ToTranscribePanel";

	private static final String TRANSCRIBED_PANEL_NODE_NAME = "TranscribedPanel";

	public static final String TWITEM_RECORD_SYSTEM_NODE_NAME = "Transcriptionist Worklist Item Record System";

	/**
	 * A regex that matches names starting with the roaming node name, such as Gui or Gui followed
	 * by anything.
	 */
	public static final String PREFERENCES_ROAMING_GUI_REGEX = ROAMING_GUI_NODE_NAME + ".*";

	public static final String PREFERENCES_LOCAL_GUI_REGEX = LOCAL_GUI_NODE_NAME + ".*";

	public static final String TRANSCRIBED_TABLE_PREFERENCE_KEY = "Transcribed Table";

	public static final String TRANSCRIBED_FILTERS_NODE = "Transcribed Filters";

	public static final String TO_TRANSCRIBE_TABLE_PREFERENCE_KEY = "ToTranscribe Table";

	public static final String TO_TRANSCRIBE_FILTERS_NODE = "ToTranscribe Filters";

	/**
	 * The length of this prefix sets the suffix limit in getMaxFilterKeySuffixLength. Changing it
	 * shifts that limit.
	 */
	public static final String FILTER_KEY_PREFIX = "Filter ";

	public static final String SELECTED_FILTERS_KEY = "Selected Filters";

	public static final String RECENT_FILTERS_KEY = "Recent Filters";

	public static final String LOCKED_FILTERS_KEY = "Locked Filters";

	public static final String FILTER_PANEL_DIVIDER_LOCATION_KEY = "Filter Panel Divider";

	/**
	 * Resolves the path user node, then Gui, then Transcriptionist Worklist Item Record System.
	 */
	public static PreferenceNodeInterface getRoamingTranscriptionSystemPreferences(PreferenceNodeInterface userPreferenceNode) {
		return getRoamingTranscriptionistWorklistGuiPreferences(userPreferenceNode)
				.preferenceNodeInterface(TWITEM_RECORD_SYSTEM_NODE_NAME);
	}

	public static PreferenceNodeInterface getRoamingToTranscribePanelPreferences(PreferenceNodeInterface userPreferenceInterface) {
		return getRoamingTranscriptionistWorklistGuiPreferences(userPreferenceInterface).preferenceNodeInterface(
				TO_TRANSCRIBE_PANEL_NODE_NAME);
	}

	/**
	 * Uses the same panel child name as the roaming variant, but under Local Gui, so the roaming
	 * and local settings stay in separate nodes.
	 */
	public static PreferenceNodeInterface getLocalToTranscribePanelPreferences(PreferenceNodeInterface userPreferenceInterface) {
		return getLocalTranscriptionistWorklistGuiPreferences(userPreferenceInterface).preferenceNodeInterface(
				TO_TRANSCRIBE_PANEL_NODE_NAME);
	}

	private static PreferenceNodeInterface getRoamingTranscriptionistWorklistGuiPreferences(PreferenceNodeInterface userPreferenceInterface) {
		return userPreferenceInterface.preferenceNodeInterface(ROAMING_GUI_NODE_NAME);
	}

	public static PreferenceNodeInterface getRoamingTranscribedPanelPreferences(PreferenceNodeInterface userPreferenceInterface) {
		return getRoamingTranscriptionistWorklistGuiPreferences(userPreferenceInterface).preferenceNodeInterface(
				TRANSCRIBED_PANEL_NODE_NAME);
	}

	public static PreferenceNodeInterface getLocalTranscribedPanelPreferences(PreferenceNodeInterface userPreferenceInterface) {
		return getLocalTranscriptionistWorklistGuiPreferences(userPreferenceInterface).preferenceNodeInterface(
				TRANSCRIBED_PANEL_NODE_NAME);
	}

	public static PreferenceNodeInterface getLocalTranscriptionistWorklistGuiPreferences(PreferenceNodeInterface userPreferenceInterface) {
		return userPreferenceInterface.preferenceNodeInterface(LOCAL_GUI_NODE_NAME);
	}

	//we need per-site filters so we need a per-site preference node
	public static String getSiteFilterPreferencesNodeName(String site) {
		// For site ABC this gives "ToTranscribe Filters ABC". A null site becomes the text null
		// through string concatenation.
		return TO_TRANSCRIBE_FILTERS_NODE + " " + site;
	}

	public static String getFilterKey(TableFilterDefinition definition) {
		// The name is not length-checked here. Use isValidFilterKeySuffix first if the
		// 80-character limit matters.
		return FILTER_KEY_PREFIX + definition.getName();
	}

	public static boolean isValidFilterKeySuffix(String suffix) {
		// A null suffix counts as length 0 and is always valid. Otherwise the length is compared
		// to the maximum inclusively, so exactly 73 characters passes.
		return (suffix != null ? suffix.length() : 0) <= getMaxFilterKeySuffixLength();
	}

	public static int getMaxFilterKeySuffixLength() {
		// The prefix "Filter " is 7 characters, so suffixes may be up to 73 and the full key is at
		// most 80.
		return 80 - FILTER_KEY_PREFIX.length();
	}

	public static boolean isFilterKey(String key) {
		// Throws on a null key. The match is case-sensitive, so "filter x" is not a filter key.
		return key.startsWith(FILTER_KEY_PREFIX);
	}

	public static PreferenceNodeInterface filtersPreferenceNode(PreferenceNodeInterface forUser, String forSite) {
		// Builds the name through getSiteFilterPreferencesNodeName, so both always refer to the
		// same node for a given site.
		return forUser.preferenceNodeInterface(getSiteFilterPreferencesNodeName(forSite));
	}
}
