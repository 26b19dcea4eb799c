/*
 * Defines a fixed set of five transfer statuses, each with an icon file name and a localized
 * tooltip that also serves as display text. The private constructor keeps the set closed. A static
 * rank table orders the statuses from LOCAL (0) to REMOTE (4) so they can be sorted. Comparison
 * relies on identity, since equals and hashCode are not overridden.
 */
package com.syrobex.viewer.dicomsearch;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TransferStatus implements Comparable {
    public static final TransferStatus
            WAITING = new TransferStatus("status_weak_transfering.png",
                                         DicomSearchLocalization.getLocalizedString("TransferStatus.Waiting.Status.Tooltip")),
            LOCAL = new TransferStatus("status_local.png",
                                       DicomSearchLocalization.getLocalizedString("TransferStatus.Local.Status.Tooltip")),
            LOCAL_AND_REMOTE = new TransferStatus("status_both.png",
                                                  DicomSearchLocalization.getLocalizedString("TransferStatus.LocalAndRemote.Status.Tooltip")),
            REMOTE = new TransferStatus("status_remote.png",
                                        DicomSearchLocalization.getLocalizedString("TransferStatus.Remote.Status.Tooltip")),
            RECEIVING = new TransferStatus("status_transfering.png",
                                           DicomSearchLocalization.getLocalizedString("TransferStatus.Receiving.Status.Tooltip"));

    /**
     * The "status rank" of each status, used for comparison. Statuses not
     * included in this map should not be compared.
     */
    private static final Map RANK;

    static {
        // The constants above are initialized first because static initializers run in textual
        // order, so every key here is a real instance.
        Map m = new HashMap();
        m.put(LOCAL, new Integer(0));
        m.put(LOCAL_AND_REMOTE, new Integer(1));
        m.put(RECEIVING, new Integer(2));
        m.put(WAITING, new Integer(3));
        m.put(REMOTE, new Integer(4));
        RANK = Collections.unmodifiableMap(m);
    }

    private final String iconName;
    private final String tooltip;

    private TransferStatus(String iconName, String tooltip) {
        this.iconName = iconName;
        this.tooltip = tooltip;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getIconName() {
        return iconName;
    }

    /**
     * Returns the tooltip itself, so display text and tooltip always match.
     */
    public String getDisplayText() {
        return tooltip;
    }

    @Override
    public int compareTo(Object o) {
        TransferStatus oStatus = (TransferStatus) o;

        // Both ranks are looked up before either is checked, so an unranked argument is reported
        // ahead of an unranked receiver.
        Integer oRank = (Integer) RANK.get(oStatus); 
        Integer rank = (Integer) RANK.get(this); 
        
        if (oRank == null) {
            throwNotRanked(oStatus);
        }

        if (rank == null) {
            throwNotRanked(this);
        }

        // A negative result means this status ranks lower. For example, LOCAL against REMOTE gives
        // 0 - 4 = -4, so an ascending sort puts LOCAL first. Ranks stay within 0..4, so the
        // subtraction cannot overflow.
        return rank.intValue() - oRank.intValue();
    }

    private static void throwNotRanked(TransferStatus oStatus) {
        throw new IllegalStateException(
                "TransferStatus being compared in not in the ranking map mRank: \"" +
                        oStatus.getTooltip());
    }
}
