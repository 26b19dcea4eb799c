/*
 * Offers the overview tab as an optional worklist feature that exists only when the data service
 * reports overview query support. The static factory reads the service properties once, returns
 * empty when the flag is false, and otherwise reads the lower time limit. The feature keeps that
 * limit and the date-time formatter and hands both to each tab extender it creates.
 */
package com.syrobex.rwl.overview;

import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.WorklistTabExtender;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.util.Map;
import java.util.Optional;

public class OverviewWorklistFeature extends InteleWorklistFeature {
    private static final String FEATURE_NAME = "Overview Tab";

    private final long mOverviewQueryLowerLimitTimeInHours;
    private final DateTimePreferences.DateTimeFormatter mDateTimeFormatter;

    public static Optional<OverviewWorklistFeature> create(WorklistDataService dataService,
                                                           DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        Map<String, Object> serviceProperties = WorklistOrderUtils.getServiceProperties(dataService);
        if (!OverviewUtils.isOverviewQueryImplemented(serviceProperties)) {
            return Optional.empty();
        }

        // Once support is reported the lower limit is required: a missing value fails here through
        // the null assertion; the higher limit is not read.
        long overviewQueryLowerLimitTimeInHours = OverviewUtils.getOverviewQueryLowerLimitTimeInHours(
                serviceProperties);
        return Optional.of(new OverviewWorklistFeature(overviewQueryLowerLimitTimeInHours, dateTimeFormatter));
    }

    /**
     * Private so that instances come only from create, after the support check.
     */
    private OverviewWorklistFeature(long overviewQueryLowerLimitTimeInHours,
                                    DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        super(FEATURE_NAME);
        this.mOverviewQueryLowerLimitTimeInHours = overviewQueryLowerLimitTimeInHours;
        mDateTimeFormatter = dateTimeFormatter;
    }

    @Override
    public WorklistTabExtender createWorklistTabExtender() {
        return new OverviewWorklistTabExtender(mOverviewQueryLowerLimitTimeInHours, mDateTimeFormatter);
    }
}
