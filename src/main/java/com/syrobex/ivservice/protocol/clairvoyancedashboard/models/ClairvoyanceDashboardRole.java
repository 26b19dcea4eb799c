/*
 * Type-safe enum of the two dashboard roles, each built from its wire string, with lookups
 * delegated to TypeSafeEnum using this class.
 */
package com.syrobex.ivservice.protocol.clairvoyancedashboard.models;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class ClairvoyanceDashboardRole extends TypeSafeEnum<ClairvoyanceDashboardRole> {

    public static final ClairvoyanceDashboardRole RADIOLOGIST_INSIGHTS = new ClairvoyanceDashboardRole("radiologist_insights");
    public static final ClairvoyanceDashboardRole TEAM_INSIGHTS = new ClairvoyanceDashboardRole("team_insights");

    protected ClairvoyanceDashboardRole(String value) {
        super(value);
    }

    /**
     * Being a static method of this class, calling it initializes the class first, so both
     * constants exist before the lookup runs.
     */
    public static ClairvoyanceDashboardRole fromString(String rawLevel) {
        return TypeSafeEnum.fromString(ClairvoyanceDashboardRole.class, rawLevel);
    }

    public static Map<String, ClairvoyanceDashboardRole> getCanonicalvalues() {
        return TypeSafeEnum.getCanonicalValues(ClairvoyanceDashboardRole.class);
    }
}
