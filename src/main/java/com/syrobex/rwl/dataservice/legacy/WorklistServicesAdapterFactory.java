/*
 * Builds a WorklistServicesAdapter over a legacy versioned service, which serves both as the query
 * source and as the provider of service properties. A single base worklist strategy is wrapped in
 * TermInjectionQueryAdapter instances, each adding the filter terms for one worklist. READY is
 * always registered. NOT_READY, DICTATED_BY_ME and OVERVIEW are registered only when the service
 * reports that the matching query is implemented. Status terms use either the computed or the
 * plain status form, depending on a feature flag. Date bounds are Suppliers that read the
 * TimeProvider each time get is called, instead of fixing a date when the adapter is built.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Term;

import TimeUtilities.TimeProvider;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.rwl.dataservice.EnhancedWorklistServices;
import com.syrobex.rwl.overview.OverviewUtils;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklistservice.lib.ServicePropertyProvider;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class WorklistServicesAdapterFactory {

    /**
     * One hour in milliseconds (3,600,000). It pushes the dictated upper bound one hour past the
     * current time.
     */
    static int HOUR_IN_MILLISECONDS = 60 * 60 * 1000;

    /**
     * serviceProperties goes to the adapter unchanged and is not compared with the properties the
     * service itself reports; referringUserName becomes the recorded-by filter of the dictated
     * worklist.
     */
    public static EnhancedWorklistServices createAdapter(LegacyVersionedWorklistServices worklistServices,
                                                         Map<String, Object> serviceProperties, String readyStatus,
                                                         String studyDateField, String referringUserName,
                                                         TimeProvider timeProvider) {
        ImmutableMap<WorklistId, WorklistQueryStrategy> worklistQueries = createWorklistQueries(worklistServices,
                readyStatus, studyDateField, referringUserName, timeProvider);
        AccessionNumberQueryStrategy accessionNumberQueryStrategy =
                AccessionNumberQueryStrategyFactory.createQueryStrategy(worklistServices);
        PatientIdQueryStrategy patientIdQueryStrategy =
                PatientIdQueryStrategyFactory.createQueryStrategy(worklistServices);
        return new WorklistServicesAdapter(worklistQueries, accessionNumberQueryStrategy,
                patientIdQueryStrategy, serviceProperties);
    }

    /**
     * The map built here decides which WorklistIds the adapter accepts; a worklist left out makes
     * later queries for it throw UnsupportedQueryServiceException.
     */
    private static ImmutableMap<WorklistId, WorklistQueryStrategy> createWorklistQueries(
            LegacyVersionedWorklistServices worklistServices, String readyStatus, String studyDateField,
            String loggedInUserName, TimeProvider timeProvider) {
        ImmutableMap.Builder<WorklistId, WorklistQueryStrategy> worklistQueryMapBuilder = ImmutableMap.builder();

        // Every worklist entry wraps this same base strategy and differs only in the terms
        // injected on top of it.
        WorklistQueryStrategy worklistQueryStrategy = WorklistQueryStrategyFactory
                .createWithOrWithoutReportQuery(worklistServices);

        Optional<WorklistQueryStrategy> notReadyQueryImpl = createNotReadyQueryAdapter(
                worklistServices, worklistQueryStrategy);
        if(notReadyQueryImpl.isPresent()) {
            worklistQueryMapBuilder.put(WorklistId.NOT_READY, notReadyQueryImpl.get());
        }

        WorklistQueryStrategy readyQueryImpl = createReadyQueryAdapter(
                    worklistServices, worklistQueryStrategy, readyStatus);
        // READY has no capability check, so it is always in the map.
        worklistQueryMapBuilder.put(WorklistId.READY, readyQueryImpl);

        Optional<WorklistQueryStrategy> dictatedQueryImpl = createDictatedQueryAdapter(
            worklistServices, worklistQueryStrategy, loggedInUserName, timeProvider);
        if (dictatedQueryImpl.isPresent()) {
            worklistQueryMapBuilder.put(WorklistId.DICTATED_BY_ME, dictatedQueryImpl.get());
        }

        Optional<WorklistQueryStrategy> overviewQueryImpl = createOverviewQueryAdapter(
                    worklistServices, worklistQueryStrategy, studyDateField, timeProvider);
         if (overviewQueryImpl.isPresent()) {
             worklistQueryMapBuilder.put(WorklistId.OVERVIEW, overviewQueryImpl.get());
         }
         // ImmutableMap.Builder.build throws on duplicate keys, and each WorklistId is put at most
         // once above.
         return worklistQueryMapBuilder.build();
    }

    private static Optional<WorklistQueryStrategy> createNotReadyQueryAdapter(
            ServicePropertyProvider servicePropertyProvider, WorklistQueryStrategy worklistQueryImpl) {

        // When the service does not implement the in-progress query, NOT_READY is left unmapped.
        if(!WorklistOrderUtils.isInProgressQueryImplemented(servicePropertyProvider)) {
            return Optional.absent();
        }

        ImmutableList inProgressValues =
                WorklistOrderUtils.extractInProgressStatuses(servicePropertyProvider);

        Term orderStatusTerm = null;
        // The service's support for this feature decides whether the in-progress statuses are
        // matched as computed status or as plain status. createReadyQueryAdapter makes the same
        // check.
        if (LegacyServiceUtilities.isFeatureSupported(servicePropertyProvider, "ComputedOrderStatus Query Support")) {
            orderStatusTerm = WorklistSearchUtilities.buildComputedStatusTerm(inProgressValues);
        }
        else {
            orderStatusTerm = WorklistSearchUtilities.buildStatusTerm(inProgressValues);
        }

        // The explicit type witness is needed because Guava's Optional is invariant; without it
        // the result would be typed as Optional of TermInjectionQueryAdapter.
        return Optional.<WorklistQueryStrategy>of(
                new TermInjectionQueryAdapter(worklistQueryImpl, orderStatusTerm));
    }

    private static WorklistQueryStrategy createReadyQueryAdapter(
            ServicePropertyProvider servicePropertyProvider, WorklistQueryStrategy worklistQueryImpl,
            String readyStatus) {

        Term readyStatusTerm = null;
        if (LegacyServiceUtilities.isFeatureSupported(servicePropertyProvider, "ComputedOrderStatus Query Support")) {
            // Ready is matched on the single readyStatus value, with no capability check.
            readyStatusTerm = WorklistSearchUtilities.buildComputedStatusTerm(readyStatus);
        }
        else {
            readyStatusTerm = WorklistSearchUtilities.buildStatusTerm(readyStatus);
        }

        return new TermInjectionQueryAdapter(worklistQueryImpl, readyStatusTerm);
    }

    private static Optional<WorklistQueryStrategy> createDictatedQueryAdapter(
            ServicePropertyProvider servicePropertyProvider, WorklistQueryStrategy worklistQueryImpl,
            String loggedInUserName, TimeProvider timeProvider) {

        if(!WorklistOrderUtils.isDictatedQueryImplemented(servicePropertyProvider)) {
            return Optional.absent();
        }

        // The terms are Suppliers so that the date bounds can be rebuilt from the current time
        // when get is called.
        ImmutableList.Builder<Supplier<Term>> termsBuilder = ImmutableList.builder();

        // The configured maximum is narrowed to int before it is used as an hour offset.
        int maxTimeFrameTimeInHours = (int) WorklistOrderUtils.getDictatedQueryMaxTimeInHours(servicePropertyProvider);
        // The user-name term does not depend on time, so it is wrapped once with
        // Suppliers.ofInstance.
        termsBuilder.add(Suppliers.ofInstance(WorklistSearchUtilities.
                buildRecordedByUserNameContainsTerm(loggedInUserName)));
        termsBuilder.add(buildHigherBoundRecordingDateTerm(timeProvider));
        // The two bounds form a window that runs from the configured number of hours back up to
        // one hour past now; with a maximum of 48, getDate is called with an offset of -48 in the
        // HOUR_OF_DAY field.
        termsBuilder.add(buildLowerBoundRecordingDateTerm(maxTimeFrameTimeInHours, timeProvider));
        return Optional.<WorklistQueryStrategy>of(
                new TermInjectionQueryAdapter(worklistQueryImpl, termsBuilder.build()));
    }

    private static Supplier<Term> buildHigherBoundRecordingDateTerm(final TimeProvider timeProvider) {
        return new Supplier<Term>() {
            @Override
            public Term get() {
                // The sum is a long, so the addition cannot overflow int; for example, a current
                // time of 1,000,000 ms gives an upper bound of 4,600,000 ms.
                Date higherDate = new Date(timeProvider.getCurrentTime() + HOUR_IN_MILLISECONDS);
                return WorklistSearchUtilities.buildHigherBoundRecordingDateContainsTerm(higherDate);
            }
        };
    }

    private static Supplier<Term> buildLowerBoundRecordingDateTerm(final int lastDictatedDateTimeMaxInHours,
                                                                   final TimeProvider timeProvider) {
        return new Supplier<Term>() {
            @Override
            public Term get() {
                // The offset is negated so the bound lies in the past relative to the provider's
                // time.
                Date lowerDate = SearchDateItem.getDate(timeProvider, Calendar.HOUR_OF_DAY, -lastDictatedDateTimeMaxInHours);
                return WorklistSearchUtilities.buildLowerBoundRecordingDateContainsTerm(lowerDate);
            }
        };
    }

    private static Optional<WorklistQueryStrategy> createOverviewQueryAdapter(
            ServicePropertyProvider servicePropertyProvider, WorklistQueryStrategy worklistQueryImpl,
            String studyDateField, final TimeProvider timeProvider) {

        // The overview checks read a property map taken from the provider, not the provider
        // itself.
        Map<String, Object> serviceProperties = WorklistOrderUtils.getServiceProperties(servicePropertyProvider);
        if (!OverviewUtils.isOverviewQueryImplemented(serviceProperties)) {
            return Optional.absent();
        }

        ImmutableList.Builder<Supplier<Term>> termsBuilder = ImmutableList.builder();

        // The higher limit is used as a forward offset in hours, and the lower limit further down
        // is negated into a backward offset.
        int overviewQueryHigherLimitTimeInHours =
                (int)OverviewUtils.getOverviewQueryHigherLimitTimeInHours(serviceProperties);
        termsBuilder.add(buildHigherBoundStudyDateTerm(studyDateField, overviewQueryHigherLimitTimeInHours,
                timeProvider));

        int overviewQueryLowerLimitTimeInHours =
                (int)OverviewUtils.getOverviewQueryLowerLimitTimeInHours(serviceProperties);
        termsBuilder.add(buildLowerBoundStudyDateTerm(studyDateField, overviewQueryLowerLimitTimeInHours,
                timeProvider));
        return Optional.<WorklistQueryStrategy>of(
                new TermInjectionQueryAdapter(worklistQueryImpl, termsBuilder.build()));
    }


    /**
     * The bound applies to whichever field name the caller gives, so the field being filtered is
     * chosen by configuration.
     */
    private static Supplier<Term> buildHigherBoundStudyDateTerm(final String studyDateField,
                                    final int overviewQueryHigherLimitTimeInHours, final TimeProvider timeProvider) {
        return new Supplier<Term>() {
            @Override
            public Term get() {
                // A positive offset places the upper study-date bound that many hours after the
                // provider's time.
                Date higherDate = SearchDateItem.getDate(timeProvider, Calendar.HOUR_OF_DAY, overviewQueryHigherLimitTimeInHours);
                return WorklistSearchUtilities.buildStudyDateHigherBoundTerm(studyDateField, higherDate);
            }
        };
    }

    private static  Supplier<Term> buildLowerBoundStudyDateTerm(final String studyDateField,
                                    final int overviewQueryLowerLimitTimeInHours, final TimeProvider timeProvider) {
        return new Supplier<Term>() {
            @Override
            public Term get() {
                // With a lower limit of 24, getDate is called with -24, placing the lower bound a
                // day before the provider's time.
                Date lowerDate = SearchDateItem.getDate(timeProvider, Calendar.HOUR_OF_DAY, -overviewQueryLowerLimitTimeInHours);
                return WorklistSearchUtilities.buildStudyDateLowerBoundTerm(studyDateField, lowerDate);
            }
        };
    }


}
