package com.syrobex.lib.desktoputilities.quicktext;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * Handles preferences storage of Quick Text shortcut mappings. It also handles the lookup of shortcuts from
 * preferences.
 * This supports a fallback set of preferences. When a shortcut is not found in the primary preferences, it will be
 * looked up in the fallback preferences. Note that the fall back preferences are not alway present.
 */
public class QuickTextShortcutPreferenceStore {
    private final PreferenceNodeInterface mPreferencesRoot;
    private final Optional<PreferenceNodeInterface> mFallbackPreferencesRoot;

    /**
     * Constructor.
     *
     * @param preferencesRoot the root node in the preferences to use.
     * @param fallbackPreferencesRoot the root node in the fallback preferences (if present) to use
     */
    public QuickTextShortcutPreferenceStore(
            PreferenceNodeInterface preferencesRoot, Optional<PreferenceNodeInterface> fallbackPreferencesRoot) {
        mPreferencesRoot = Preconditions.checkNotNull(preferencesRoot);
        mFallbackPreferencesRoot = Preconditions.checkNotNull(fallbackPreferencesRoot);
    }

    /**
     * Stores a shortcut associated to a Quick Text in preferences. If the Quick Text passed has no shortcut, the method
     * acts as a no-op.
     *
     * @param quickText the Quick Text which needs to have its shortcut stored.
     */
    public void storeInPreferences(MultiMethodQuickText quickText) {
        // With no shortcut, nothing is written and any shortcut already stored for this Quick Text
        // is left as it was.
        if (!quickText.getShortcut().isPresent()) {
            return;
        }

        // Writes go to the primary preferences only. The fallback root is never written here, so a
        // value there can be shadowed but not replaced.
        DesktopUtilitiesPreferenceUtils.setQuickTextShortCutCharacterSequence(
                mPreferencesRoot, quickText.getShortcut().get(), quickText, null);
    }

    /**
     * Removes any record of a specified Quick Text's shortcut from preferences.
     *
     * @param quickText the Quick Text to match.
     */
    public void removeFromPreferences(MultiMethodQuickText quickText) {
        // Removes from both roots. Otherwise getShortcutFromPreferences would still find the
        // fallback entry after the primary one is gone.
        DesktopUtilitiesPreferenceUtils.removeQuickTextShortCutCharacterSequence(mPreferencesRoot, quickText);
        if (mFallbackPreferencesRoot.isPresent()) {
            DesktopUtilitiesPreferenceUtils.removeQuickTextShortCutCharacterSequence(
                    mFallbackPreferencesRoot.get(), quickText);
        }
    }

    /**
     * Stores in the preferences that a specified Quick Text's shortcut has been migrated.
     *
     * @param quickText the Quick Text to match.
     */
    public void markShortcutAsMigrated(MultiMethodQuickText quickText) {
        // The mark goes into both roots so each reports the same state as hasShortcutBeenMigrated
        // checks it.
        DesktopUtilitiesPreferenceUtils.markShortcutAsMigrated(mPreferencesRoot, quickText);

        if (mFallbackPreferencesRoot.isPresent()) {
            DesktopUtilitiesPreferenceUtils.markShortcutAsMigrated(mFallbackPreferencesRoot.get(), quickText);
        }
    }

    /**
     * Checks if a specified Quick Text's shortcut has been marked as migrated in the preferences.
     *
     * @param quickText the Quick Text to match.
     * @return <code>true</code> if the Quick Text is marked as already migrated, <code>false</code> otherwise.
     */
    public boolean hasShortcutBeenMigrated(MultiMethodQuickText quickText) {
        // True if either root carries the mark. The primary is asked first, and the fallback only
        // when the primary says no.
        if (DesktopUtilitiesPreferenceUtils.hasShortcutBeenMigrated(mPreferencesRoot, quickText)) {
            return true;
        }

        if (mFallbackPreferencesRoot.isPresent()) {
            return DesktopUtilitiesPreferenceUtils.hasShortcutBeenMigrated(mFallbackPreferencesRoot.get(), quickText);
        }

        return false;
    }

    // Looks the shortcut up in the primary preferences first, then in the fallback preferences if present.
    Optional<String> getShortcutFromPreferences(MultiMethodQuickText quickText) {
        Optional<String> retValue = DesktopUtilitiesPreferenceUtils.getQuickTextShortCutCharacterSequence(
                mPreferencesRoot, quickText);

        // A primary value always shadows the fallback one, even when both exist.
        if (retValue.isPresent()) {
            return retValue;
        }

        if (mFallbackPreferencesRoot.isPresent()) {
            retValue = DesktopUtilitiesPreferenceUtils.getQuickTextShortCutCharacterSequence(
                    mFallbackPreferencesRoot.get(), quickText);
        }

        // Absent when neither root has a shortcut, or when there is no fallback and the primary
        // has none.
        return retValue;
    }
}
