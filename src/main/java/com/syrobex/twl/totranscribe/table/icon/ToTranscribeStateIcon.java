/*
 * Lists the workflow states shown in the to-transcribe state column, pairing an optional icon with
 * a localized description for each. Icons are loaded through DesktopUtilitiesGuiCache, and
 * descriptions are looked up, once per constant when the enum class initializes. TRANSCRIBABLE has
 * no icon, and UNKNOWN has neither, so their getters return null.
 */
package com.syrobex.twl.totranscribe.table.icon;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.twl.totranscribe.ToTranscribeLocalization;
import com.syrobex.twl.transcriptionlist.table.icon.WorkflowTranscriptionState;

import javax.swing.Icon;

public enum ToTranscribeStateIcon implements WorkflowTranscriptionState<ToTranscribeStateIcon> {

    TRANSCRIBABLE(null, ToTranscribeLocalization.getString("ToTranscribeStateIcon.TranscribableState")),

    RESERVED(
             "reserved.png",
             ToTranscribeLocalization.getString("ToTranscribeStateIcon.ReservedState")),

    RESERVED_BY_OTHERS(
            "reservedOthers.png",
            ToTranscribeLocalization.getString("ToTranscribeStateIcon.ReservedByAnotherState")),

    TRANSCRIBING(
            "openOrder.png", 
            ToTranscribeLocalization.getString("ToTranscribeStateIcon.TranscribingState")),
    
    TRANSCRIBING_BY_OTHERS(
            "locked.png", 
            ToTranscribeLocalization.getString("ToTranscribeStateIcon.TranscribingByAnotherState")),

    TRANSCRIBED(
            "preliminary-report-readytoSign.png", 
            ToTranscribeLocalization.getString("ToTranscribeStateIcon.TranscribedState")),

    /**
     * Fallback constant for which both getIcon and getDescription return null.
     */
    UNKNOWN(null, null);

    private final Icon mStateIcon;
    private final String mStateDescription;

    private ToTranscribeStateIcon(String iconName, String description) {
        mStateDescription = description;
        // A null name skips loading altogether, so loadImage is only ever called with an actual
        // file name.
        mStateIcon = iconName == null ? null : DesktopUtilitiesGuiCache.loadImage(iconName);
    }

    @Override
    public Icon getIcon() {
        return mStateIcon;
    }

    @Override
    public String getDescription() {
        return mStateDescription;
    }
}
