/*
 * Roles a user can hold in peer review. UNKNOWN is what parse() returns when no constant name
 * matches.
 */
package com.syrobex.datamodels.workflowquality;

import java.util.ArrayList;
import java.util.List;

public enum PeerReviewGroup {
    ADMINISTRATOR,
    QUALITY_MANAGER,
    RADIOLOGIST,
    BLOCKED,
    UNKNOWN;

    /**
     * Builds a new mutable list on each call: the three radiologist groups followed by BLOCKED,
     * leaving out UNKNOWN.
     */
    public static List<PeerReviewGroup> knownGroups() {
        return new ArrayList<PeerReviewGroup>() {
            {
                addAll(PeerReviewGroup.radiologistGroups());
                add(BLOCKED);
            }
        };
    }

    public static List<PeerReviewGroup> radiologistGroups() {
        return new ArrayList<PeerReviewGroup>() {
            {
                add(ADMINISTRATOR);
                add(QUALITY_MANAGER);
                add(RADIOLOGIST);
            }
        };
    }

    public String getCode() {
        return name();
    }

    /**
     * Matches the exact, case-sensitive constant name. Null or a code such as "radiologist"
     * returns UNKNOWN.
     */
    public static PeerReviewGroup parse(String code) {
        for (PeerReviewGroup status : PeerReviewGroup.values()) {
            if (status.getCode().equals(code)) {
                return status;
            }
        }
        return PeerReviewGroup.UNKNOWN;
    }
}
