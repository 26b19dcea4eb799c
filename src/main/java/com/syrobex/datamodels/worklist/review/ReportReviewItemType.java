/*
 * Type-safe enumeration of review kinds with two constants, NORMAL and APPROVAL; lookup by name
 * and listing of values go through the TypeSafeEnum base class keyed by this class.
 */
package com.syrobex.datamodels.worklist.review;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Collection;

public class ReportReviewItemType extends TypeSafeEnum<ReportReviewItemType> {
    public static final ReportReviewItemType NORMAL = new ReportReviewItemType("NORMAL"); //$NON-NLS-1$
    public static final ReportReviewItemType APPROVAL = new ReportReviewItemType("APPROVAL"); //$NON-NLS-1$

    /**
     * Private, so the constants declared above are the only instances.
     */
    private ReportReviewItemType(String name) {
        super(name);
    }

    /**
     * How unknown or null names are handled is left to the base class lookup.
     */
    public static final ReportReviewItemType fromString(String value) {
        return fromString(ReportReviewItemType.class, value);
    }

    public static final Collection<ReportReviewItemType> getCanonicalValues() {
        return getCanonicalValues(ReportReviewItemType.class).values();
    }
}
