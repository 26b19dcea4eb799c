package com.syrobex.lib.desktoputilities.preferences;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Map;
import java.util.Set;
import java.util.stream.StreamSupport;

public class DesktopUtilitiesPreferenceUtils {

	private static final String SHORTCUT_ID_SEPARATOR = ",";

	public static final String QUICK_TEXT_MANAGER_NODE_NAME = "Manager Table";
	private static final String QUICK_TEXT_NODE_NAME = "Quick Text";
	public static final String QUICK_TEXT_SHORTCUT_CHARACTER_SEQUENCE_NODE = "Shortcut Character Sequences";
	private static final String SHORTCUT_MIGRATED_TO_POSTGRES = "Shortcuts Migrated to Postgres";
	private static final String DEFAULT_SHORTCUTS_MIGRATED_VALUE = "";
	public static final String EDITOR_SPELL_CHECK_NODE_NAME = "Editor spell check";
	public static final String EDITOR_SPELL_CHECK_ENABLED_KEY = "Spell check enabled";
	public static final String EDITOR_ZOOM_LEVEL_NODE_NAME = "Editor zoom level";
	public static final String EDITOR_ZOOM_LEVEL_NODE_NAME_KEY = "Editor zoom level";

	private DesktopUtilitiesPreferenceUtils() {}

	/**
	 * @return the {@link PreferenceNodeInterface} for quick text
	 */
	public static PreferenceNodeInterface getQuickTextPreferences(PreferenceNodeInterface itemStorePreferences) {
		return itemStorePreferences.preferenceNodeInterface(QUICK_TEXT_NODE_NAME);
	}

	/**
	 * @return the {@link PreferenceNodeInterface} for quick text shortcut patterns
	 */
	private static PreferenceNodeInterface getQuickTextShortcutPreferences(PreferenceNodeInterface itemStorePreferences) {
		return getQuickTextPreferences(itemStorePreferences).preferenceNodeInterface(QUICK_TEXT_SHORTCUT_CHARACTER_SEQUENCE_NODE);
	}

	/**
	 *
	 * @param itemStorePreferences
	 * @return true is spell check is enabled in preferences
	 */
	public static boolean getSpellCheckEnabledPreference(PreferenceNodeInterface itemStorePreferences) {
		// A NullPreferenceNodeInterface always reports spell check as disabled, even though stored
		// preferences default to enabled.
		if (itemStorePreferences instanceof NullPreferenceNodeInterface) {
			return false;
		}
		return itemStorePreferences.preferenceNodeInterface(EDITOR_SPELL_CHECK_NODE_NAME).
				getBoolean(EDITOR_SPELL_CHECK_ENABLED_KEY, true);
	}

	/**
	 * Sets the preference for spell check in preferences.
	 * @param itemStorePreferences
	 */
	public static void setSpellCheckEnabledPreference(PreferenceNodeInterface itemStorePreferences, boolean enabled) {
		itemStorePreferences.preferenceNodeInterface(EDITOR_SPELL_CHECK_NODE_NAME).
				putBoolean(EDITOR_SPELL_CHECK_ENABLED_KEY, enabled,getSpellCheckEnabledPreference(itemStorePreferences));
	}

	/**
	 *
	 * @param itemStorePreferences
	 * @return the preference zoom level
	 */
	public static int getEditorZoomLevelPreference(PreferenceNodeInterface itemStorePreferences) {
		return itemStorePreferences.preferenceNodeInterface(EDITOR_ZOOM_LEVEL_NODE_NAME).
				getInt(EDITOR_ZOOM_LEVEL_NODE_NAME_KEY, 100);
	}

	/**
	 * Sets the preference for zoom level.
	 * @param itemStorePreferences
	 * @param zoomLevel
	 */
	public static void setEditorZoomLevelPreference(PreferenceNodeInterface itemStorePreferences, int zoomLevel) {
		itemStorePreferences.preferenceNodeInterface(EDITOR_ZOOM_LEVEL_NODE_NAME).
				putInt(EDITOR_ZOOM_LEVEL_NODE_NAME_KEY, zoomLevel,getEditorZoomLevelPreference(itemStorePreferences));
	}

	/**
	 * @param itemStorePreferences Preferences from which to get the quick text shortcuts.
	 * @param quickTextSet Set of quick texts.
	 * @return a map of quick text IDs to character sequences
	 */
	public static Map<String, String> getQuickTextShortcutCharacterSequences(PreferenceNodeInterface itemStorePreferences, Set<MultiMethodQuickText> quickTextSet) {
		PreferenceNodeInterface shortcutPreferences = getQuickTextShortcutPreferences(itemStorePreferences);
		Map<String, String> defaultSequences = QuickTextUtilities.generateDefaultShortCuts(quickTextSet);
		Map<String, String> characterSequences = Maps.newHashMap();
		for (MultiMethodQuickText quickText : quickTextSet) {
			String quickTextId = QuickTextUtilities.getQuickTextUniqueId(quickText);
			// A stored sequence takes precedence. Otherwise the generated default for that ID is
			// used, so every quick text in the set gets a key.
			characterSequences.put(quickTextId, shortcutPreferences.get(quickTextId, defaultSequences.get(quickTextId)));
		}
		return characterSequences;
	}

	/**
	 * @param characterSequences Map of quick text ID to (sometimes blank/absent) character sequences
	 * @param quickText Quick text used to optionally retrieve mapped character sequence
	 * @return the mapped {@link Optional} character sequence, or absent if the quick text ID is not mapped
	 */
	public static Optional<String> getQuickTextShortcutCharacterSequence(Map<String, Optional<String>> characterSequences, MultiMethodQuickText quickText) {
		String quickTextId = QuickTextUtilities.getQuickTextUniqueId(quickText);
		// Absent is returned only when the ID is not a key. A mapped ID returns its own Optional,
		// which may itself be absent.
		if (characterSequences.containsKey(quickTextId)) {
			return characterSequences.get(quickTextId);
		}
		return Optional.absent();
	}

	/**
	 * @return the character sequence associated with a quick text, if one exists
	 */
	public static Optional<String> getQuickTextShortCutCharacterSequence(PreferenceNodeInterface itemStorePreferences, MultiMethodQuickText quickText) {
		PreferenceNodeInterface shortcutPreferences = getQuickTextShortcutPreferences(itemStorePreferences);
		String quickTextId = QuickTextUtilities.getQuickTextUniqueId(quickText);
		// A null default makes the result absent when nothing has been stored for this ID, rather
		// than falling back to a generated shortcut.
		return Optional.fromNullable(shortcutPreferences.get(quickTextId, null));
	}

	/**
	 * Sets the character sequence associated with a quick text.
	 * @param quickText the quick text for which the shortcut is changed. Cannot be absent.
	 */
	public static void setQuickTextShortCutCharacterSequence(PreferenceNodeInterface itemStorePreferences, String shortcut, MultiMethodQuickText quickText, String defaultShortcut) {
		PreferenceNodeInterface shortcutPreferences = getQuickTextShortcutPreferences(itemStorePreferences);
		String quickTextId = QuickTextUtilities.getQuickTextUniqueId(quickText);
		shortcutPreferences.put(
				quickTextId,
				shortcut,
				shortcutPreferences.get(quickTextId, defaultShortcut));
	}

	/**
	 * Removes the character sequence currently associated with a quick text.
	 * @param quickText the quick text for which to remove the character sequence from. Cannot be absent.
	 */
	public static void removeQuickTextShortCutCharacterSequence(PreferenceNodeInterface itemStorePreferences, MultiMethodQuickText quickText) {
		PreferenceNodeInterface shortcutPreferences = getQuickTextShortcutPreferences(itemStorePreferences);
		String quickTextId = QuickTextUtilities.getQuickTextUniqueId(quickText);
		// Once the stored value is removed, getQuickTextShortcutCharacterSequences falls back to
		// the generated default for this quick text.
		shortcutPreferences.remove(quickTextId);
	}

	/**
	 * Marks a shortcut as migrated to postgres.
	 * @param quickText the quicktext to mark as migrated
	 */
	public static void markShortcutAsMigrated(PreferenceNodeInterface itemStorePreferences, MultiMethodQuickText quickText) {
		PreferenceNodeInterface shortcutPreferences = getQuickTextShortcutPreferences(itemStorePreferences);
		String oldValue = getAllMigratedShortcuts(shortcutPreferences);
		String newValue = addShortcutToMigratedShortcuts(oldValue, quickText);
		// Migrated IDs are kept as one comma-separated string in the same node as the shortcuts.
		// An empty string means none have been migrated.
		shortcutPreferences.put(SHORTCUT_MIGRATED_TO_POSTGRES, newValue, oldValue);
	}

	public static boolean hasShortcutBeenMigrated(PreferenceNodeInterface itemStorePreferences, MultiMethodQuickText quickText) {
		PreferenceNodeInterface shortcutPreferences = getQuickTextShortcutPreferences(itemStorePreferences);
		String allMigratedShortcuts = getAllMigratedShortcuts(shortcutPreferences);
		return isShortcutMarkedAsMigrated(quickText, allMigratedShortcuts);
	}

	private static String getAllMigratedShortcuts(PreferenceNodeInterface shortcutPreferences) {
		return shortcutPreferences.get(SHORTCUT_MIGRATED_TO_POSTGRES, DEFAULT_SHORTCUTS_MIGRATED_VALUE);
	}

	private static String addShortcutToMigratedShortcuts(String oldMigratedShortcutIds, MultiMethodQuickText quickText) {
		// An already marked ID returns the list unchanged, so marking it twice never duplicates
		// it.
		if (isShortcutMarkedAsMigrated(quickText, oldMigratedShortcutIds)) {
			return oldMigratedShortcutIds;
		}

		String quickTextId = QuickTextUtilities.getQuickTextUniqueId(quickText);
		// For example, a blank list plus "a" gives "a", and "a" plus "b" gives "a,b".
		if (StringCheck.isStringBlank(oldMigratedShortcutIds)) {
			return quickTextId;
		} else {
			return oldMigratedShortcutIds + SHORTCUT_ID_SEPARATOR + quickTextId;
		}
	}

	private static boolean isShortcutMarkedAsMigrated(MultiMethodQuickText quickText, String allMigratedShortcuts) {
		// Matches whole IDs after splitting on commas, not substrings, and ignores empty entries.
		// An ID containing a comma would be split and never match.
		return StreamSupport.stream(Splitter.on(SHORTCUT_ID_SEPARATOR).omitEmptyStrings().split(allMigratedShortcuts).spliterator(), false)
				.anyMatch(id -> QuickTextUtilities.getQuickTextUniqueId(quickText).equals(id));
	}

	/**
	 * @return an ImmutableMap with the key of quicktext's shortcut and its value the quicktext itself.
	 */
	public static ImmutableMap<String, MultiMethodQuickText> buildQuickTextMap(Set<MultiMethodQuickText> quickTextSet, PreferenceNodeInterface itemStorePreferences) {
		Map<String, String> characterSequences = getQuickTextShortcutCharacterSequences(itemStorePreferences, quickTextSet);
		return buildQuickTextMap(quickTextSet, characterSequences);
	}

	private static ImmutableMap<String,MultiMethodQuickText> buildQuickTextMap(Set<MultiMethodQuickText> quickTextSet, Map<String, String> characterSequences) {
		ImmutableMap.Builder<String, MultiMethodQuickText> quickTextMapBuilder = ImmutableMap.builder();
		for (MultiMethodQuickText quickText : quickTextSet) {
			String shortcut = QuickTextUtilities.getQuickTextShortCut(quickText, characterSequences);
			// Quick texts without a shortcut are left out. Two quick texts with the same shortcut
			// make build() throw IllegalArgumentException, because ImmutableMap rejects duplicate
			// keys.
			if (shortcut != null) {
				quickTextMapBuilder.put(shortcut, quickText);
			}
		}
		return quickTextMapBuilder.build();
	}
}
