/*
 * Names the kinds of audio panel that can be shown, each carrying a label looked up through
 * DictationLocalization when the enum class is loaded; toString returns that label, so showing a
 * mode directly displays localized text.
 */
package com.syrobex.rwl.dictation;

public enum AudioPanelMode {
    DICTATION(DictationLocalization.getString("AudioPanelMode.Dictation.Label")),
    ADDENDUM(DictationLocalization.getString("AudioPanelMode.Addendum.Label")),
    WARNING_PANEL(DictationLocalization.getString("AudioPanelMode.Warning.Label")),
    DICTATION_REQUEST(DictationLocalization.getString("AudioPanelMode.DictationRequest.Label")),
    WAIT_FOR_LOCK(DictationLocalization.getString("AudioPanelMode.WaitForLock.Label")),
    EMPTY_PANEL(DictationLocalization.getString("AudioPanelMode.Empty.Label")),
    EXTERNAL_AUDIO_PANEL(DictationLocalization.getString("AudioPanelMode.ExternalAudioPanel.Label")),
    MULTI_METHOD_AUDIO_PANEL(DictationLocalization.getString("AudioPanelMode.MultiMethodAudioPanel")),
    LOADING_PANEL(DictationLocalization.getString("AudioPanelMode.Loading.Label"));

    private final String mUiString;

    AudioPanelMode(String uiString) {
        mUiString = uiString;
    }

    /**
     * Returns the localized label instead of the constant name, so code needing the identifier
     * must use name().
     */
    @Override
    public String toString() {
        return mUiString;
    }
}
