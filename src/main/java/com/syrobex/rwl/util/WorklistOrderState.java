/*
 * Lists the display states of a worklist order, each pairing an icon with a localized description.
 * Both are resolved when the enum is initialized, so the bundle and image cache must be usable
 * then; UNKNOWN has neither and returns null for both.
 */
package com.syrobex.rwl.util;

import static com.syrobex.rwl.util.UtilLocalization.getString;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import javax.swing.Icon;

/**
 * Declaration order fixes the natural ordering used by compareTo, from IN_PROGRESS first to
 * UNKNOWN last.
 */
public enum WorklistOrderState implements Comparable<WorklistOrderState> {

    IN_PROGRESS("notReady.png",
            getString("WorklistOrderState.InProgress.Description")),
    TO_READ("images-available.png",
            getString("WorklistOrderState.ToRead.Description")),
    RESERVED("reserved.png",
            getString("WorklistOrderState.Reserved.Description")),
    RESERVED_BY_OTHERS("reservedOthers.png",
            getString("WorklistOrderState.ReservedByOthers.Description")),
    /**
     * READING and PARKED share an icon, as do READING_BY_OTHERS, LONG_TERM_PARKED_BY_OTHERS and
     * TRANSCRIBING; only their descriptions differ.
     */
    READING("openOrder.png",
            getString("WorklistOrderState.Reading.Description")),
    READING_BY_OTHERS("locked.png",
            getString("WorklistOrderState.ReadingByOthers.Description")),
    PARKED("openOrder.png",
            getString("WorklistOrderState.Parked.Description")),
    LONG_TERM_PARKED("longTermParked.png",
            getString("WorklistOrderState.DraftCreated.Description")),
    LONG_TERM_PARKED_BY_OTHERS("locked.png",
            getString("WorklistOrderState.DraftCreatedByOthers.Description")),
    TRANSFERING("status_transfering.png",
            getString("WorklistOrderState.Transferring.Description")),
    DICTATED("dictated.png",
            getString("WorklistOrderState.Dictated.Description")),
    TRANSCRIBING("locked.png",
            getString("WorklistOrderState.LockedByTranscriptionist.Description")),
    TO_SIGN("preliminary-report-readytoSign.png",
            getString("WorklistOrderState.ToSign.Description")),
    SIGNED("finalReportAvailable.png",
            getString("WorklistOrderState.Signed.Description")),
    UNKNOWN(null, null);

    private final Icon mStateIcon;
    private final String mStateDescription;
    
    private WorklistOrderState(String iconName, String description) {
        mStateDescription = description;
        // A null icon name skips the image cache, leaving UNKNOWN without an icon.
        mStateIcon = (iconName == null) ? null : DesktopUtilitiesGuiCache.loadImage(iconName);
    }

    public Icon getIcon() {

        return mStateIcon;
    }

    public String getDescription() {

        return mStateDescription;
    }
}
