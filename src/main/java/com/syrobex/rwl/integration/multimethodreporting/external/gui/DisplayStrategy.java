/*
 * Decides which actions a dictation view offers and which labels its buttons carry. Each
 * DisplayMode fixes a DisplayModeAbilitySet and button labels. A DisplayStrategy pairs one mode
 * with a DisplayModeDictationInfoProvider, and can() grants an ability only when the mode's set
 * lists it and the provider's current answer for that ability agrees. Both fields are final, but
 * the provider is queried on every can() call, so results follow its state at the time of the
 * call, while labels come straight from the mode.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import static com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy.DisplayModeAbility.*;

import DataStructures.CollectionUtilities;
import com.google.common.annotations.VisibleForTesting;
import com.syrobex.rwl.integration.multimethodreporting.model.DisplayModeDictationInfoProvider;

import java.util.Set;

public class DisplayStrategy {
    public static final String DEFAULT_SIGN_LABEL = "Sign";
    public static final String DEFAULT_SAVE_LABEL = "Save Draft";
    public static final String DEFAULT_SEND_TO_TRANSCRIPTIONIST_LABEL = "Send to Transcriptionist";
    public static final String ADDENDUM_SIGN_LABEL = "Sign Addendum";
    public static final String ADDENDUM_SEND_TO_TRANSCRIPTIONIST_LABEL = "Send Addendum to Transcriptionist";

    private final DisplayMode mDisplayMode;
    private final DisplayModeDictationInfoProvider mDictationInfoProvider;

    /**
     * Both factory modes use NO_ABILITIES, so can() returns false for every ability whatever the
     * trivial provider reports.
     */
    public static DisplayStrategy createReadOnly() {
        return new DisplayStrategy(DisplayMode.READONLY, DisplayModeDictationInfoProvider.TRIVIAL_IMPLEMENTATION);
    }

    public static DisplayStrategy createEmpty() {
        return new DisplayStrategy(DisplayMode.EMPTY, DisplayModeDictationInfoProvider.TRIVIAL_IMPLEMENTATION);
    }

    public DisplayStrategy(DisplayMode displayMode,
                           DisplayModeDictationInfoProvider dictationInfoProvider) {
        mDisplayMode = displayMode;
        mDictationInfoProvider = dictationInfoProvider;
    }

    /**
     * Public entry point; the mode check runs first, then the provider-dependent check.
     */
    public boolean can(DisplayModeAbility ability) {
        return abilitySupported(ability);
    }

    /**
     * Second gate, applied only after the mode's set has accepted the ability. SIGN, SAVE_DRAFT,
     * SEND_TO_TRANSCRIPTIONIST and EDIT_REPORT depend on the provider, and every other ability,
     * such as CONTROL_AUDIO, passes unconditionally. Example: in LIVE_DICTATION_WITH_AUDIO, a
     * provider with canSign false, sendTextToTranscriptionistSupported false and hasAudio true
     * still allows SAVE_DRAFT through the audio branch.
     */
    private static boolean computeExtraConditions(DisplayModeAbility ability, DisplayModeDictationInfoProvider dictationInfoProvider) {
        switch(ability) {
            case SIGN:
                return dictationInfoProvider.canSign();
            case SAVE_DRAFT:
                // A draft can be saved when there is text worth keeping (signable or sendable as
                // text) or recorded audio.
                return isPossibleToUseText(dictationInfoProvider) || dictationInfoProvider.hasAudio();
            case SEND_TO_TRANSCRIPTIONIST:
                return dictationInfoProvider.canSendToTranscriptionist();
            case EDIT_REPORT:
                // Editing is allowed if the report is editable or if its text can be passed on to
                // a transcriptionist.
                return dictationInfoProvider.canEditReport() || dictationInfoProvider.sendTextToTranscriptionistSupported();
            default:
                return true;
        }
    }

    private static boolean isPossibleToUseText(DisplayModeDictationInfoProvider dictationInfoProvider) {
        return dictationInfoProvider.sendTextToTranscriptionistSupported() || dictationInfoProvider.canSign();
    }


    /**
     * The && short-circuits, so the provider is asked only about abilities the mode lists. For
     * example, SIGN in LIVE_DICTATION_WITH_AUDIO is false without calling canSign(), because
     * LIVE_WITH_AUDIO_ABILITIES lacks SIGN.
     */
    private boolean abilitySupported(DisplayModeAbility ability) {
        return getDisplayMode().mAbilitySet.getAbilities().contains(ability) &&
                computeExtraConditions(ability, mDictationInfoProvider);
    }

    /**
     * Addendum modes return the addendum wording; all other modes return the default labels.
     */
    public String getSignLabel() {
        return getDisplayMode().mSignLabel;
    }

    public String getSendToTranscriptionistLabel() {
        return getDisplayMode().mSendToTranscriptionistLabel;
    }

    /**
     * Same value for every mode, since the DisplayMode constructor always assigns the default save
     * label.
     */
    public String getSaveLabel() {
        return getDisplayMode().mSaveLabel;
    }

    @VisibleForTesting
    public DisplayMode getDisplayMode() {
        return mDisplayMode;
    }

    @Override
    public String toString() {
        // Queries the provider three times, so the text shows the provider's state at the moment
        // of printing.
        return "DisplayStrategy [mDisplayMode=" + mDisplayMode + "]" + " mDictationInfoProvider.canSign(): " +
                mDictationInfoProvider.canSign() + " mDictationInfoProvider.hasAudio(): " +
                mDictationInfoProvider.hasAudio() + " mDictationInfoProvider.sendTextToTranscriptionistSupported(): " +
                mDictationInfoProvider.sendTextToTranscriptionistSupported();
    }

    /**
     * Constructors chain: no arguments gives NO_ABILITIES, a set alone gives the default labels,
     * and addendum modes pass the addendum labels explicitly.
     */
    public enum DisplayMode {
        EMPTY,
        READONLY,
        LIVE_DICTATION_WITH_AUDIO(DisplayModeAbilitySet.LIVE_WITH_AUDIO_ABILITIES),
        LIVE_DICTATION_WITHOUT_AUDIO(DisplayModeAbilitySet.LIVE_WITHOUT_AUDIO_ABILITIES),
        INTERACTIVE_DICTATION(DisplayModeAbilitySet.INTERACTIVE_ABILITIES),
        INTERACTIVE_DICTATION_SKIP_LIVE(DisplayModeAbilitySet.SKIP_LIVE_ABILITIES),
        ADDENDUM_LIVE(DisplayModeAbilitySet.LIVE_ADDENDUM_ABILITIES, DisplayStrategy.ADDENDUM_SIGN_LABEL, DisplayStrategy.ADDENDUM_SEND_TO_TRANSCRIPTIONIST_LABEL),
        ADDENDUM_LIVE_WITHOUT_AUDIO(DisplayModeAbilitySet.LIVE_ADDENDUM_WITHOUT_AUDIO_ABILITIES, DisplayStrategy.ADDENDUM_SIGN_LABEL, DisplayStrategy.ADDENDUM_SEND_TO_TRANSCRIPTIONIST_LABEL),
        ADDENDUM_INTERACTIVE(DisplayModeAbilitySet.INTERACTIVE_ADDENDUM_ABILITIES, DisplayStrategy.ADDENDUM_SIGN_LABEL, DisplayStrategy.ADDENDUM_SEND_TO_TRANSCRIPTIONIST_LABEL),
        ADDENDUM_INTERACTIVE_SKIP_LIVE(DisplayModeAbilitySet.SKIP_LIVE_ADDENDUM_ABILITIES, DisplayStrategy.ADDENDUM_SIGN_LABEL, DisplayStrategy.ADDENDUM_SEND_TO_TRANSCRIPTIONIST_LABEL),
        /**
         * Both failed-retrieval modes share one ability set and differ only in labels. That set
         * has no audio control or direct text editing, only EDIT_REPORT, sending, saving and
         * reviewer selection.
         */
        DICTATION_FAILED_DRAFT_RETRIEVAL(DisplayModeAbilitySet.FAILED_DRAFT_RETRIEVAL_ABILITIES),
        ADDENDUM_FAILED_DRAFT_RETRIEVAL(DisplayModeAbilitySet.FAILED_DRAFT_RETRIEVAL_ABILITIES, DisplayStrategy.ADDENDUM_SIGN_LABEL, DisplayStrategy.ADDENDUM_SEND_TO_TRANSCRIPTIONIST_LABEL);

        final DisplayModeAbilitySet mAbilitySet;
        final String mSignLabel;
        final String mSendToTranscriptionistLabel;
        final String mSaveLabel;

        DisplayMode() {
            this(DisplayModeAbilitySet.NO_ABILITIES);
        }

        DisplayMode(DisplayModeAbilitySet abilities) {
            this(abilities, DisplayStrategy.DEFAULT_SIGN_LABEL, DisplayStrategy.DEFAULT_SEND_TO_TRANSCRIPTIONIST_LABEL);
        }

        DisplayMode(DisplayModeAbilitySet abilities, String signLabel, String sendToTranscriptionistLabel) {
            mAbilitySet = abilities;
            mSignLabel = signLabel;
            mSendToTranscriptionistLabel = sendToTranscriptionistLabel;
            mSaveLabel = DisplayStrategy.DEFAULT_SAVE_LABEL;
        }


    }

    /**
     * Operations that a display mode may support.
     */
    public enum DisplayModeAbility {
        SELECT_TEMPLATE,
        SELECT_MACRO,
        EDIT_TEXT,
        CONTROL_AUDIO,
        DISCARD_AUDIO,
        EDIT_REPORT,
        SEND_TO_TRANSCRIPTIONIST,
        SIGN,
        SAVE_DRAFT,
        SELECT_REVIEWERS
    }

    /**
     * Fixed groups of abilities referenced by DisplayMode. NO_ABILITIES passes no arguments, so
     * its varargs array and resulting set are empty.
     */
    public enum DisplayModeAbilitySet {
        NO_ABILITIES,
        LIVE_WITH_AUDIO_ABILITIES(
                SELECT_TEMPLATE,
                CONTROL_AUDIO,
                DISCARD_AUDIO,
                EDIT_REPORT,
                SEND_TO_TRANSCRIPTIONIST,
                SAVE_DRAFT,
                SELECT_REVIEWERS),
        /**
         * Compared with the with-audio set, this one omits SEND_TO_TRANSCRIPTIONIST and
         * SAVE_DRAFT.
         */
        LIVE_WITHOUT_AUDIO_ABILITIES(
                SELECT_TEMPLATE,
                CONTROL_AUDIO,
                DISCARD_AUDIO,
                EDIT_REPORT,
                SELECT_REVIEWERS
        ),
        INTERACTIVE_ABILITIES(SELECT_MACRO,
                EDIT_TEXT,
                CONTROL_AUDIO,
                SEND_TO_TRANSCRIPTIONIST,
                SIGN,
                SAVE_DRAFT,
                SELECT_REVIEWERS
        ),
        SKIP_LIVE_ABILITIES(SELECT_TEMPLATE,
                SELECT_MACRO,
                EDIT_TEXT,
                CONTROL_AUDIO,
                SEND_TO_TRANSCRIPTIONIST,
                SIGN,
                SAVE_DRAFT,
                SELECT_REVIEWERS),
        LIVE_ADDENDUM_ABILITIES(CONTROL_AUDIO,
                DISCARD_AUDIO,
                EDIT_REPORT,
                SEND_TO_TRANSCRIPTIONIST,
                SAVE_DRAFT,
                SELECT_REVIEWERS),
        LIVE_ADDENDUM_WITHOUT_AUDIO_ABILITIES(CONTROL_AUDIO,
                DISCARD_AUDIO,
                EDIT_REPORT,
                SELECT_REVIEWERS),
        /**
         * Same abilities as SKIP_LIVE_ABILITIES, listed in a different order; order is irrelevant
         * because membership is tested through a Set.
         */
        SKIP_LIVE_ADDENDUM_ABILITIES(SELECT_TEMPLATE,
                SELECT_MACRO,
                EDIT_TEXT,
                CONTROL_AUDIO,
                SIGN,
                SAVE_DRAFT,
                SEND_TO_TRANSCRIPTIONIST,
                SELECT_REVIEWERS),
        INTERACTIVE_ADDENDUM_ABILITIES(SELECT_MACRO,
                EDIT_TEXT,
                CONTROL_AUDIO,
                SEND_TO_TRANSCRIPTIONIST,
                SIGN,
                SAVE_DRAFT,
                SELECT_REVIEWERS), FAILED_DRAFT_RETRIEVAL_ABILITIES(EDIT_REPORT,SEND_TO_TRANSCRIPTIONIST,SAVE_DRAFT,SELECT_REVIEWERS);

        private final Set<DisplayModeAbility> mAbilities;

        DisplayModeAbilitySet(DisplayModeAbility... abilities) {
            // Built once per constant, so every DisplayMode referencing this constant shares the
            // same set instance.
            mAbilities = CollectionUtilities.finalSet(abilities);
        }

        public Set<DisplayModeAbility> getAbilities() {
            return mAbilities;
        }

    }
}
