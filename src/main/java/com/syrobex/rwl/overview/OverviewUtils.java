/*
 * Reads the overview-query settings from a service property map: a boolean support flag and lower
 * and upper time limits in hours.
 */
package com.syrobex.rwl.overview;

import com.syrobex.rwl.util.WorklistOrderUtils;

import java.util.Map;

public class OverviewUtils {
    public static boolean isOverviewQueryImplemented(Map<String, Object> serviceProperties) {
        return WorklistOrderUtils.getBooleanProperty("Overview Query Support", serviceProperties);
    }

    public static long getOverviewQueryHigherLimitTimeInHours(Map<String, Object> serviceProperties) {
        return getLimitTimeInHours(serviceProperties, "Overview Query Higher Limit");
    }

    public static long getOverviewQueryLowerLimitTimeInHours(Map<String, Object> serviceProperties) {
        return getLimitTimeInHours(serviceProperties, "Overview Query Lower Limit");
    }

    /**
     * Fails through the assertion when the property is missing; the cast unboxes a Long, so a
     * value stored as any other type such as Integer throws ClassCastException.
     */
    private static long getLimitTimeInHours(Map<String, Object> serviceProperties, String limitName) {
        Object value = serviceProperties.get(limitName);
        WorklistOrderUtils.assertNotNullPropertyValue(limitName, value);
        return (long) value;
    }

}
