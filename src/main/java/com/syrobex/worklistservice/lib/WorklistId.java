/*
 * Fixed set of worklist identifiers, each built from a label string and resolvable back from that
 * string through the inherited type-safe enum helpers.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class WorklistId extends TypeSafeEnum<WorklistId> {

    public static final WorklistId NOT_READY = new WorklistId("not ready");
    public static final WorklistId READY = new WorklistId("ready");
    public static final WorklistId DICTATED_BY_ME = new WorklistId("dictated by me");
    public static final WorklistId OVERVIEW = new WorklistId("overview");
    public static final WorklistId POINT_QUERY_INTERNAL = new WorklistId("!!point query");

    /**
     * Private so the five constants above are the only instances; each passes its label to the
     * base class.
     */
    private WorklistId(final String pId) {
        super(pId);
    }

    /**
     * Delegates to the base class lookup keyed by this class, so "ready" resolves to READY.
     */
    public static WorklistId fromString(final String pString) {
        return fromString(WorklistId.class, pString);
    }

    public static Map<String, WorklistId> getCanonicalvalues() {
        return getCanonicalValues(WorklistId.class);
    }
}
