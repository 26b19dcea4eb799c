/*
 * Collapses an ExamState into a coarser report status: the assignment and correction states all
 * count as PRELIMINARY, and any state not listed falls to UNKNOWN.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import com.syrobex.rwl.integration.fluencyforimaging.models.ExamState;

public enum FluencyReportStatus {
    DRAFT,
    PRELIMINARY,
    OVERREAD,
    FINAL,
    DISCARDED,
    UNKNOWN;

    public static FluencyReportStatus extractReportStatus(ExamState examState) {
        // A null examState throws NullPointerException here, as any switch on an enum does.
        switch (examState) {
            case ASSIGNED:
            case ASSIGNED_TO_MT:
            case ASSIGNED_TO_MTQA:
            case CORRECTED:
                return PRELIMINARY;
            case OVERREAD:
                return OVERREAD;
            case SIGNED:
                return FINAL;
            case EDITED:
                return DRAFT;
            case CANCELLED:
                return DISCARDED;
            default:
                return UNKNOWN;
        }
    }
}
