/*
 * Gathers static helpers over worklist orders, their requested procedures and their scheduled
 * steps: Guava Function extractors for accessions, workflow ids, statuses and procedure
 * properties; date and age arithmetic; lock, dictation, report and credential checks; and
 * filtering or diffing of order lists. Study dates are picked from scheduled steps by the fixed
 * STUDY_DATE_PROPERTIES priority and paired with a patient birth date to produce ages. computeAge
 * and toAge express an age as milliseconds of 365-day years with 28-day Februaries, and findDate
 * moves a date by such a duration using the same month table. Models are read through getProperty,
 * and only addComputedPatientAge and fillIsStat write back into them.
 */
package com.syrobex.datamodels.worklist.util;

import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.CompletionDateTime;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ComputedPatientAge;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ObservationDateTime;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.RequestedDateTime;

import DataStructures.CollectionUtilities;
import DataStructures.ItemSelector;
import DataStructures.ItemSelector.MinItemSelector;

import DateUtilities.DateUtilities;
import DateUtilities.DicomAgeString;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.orderattributes.priority.policy.OrderPriorityEvaluationPolicy;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistOrderExternalProperties;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.util.OrderStatusUtilities.StatusComparator;
import com.syrobex.datamodels.worklist.util.OrderStatusUtilities.UnknownStatusException;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.datamodels.worklistcommon.PacsKey;
import com.syrobex.datamodels.worklistcommon.StateUtilities;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.commons.lang.StringUtils;

/**
 * Holds no instance state; every method is static, and the only shared data are the calendar
 * constants and the Function fields below.
 */
public class WorklistOrderUtils {
    /**
     * 86,400,000 ms; the product fits in an int and is widened to long here, and every age built
     * by toAge is a whole multiple of it.
     */
    private static long DAY_IN_MILLISECONDS = 24 * 3600 * 1000;
    /**
     * Month lengths indexed by Calendar.MONTH (0 = January) for a year without leap days; February
     * is always 28, so 29 February counts the same as 1 March in daysSinceBeginingOfStandardYear
     * (31 + 29 = 31 + 28 + 1 = 60).
     */
    private static final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    private static final int DAYS_IN_STANDARD_YEAR = 365;
    /**
     * 365 × 86,400,000 = 31,536,000,000 ms; findDate splits a duration into whole standard years
     * by dividing by this.
     */
    private static final long STANDARD_YEAR_IN_MS = DAYS_IN_STANDARD_YEAR * DAY_IN_MILLISECONDS;
    
    /**
     * Priority order for picking a study date: a later property is consulted only when no step
     * holds an earlier one, both in extractOldestDate(order) and in extractNonNullDate.
     */
    private static final ImmutableList<ScheduledProcedureStepProperty> STUDY_DATE_PROPERTIES =
            ImmutableList.of(ObservationDateTime, RequestedDateTime, CompletionDateTime);

    public static Function<WorkflowItemId, String> EXTRACT_ACCESSION_FROM_WII = new Function<WorkflowItemId, String>() {
        @Override
        public String apply(WorkflowItemId input) {
            return input.getAccessionNumber();
        }
    };
    
    public static Function<WorkflowItemId, String> EXTRACT_PATIENT_ID_FROM_WII = new Function<WorkflowItemId, String>() {
        @Override
        public String apply(WorkflowItemId input) {
            return input.getPatientId();
        }
    };

    /**
     * Wraps extractWorkflowItemId for list transforms; it dereferences the order's patient, so
     * every order passed through needs a patient.
     */
    public static Function<WorklistOrder, WorkflowItemId> EXTRACT_WORKFLOW_ITEM_ID = new Function<WorklistOrder, WorkflowItemId>() {
        @Override
        public WorkflowItemId apply(WorklistOrder input) {
            return extractWorkflowItemId(input);
        }
    };
    
    /** Extractor that returns the accession number for a given WorklistOrder. */
    public static Function<WorklistOrder, String> EXTRACT_ACCESSION_FROM_ORDER = new Function<WorklistOrder, String>() {
        @Override
        public String apply(WorklistOrder input) {
            return input.getAccessionNumber();
        }
    };
    
    /**
     * Never yields null: an order without ComputedOrderStatus maps to the empty string, so callers
     * can compare or join the results without null checks.
     */
    public static Function<WorklistOrder, String> EXTRACT_STATUS_FROM_ORDER = new Function<WorklistOrder, String>() {
        @Override
        public String apply(WorklistOrder input) {
            String status = getComputedStatus(input);
            return null != status ? status : ""; 
        }
    };

    public static Function<WorklistOrder, WorklistOrder> REPLICATE_ORDER = new Function<WorklistOrder, WorklistOrder>() {
        @Override
        public WorklistOrder apply(WorklistOrder input) {
            return input.replicate();
        }
    };
    
    /**
     * Names the four positions of the bracketed string that EXTRACT_STATUS_AND_ASSIGNMENT
     * produces, in the same order.
     */
    public static String STATUS_AND_ASSIGNMENT_CAPTION = "[accnum,status,suggested,assigneeId]";
    /**
     * For accession A1 with computed status read, no suggested assignee and assignee 7 this gives
     * [A1,read,,7]; missing suggested and actual assignees become empty slots, while the status is
     * added exactly as getComputedStatus returns it.
     */
    public static Function<WorklistOrder, String> EXTRACT_STATUS_AND_ASSIGNMENT = new Function<WorklistOrder, String>() {
        
        @Override
        public String apply(WorklistOrder input) {
            List<String> ret = Lists.newArrayList();
            
            ret.add(input.getAccessionNumber());
            ret.add(getComputedStatus(input));
            ret.add(getSuggestedAssigneeIdOrEmpty(input));
            ret.add(getAssigneeIdOrEmpty(input));
            
            return "[" + StringJoin.listJoin(ret, ",") + "]";
        }
    };
    
    public static final Function<WorklistOrder, Collection<WorklistRequestedProcedure>> REQUESTED_PROCEDURE_EXTRACTOR = new Function<WorklistOrder, Collection<WorklistRequestedProcedure>>() {
        @Override
        public Collection<WorklistRequestedProcedure> apply(final WorklistOrder order) {
            return order.getRequestedProcedures();
        }
    };
    
    public static final Function<WorklistOrder, Collection<WorklistScheduledProcedureStep>> SCHEDULED_PROCEDURE_STEP_EXTRACTOR = new Function<WorklistOrder, Collection<WorklistScheduledProcedureStep>>() {
        @Override
        public Collection<WorklistScheduledProcedureStep> apply(final WorklistOrder order) {
            return order.getScheduledProcedures();
        }
    };    
    
    /**
     * Oldest value of one date property across all scheduled steps of the order, or null when none
     * of them holds it.
     */
    public static Date extractOldestDate(final WorklistOrder order, final ScheduledProcedureStepProperty property) {
        final Collection<WorklistScheduledProcedureStep> steps = order.getScheduledProcedures();
        return extractOldestDate(property, steps);
    }
    
    /**
     * Same selection as the order variant, but limited to the scheduled steps of one requested
     * procedure.
     */
    public static Date extractOldestDate(final ScheduledProcedureStepProperty property, final WorklistRequestedProcedure procedure) {
        final Function<WorklistScheduledProcedureStep, Date> scheduledStepDateExtractor = getScheduledProcedureStepDateExtractor(property);
        return extractDate(scheduledStepDateExtractor, procedure.getScheduledProcedureSteps(), new MinItemSelector<Date>());
    }

    /**
     * Extract the oldest date (min date) of the given property from the given steps, ignoring null
     * values. If no date can be determined, return null.
     */
    private static Date extractOldestDate(ScheduledProcedureStepProperty property,
            Collection<WorklistScheduledProcedureStep> collection) {
        final Function<WorklistScheduledProcedureStep, Date> scheduledStepDateExtractor = getScheduledProcedureStepDateExtractor(property);
        return extractDate(scheduledStepDateExtractor, collection, new MinItemSelector<Date>());
    }
    
    /**
     * Maps each item through dateExtractor, drops null dates and lets selector pick one; a null
     * collection, or one whose items all yield null, returns null before the selector is called,
     * so a selector never sees an empty list.
     */
    public static <T> Date extractDate(final Function<T, Date> dateExtractor, final Collection<T> items, final ItemSelector<Date> selector) {
        if (null == items) {
            return null;
        }
        final List<Date> datesFromItems = CollectionUtilities.collectIgnoreNull(items, dateExtractor);
        return (datesFromItems.isEmpty()) ? null : selector.select(datesFromItems);
    }
    
    /**
     * Keeps input order and duplicates; ImmutableList.copyOf rejects null elements, so every order
     * must carry an accession number.
     */
    public static ImmutableList<String> extractAccessionNumbers(final Collection<WorklistOrder> orders) {
        return ImmutableList.copyOf(Collections2.transform(orders, EXTRACT_ACCESSION_FROM_ORDER));
    }
    
    /**
     * Tries the properties in list order and returns the oldest date of the first property that
     * any step holds, without comparing across properties: with ObservationDateTime set to 5 May
     * on one step and RequestedDateTime set to 1 May on another, the result is 5 May.
     */
    public static Date extractOldestDate(final WorklistOrder order, final List<ScheduledProcedureStepProperty> properties) {
        for (final ScheduledProcedureStepProperty property : properties) {
            final Date date = extractOldestDate(order, property);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * Study date of the order under the STUDY_DATE_PROPERTIES priority; computeAgeInDicomFormat
     * uses it as the later date.
     */
    public static Date extractOldestDate(final WorklistOrder order) {
        return extractOldestDate(order, STUDY_DATE_PROPERTIES);
    }
    
    /**
     * Reads the patient through the Patient property and defers to extractDateOfBirth; an order
     * without a patient yields null.
     */
    public static Date extractPatientDateOfBirth(final WorklistOrder order) {
        final WorklistPatient patient = order.getProperty(WorklistOrder.Patient);
        if (patient != null) {
            final Date patientDateOfBirth = extractDateOfBirth(patient);
            return patientDateOfBirth;
        }
        
        return null;
    }
    
    public static String extractPatientFullName(final WorklistOrder order) {
        final WorklistPatient patient = order.getPatient();
        if (patient == null) {
            return null;
        } 
        return patient.getFullName();
    }
    
    /**
     * Null when the order has no patient; otherwise whatever sex value the patient holds, which
     * may itself be null.
     */
    public static String extractPatientSex(final WorklistOrder order) {
        final WorklistPatient patient = order.getPatient();
        if (patient == null) {
            return null;
        } 
        return patient.getProperty(WorklistPatient.PatientSex);
    }
    
    /**
     * The literal string takes precedence: when it is non-blank it is parsed, and a parse failure
     * yields null without falling back to the DateOfBirth property; only a blank or missing
     * literal falls back to the stored Date.
     */
    public static Date extractDateOfBirth(final WorklistPatient patient) {
        if (patient == null) {
            return null;
        }
        Date patientDateOfBirth = null;
        final String patientDateOfBirthLiteral = patient.getProperty(WorklistPatient.DateOfBirthLiteral);
        if (StringUtils.isNotBlank(patientDateOfBirthLiteral)) {
            try {
                patientDateOfBirth = parsePatientDateOfBirthLiteral(patientDateOfBirthLiteral);
            } catch (final ParseException e) {
                // The exception is logged and not rethrown, so callers see a null birth date and,
                // for example, computeAgeInDicomFormat returns null.
                DebugUtilities.printException("Unable to parse patient date of birth for patient ID: "
                        + patient.getPatientId(), e);
            }
        } else {
            patientDateOfBirth = patient.getProperty(WorklistPatient.DateOfBirth);
        }
    
        return patientDateOfBirth;
    }

    /**
     * Unlike extractDateOfBirth, lets the ParseException reach the caller instead of logging it.
     */
    public static Date parsePatientDateOfBirthLiteral(final String patientDateOfBirthLiteral) throws ParseException {
        return DateUtilities.parseDateTime(patientDateOfBirthLiteral);
    }

    /**
     * Compute the difference in age between two dates
     * @param earlierDate The earlier date.
     * @param laterDate The later date.
     * @return The difference in age between two dates.
     */
    public static Long computeAge(final Date earlierDate, final Date laterDate) {
        // Puts the two dates in chronological order so the calendar arithmetic always runs
        // forward, then negates the result when they came in reverse; both dates must be non-null,
        // since getTime is called on each.
        Date earlier;
        Date later;
        boolean datesReversed = false;

        if (earlierDate.getTime() > laterDate.getTime()) {
            earlier = laterDate;
            later = earlierDate;
            datesReversed = true;
        } else {
            earlier = earlierDate;
            later = laterDate;
        }

        // Get the years and the days since the beginning of the year for both dates
        final Calendar startCalendar = GregorianCalendar.getInstance();
        // Uses the default time zone; only year, month and day of month feed the result, so the
        // time of day of either date is ignored.
        startCalendar.setTime(earlier);
        final Calendar endCalendar = GregorianCalendar.getInstance();
        endCalendar.setTime(later);
        int yearDifference = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
        // Day positions within a standard year: for 10 March 2000 and 5 February 2010 they are 31
        // + 28 + 10 = 69 and 31 + 5 = 36, giving a year difference of 10 and a day difference of
        // -33.
        int daysSinceStartOfYearDifference = daysSinceBeginingOfStandardYear(endCalendar) - daysSinceBeginingOfStandardYear(startCalendar);

        // If the last year is not yet complete, just subtract a year and consider it was complete
        if (daysSinceStartOfYearDifference < 0) {
            // Continuing the example, the unfinished year is dropped: 9 whole years and -33 + 365
            // = 332 days.
            --yearDifference;
            daysSinceStartOfYearDifference += DAYS_IN_STANDARD_YEAR;
        }

        // Returns milliseconds, not years: (9 × 365 + 332) × 86,400,000 in the example, negated
        // when the inputs were swapped.
        return toAge(yearDifference, daysSinceStartOfYearDifference) * (datesReversed ? -1 : 1);
    }

    /**
     * Compute the difference in age between two dates using the DicomAgeString.
     *
     * @param patient
     *        The patient
     *
     * @param order
     *        The order
     * @return The difference in age between two dates using the DicomAgeString.
     */
    public static DicomAgeString computeAgeInDicomFormat(final WorklistPatient patient, final WorklistOrder order) {
        // Null unless both patient and order are present and both a birth date and a study date
        // can be found; the study date is the oldest one under the STUDY_DATE_PROPERTIES priority,
        // and the age arithmetic itself is left to DateUtilities.calculateAge.
        DicomAgeString rez = null;
        if (patient != null && order != null) {
            final Date earlierDate = extractDateOfBirth(patient);
            if (earlierDate == null) {
                return null;
            }

            final Date laterDate = extractOldestDate(order);
            if (laterDate == null) {
                return null;
            }

            rez = DateUtilities.calculateAge(earlierDate, laterDate);

        }
        return rez;
    }

    /**
     * Age at this step's own study date, picked by extractNonNullDate; a missing study date or
     * birth date gives null rather than an exception.
     */
    static Long computeAge(final Date dateOfBirth, final WorklistScheduledProcedureStep step) {
        final Date studyDate = extractNonNullDate(step);
        if (studyDate == null) {
            return null;
        }
        if (dateOfBirth == null) {
            return null;
        }
        return computeAge(dateOfBirth, studyDate);
    }
    
    /**
     * Calls setProperty with the computed age even when it is null, as it is when the step has no
     * study date or no birth date is given.
     */
    public static void addComputedPatientAge(final Date dateOfBirth, final WorklistScheduledProcedureStep step) {
        final Long age = computeAge(dateOfBirth, step);
        step.setProperty(ComputedPatientAge, age);
    }

    /**
     * Encodes years and days as milliseconds of 365-day years; the sum is computed in int and
     * widened only for the final multiplication, so toAge(1, 30) = 395 × 86,400,000 =
     * 34,128,000,000.
     */
    public static Long toAge(final int year, final int day) {
        return (year * DAYS_IN_STANDARD_YEAR + day) * DAY_IN_MILLISECONDS;
    }

    public static Long toAge(final int y, final int m, final int d) {
        throw new IllegalStateException("This function has not been implemented because it cannot be written without introducing month-to-month jitter. eg: 12feb + 1 month = 14.416666th of march!?");
    }

    /**
     * get a new date by adding (or subtracting) the time in L milliseconds to the time of date Y
     * In this calculation, a year is exactly 365 days long. a month is exatly 31 or 30 days long. And February is always 28 days long.
     */
    public static Date findDate(final Date y, final long l) {
        // Whole standard years in l; integer division truncates toward zero, so a negative l gives
        // zero or a negative count, and toAge(1, 30) gives 1.
        final int yearsToAdd = (int)(l / STANDARD_YEAR_IN_MS);

        // Leftover days are kept as a magnitude, and the sign of l alone decides the direction in
        // all later steps; for toAge(1, 30) this is 30.
        final int daysToAdd = Math.abs((int)(l % STANDARD_YEAR_IN_MS / DAY_IN_MILLISECONDS));

        final Calendar yCal = Calendar.getInstance();
        yCal.setTime(y);
        // c must have: 
        //      0 <= getMonth() < 12
        //      0 < getDate() <= DAYS_IN_MONTH[getMonth()]
        
        int monthsToAdd = 0;
        // Forward, the leftover days are counted from the start of y's month, so 10 March plus 30
        // days gives 30 + 10 = 40; backward, they are counted from the end of y's month, so 20
        // days before 10 March gives 20 + 31 - 10 = 41.
        int daysToAdd_dup = daysToAdd;
        if (l < 0) {
            daysToAdd_dup += DAYS_IN_MONTH[yCal.get(Calendar.MONTH)] - yCal.get(Calendar.DATE);
        } else {
            daysToAdd_dup += yCal.get(Calendar.DATE);
        }
        
        // convert the surplus days into whole months
        while (daysToAdd_dup > DAYS_IN_MONTH[month(yCal.get(Calendar.MONTH) + monthsToAdd)]) {
            // Peels off whole months: forward 40 - 31 (March) = 9 with one month added, and 9 fits
            // April's 30; backward 41 - 31 (March) = 10 with one month removed, and 10 fits
            // February's 28. The test is greater-than, so a count equal to the month length stays
            // in that month, as in 1 January plus 30 days giving 31 January.
            daysToAdd_dup -= DAYS_IN_MONTH[month(yCal.get(Calendar.MONTH) + monthsToAdd)];
            if (l < 0) {
                monthsToAdd--;
            } else {
                monthsToAdd++;
            }
        }

        // When the target month lies before y's year, integer division would round toward zero, so
        // shifting by 12 makes the division below give the earlier year: January (0) minus 2
        // months is -2, shifted to -14, so -14 / 12 = -1 year and month(-14) = 10, November. An
        // exact multiple such as -12 needs no shift, since -12 / 12 = -1 and month(-12) = 0,
        // January.
        if (monthsToAdd + yCal.get(Calendar.MONTH) < 0 && (monthsToAdd + yCal.get(Calendar.MONTH)) % 12 != 0) {
            monthsToAdd -= 12;
        }

        // the number of years in monthsToAdd is
        final int yearsToAddFromMonthsMagnitude = (monthsToAdd + yCal.get(Calendar.MONTH)) / DAYS_IN_MONTH.length;

        // add them to the existing number of years to add
        final int finalYearsToAdd = yearsToAdd + yearsToAddFromMonthsMagnitude;

        // Starts from the current instant and overwrites year, month, day and time of day; the
        // remaining days are placed from the start of the target month going forward and from its
        // end going back, so the examples land on 9 April and on 28 - 10 = 18 February.
        final Calendar yMinusTime = Calendar.getInstance();
        yMinusTime.set(Calendar.YEAR, finalYearsToAdd + yCal.get(Calendar.YEAR));
        yMinusTime.set(Calendar.MONTH, month(yCal.get(Calendar.MONTH) + monthsToAdd));
        if (l < 0) {
            yMinusTime.set(Calendar.DAY_OF_MONTH, DAYS_IN_MONTH[month(yCal.get(Calendar.MONTH) + monthsToAdd)] - daysToAdd_dup);
        } else {
            yMinusTime.set(Calendar.DAY_OF_MONTH, daysToAdd_dup);
        }

        // Fixes the time to 11:00, so the result does not depend on the clock reading taken by
        // Calendar.getInstance.
        setStandardHour(yMinusTime);

        return yMinusTime.getTime();
    }

    /**
     * Needs a non-null patient on the order; builds the same id as extractWorkflowItemId.
     */
    public static WorkflowItemId extractWorfklowItemId(WorklistOrder order) {
        return new WorkflowItemId(order.getAccessionNumber(), order.getPatient().getPatientId());
    }

    /**
     * Sets the time of day of the calendar to 11:00:00.000 AM.
     */    
    static void setStandardHour(final Calendar instance) {
        // HOUR is the 12-hour field, so AM_PM must also be set to get eleven in the morning rather
        // than eleven at night.
        instance.set(Calendar.HOUR, 11);
        instance.set(Calendar.AM_PM, Calendar.AM);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Returns the first study date of the step that is not null, looking at the properties in the order
     * of STUDY_DATE_PROPERTIES. If none is set, it returns null.
     */
    static Date extractNonNullDate(final WorklistScheduledProcedureStep step) {
        // Looks at one step only, so unlike extractOldestDate there is no minimum taken across
        // steps.
        for (final ScheduledProcedureStepProperty property : STUDY_DATE_PROPERTIES) {
            final Date date = step.getProperty(property);
            if (date != null) {
                return date;
            }
        }
        return null;
    }
  
    /**
     * Day number within a standard year for a 0-based month and a 1-based day: (0, 1) is 1 and
     * (11, 31) is 365; leap days are never counted.
     */
    static int daysSinceBeginingOfStandardYear(final int month, final int day) {
        int daysSinceStartOfYear = 0;
        for (int i = 0; i < month; i++) {
            daysSinceStartOfYear += DAYS_IN_MONTH[i];
        }

        daysSinceStartOfYear += day;

        return daysSinceStartOfYear;
    }

    /**
     * Returns a number between 0 and 11 from any input.
     * @param m
     *        an integer from -inf to +inf
     * @return an integer from 0 to 11.
     */
    private static int month(final int m) {
        int aa = m;
        // Adding 12 until non-negative avoids Java's sign-keeping remainder, so -13 becomes -1 and
        // then 11.
        while (aa < 0) {
            aa = aa + 12;
        }
        return aa % 12;
    }

    /**
     * Calendar.MONTH is 0-based and Calendar.DATE is the 1-based day of month, matching the
     * overload above.
     */
    private static int daysSinceBeginingOfStandardYear(final Calendar c) {
        return daysSinceBeginingOfStandardYear(c.get(Calendar.MONTH),
                c.get(Calendar.DATE));
    }
    
    /**
     * Restricted results always block. Otherwise an order that is not dictate-locked allows it,
     * and a dictate-locked one allows it only when userName is among the usernames holding a lock
     * on one of its requested procedures; both flags are computed before any check, so lock owners
     * are looked up even when results are restricted.
     */
    public static boolean isPossibleToAddImpressionWithRestriction(final WorklistOrder order, String userName, boolean isRestrictedResults) {
        boolean isOneOfTheOrdersInTheArterythreadBeingDictated =
                isBeingDictated(order);
        
        boolean isExamAccessedByHimExclusivelyForDictating = isLockedByUser(order, userName); 
        
        if (isRestrictedResults) {
            return false;
        } else if (!isOneOfTheOrdersInTheArterythreadBeingDictated) {
            return true;
        } else if (isExamAccessedByHimExclusivelyForDictating) {
            return true;
        } else {
            return false;
        }
    }
      
    /**
     * True when the lowest state computed for the order compares equal to dictate-locked under
     * StateUtilities.compareStates; a null lowest state counts as not being dictated.
     */
    private static boolean isBeingDictated(final WorklistOrder order) {
        String lowestState = OrderStatusUtilities.computeLowestState(order);
        if (lowestState != null && StateUtilities.compareStates(lowestState, "dictate-locked") == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * A set, so several procedures locked by the same user give one entry; blank usernames are
     * left out, so a lock owner without a username never matches in isLockedByUser.
     */
    public static Set<String> getLockOwnersUsernames(final WorklistOrder order) {
        final Set<String> acquiredRequestedProcedureOwnerNicks = new HashSet<String>();
        for (final WorklistUser user: getLockOwnersWorklistUsers(order)) {
            if (!StringCheck.isStringBlank(user.getUsername())) {
                acquiredRequestedProcedureOwnerNicks.add(user.getUsername());
            }
        }

        return acquiredRequestedProcedureOwnerNicks;
    }
    
    /**
     * Collects the LockOwner of every requested procedure that has one; whether two owners
     * collapse into one entry depends on WorklistUser equality.
     */
    public static Set<WorklistUser> getLockOwnersWorklistUsers(final WorklistOrder order) {
        final Set<WorklistUser> acquiredRequestedProcedureOwnerNicks = new HashSet<WorklistUser>();
        for (final WorklistRequestedProcedure procedure: order.getRequestedProcedures()) {
            final WorklistUser owner = procedure.getProperty(WorklistRequestedProcedure.LockOwner);
            if (owner == null) {
                continue;
            }

            acquiredRequestedProcedureOwnerNicks.add(owner);
        }

        return acquiredRequestedProcedureOwnerNicks;
    }
    
    /**
     * First non-blank LockState in requested-procedure iteration order; later procedures are not
     * consulted, and the empty string means no procedure carries one.
     */
    public static String getLockType(WorklistOrder order) {
        for (final WorklistRequestedProcedure procedure: order.getRequestedProcedures()) {
            final String lockType = procedure.getProperty(WorklistRequestedProcedure.LockState);
            if (!StringCheck.isStringBlank(lockType)) {
                return lockType;
            }
        }

        return "";
    }
    
    /**
     * May return null; EXTRACT_STATUS_FROM_ORDER maps that to an empty string.
     */
    static String getComputedStatus(final WorklistOrder order) {
        return order.getProperty(WorklistOrder.ComputedOrderStatus);
    }
    
    /**
     * Exact, case-sensitive match of the querier's name against the lock owners' usernames.
     */
    private static boolean isLockedByUser(final WorklistOrder input, String querierUserName) {
        final Set<String> lockOwnersNicks = getLockOwnersUsernames(input);
        return lockOwnersNicks.contains(querierUserName);
    }
    
    /**
     * An empty string for a missing value keeps the four slots of EXTRACT_STATUS_AND_ASSIGNMENT
     * aligned.
     */
    static String getSuggestedAssigneeIdOrEmpty(final WorklistOrder order) {
        final String suggestedAssigneeId = order.getProperty(WorklistOrderExternalProperties.SuggestedAssigneeId);
        return suggestedAssigneeId == null ? "" : suggestedAssigneeId;
    }

    static String getAssigneeIdOrEmpty(WorklistOrder order) {
        final String assigneeId = order.getProperty(WorklistOrder.AssigneeId);
        return assigneeId == null ? "" : assigneeId;
    }
    
    public static ImmutableList<String> transformToAccessionNumbers(Collection<WorkflowItemId> workflowItemIds) {
        return ImmutableList.copyOf(Collections2.transform(workflowItemIds, EXTRACT_ACCESSION_FROM_WII));
    }
    
    /**
     * Pairs the accession number with the patient's id; an order without a patient makes this
     * throw a NullPointerException.
     */
    public static WorkflowItemId extractWorkflowItemId(WorklistOrder order) {
        return new WorkflowItemId(order.getAccessionNumber(), order.getPatient().getPatientId());
    }
    
    /**
     * Copies eagerly, so the lazy Lists.transform view is evaluated once and every order must have
     * a patient.
     */
    public static ImmutableList<WorkflowItemId> extractWorkflowItemIds(List<WorklistOrder> orders) {
        return ImmutableList.copyOf(Lists.transform(orders, EXTRACT_WORKFLOW_ITEM_ID));
    }
    
    public static ImmutableList<WorkflowItemId> extractWorkflowItemIds(LinkedOrders<WorklistOrder> linkedOrders) {
        return extractWorkflowItemIds(linkedOrders.getAllOrders());
    }
    
    public static LinkedOrders<WorkflowItemId> convertToWorkflowItemId(final LinkedOrders<WorklistOrder> currentOrderHierarchy) {
        return new LinkedOrders<>(extractWorkflowItemIds(currentOrderHierarchy));
    }
    
    /**
     * PACS keys are deduplicated across all linked orders before being rebuilt as a LinkedOrders,
     * so the result holds one entry per distinct key rather than one per order.
     */
    public static LinkedOrders<PacsKey> extractPacsKeys(final LinkedOrders<WorklistOrder> linkedOrders) {
        final ImmutableSet<PacsKey> pacsKeys = extractPacsKeys(linkedOrders.getAllOrders());
        return new LinkedOrders<>(Lists.newArrayList(pacsKeys));
    }
    
    /**
     * ImmutableSet.Builder drops repeated keys while keeping first-seen order, so a key shared by
     * two orders appears once.
     */
    public static ImmutableSet<PacsKey> extractPacsKeys(final Collection<WorklistOrder> orders) {
        final ImmutableSet.Builder<PacsKey> pacsKeysSet = ImmutableSet.builder();
        for (final WorklistOrder order : orders) {
            pacsKeysSet.addAll(WorklistOrderUtils.extractPacsKeys(order));
        }
        return pacsKeysSet.build();
    }
    
    public static ImmutableList<PacsKey> extractPacsKeys(final WorklistOrder order) {
        return ImmutableList.copyOf(WorklistRequestedProcedureUtils.extractPacsKeys(order.getRequestedProcedures()));
    }
    
    public static Map<String, WorklistOrder> createOrderMapByAccession(final Iterable<WorklistOrder> orders) {
        return CollectionUtilities.createMutableMap(orders, WorklistOrder.AccessionNumber.asTransformer());
    }    

    /**
     * Unknown statuses produce only the warning, since NULL_NOTIFIER ignores them.
     */
    public static boolean isReportAvailable(WorklistOrder order, StatusComparator statusComparator) {
        return isReportAvailable(order, statusComparator, UnknownStatusNotifier.NULL_NOTIFIER);
    }
    
    /**
     * Available means the computed status is at or beyond the report-available status under
     * statusComparator (a comparison result of 0 or more). A status the comparator does not know
     * is logged, passed to unknownStatusNotifier and treated as not available, so this method
     * never throws UnknownStatusException.
     */
    public static boolean isReportAvailable(WorklistOrder order, StatusComparator statusComparator, UnknownStatusNotifier unknownStatusNotifier) {
        final String computedStatus = order.getProperty(WorklistOrder.ComputedOrderStatus);
        try {
            return statusComparator.compareWithReportAvailableStatus(computedStatus) >= 0;
        } catch (UnknownStatusException e) {
            DebugUtilities.printWarning("The order acc#" + order.getAccessionNumber() + " contains an unknown status. The order is not considered as having a report available: " + e.getMessage());
            unknownStatusNotifier.notifyUnknownStatus(computedStatus, e);
            return false;
        }
    }
    
    /**
     * The result type T is inferred from the caller's target type; the extractors below bind it to
     * String, WorklistPersonName or Collection<String> for their property.
     */
    public static <T> Function<WorklistRequestedProcedure, T> extractProcedureProperty(final RequestedProcedureProperty property) {
        return new Function<WorklistRequestedProcedure, T>() {
            @Override
            public T apply(final WorklistRequestedProcedure procedure) {
                return procedure.getProperty(property);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public static void fillIsStat(final Collection<WorklistOrder> orders, OrderPriorityEvaluationPolicy orderPriorityEvaluationPolicy) {
        for (WorklistOrder order : orders) {
            order.setProperty(WorklistOrder.IsStat, isStat(order, orderPriorityEvaluationPolicy));
        }
    }
    
    public static Function<WorklistRequestedProcedure, String> extractNormalizedModality() {
        return extractProcedureProperty(WorklistRequestedProcedure.NormalizedModality);
    }
    
    public static Function<WorklistRequestedProcedure, String> extractNormalizedProcedureCode() {
        return extractProcedureProperty(WorklistRequestedProcedure.NormalizedProcedureCode);
    }

    public static Function<WorklistRequestedProcedure, Collection<String>> extractProcedureBodyPartList() {
        return extractProcedureProperty(WorklistRequestedProcedure.ProcedureBodyPartList);
    }
    
    /**
     * Union of the body-part lists of all requested procedures; procedures with no list or an
     * empty one are skipped, and ImmutableSet keeps each body part once in first-seen order.
     */
    public static ImmutableSet<String> extractBodyParts(final WorklistOrder order) {
        final ImmutableSet.Builder<String> bodyParts = ImmutableSet.builder();
        Lists.newArrayList(order.getRequestedProcedures())
            .stream()
            .map(procedure -> extractProcedureBodyPartList().apply(procedure))
            .filter(p -> p != null)
            .filter(p -> !p.isEmpty())
            .forEach(bodyParts::addAll);
        return bodyParts.build();
    }
    
    public static Function<WorklistRequestedProcedure, String> extractReadingGroup() {
        return extractProcedureProperty(WorklistRequestedProcedure.ProcedureReadingGroup);
    }   

    public static Function<WorklistRequestedProcedure, String> extractReportingDoctorId() {
        return extractProcedureProperty(WorklistRequestedProcedure.ReportingDoctorId);
    }

    public static Function<WorklistRequestedProcedure, WorklistPersonName> extractReportingDoctorName() {
        return extractProcedureProperty(WorklistRequestedProcedure.ReportingDoctor);
    }
    
    public static Function<WorklistRequestedProcedure, String> extractStudyDescription() {
        return extractProcedureProperty(WorklistRequestedProcedure.StudyDescription);
    }
    
    /**
     * Only the order's priority codes reach the policy, which makes the decision.
     */
    public static boolean isStat(final WorklistOrder order, OrderPriorityEvaluationPolicy orderPriorityEvaluationPolicy) {
        return orderPriorityEvaluationPolicy.isStat(OrderPriorityUtils.getPriorityCodes(order));
    }
    
    public static List<String> extractAccessions(final ImmutableList<WorklistOrder> orders) {
        return CollectionUtilities.collect(orders, EXTRACT_ACCESSION_FROM_ORDER);
    }
    
    public static List<String> extractStatusAndAssignment(final ImmutableList<WorklistOrder> orders) {
        return CollectionUtilities.collect(orders, EXTRACT_STATUS_AND_ASSIGNMENT);
    }
    
    /**
     * Accessions are copied into a HashSet so each order is checked in constant time; orders whose
     * accession is in the set are dropped.
     */
    public static ImmutableList<WorklistOrder> removeOrdersByAccessions(
            final ImmutableList<WorklistOrder> orders,
            final Collection<String> accessionsToBeRemoved
    ) {
        final HashSet<String> accessionsSet = Sets.newHashSet(accessionsToBeRemoved);
        return ImmutableList.copyOf(CollectionUtilities.filter8(orders, input -> !accessionsSet.contains(input.getAccessionNumber())));
    }

    /**
     * The inverse of removeOrdersByAccessions: only orders whose accession is listed are kept.
     */
    public static ImmutableList<WorklistOrder> filterOrdersByAccessions(
            final ImmutableList<WorklistOrder> orders,
            final Collection<String> accessionsToKeep
    ) {
        final HashSet<String> accessionsSet = Sets.newHashSet(accessionsToKeep);
        return ImmutableList.copyOf(CollectionUtilities.filter8(orders, input -> accessionsSet.contains(input.getAccessionNumber())));
    }

    /**
     * Returns current orders whose accession also appears in previousOrders but whose contents
     * differ by equals; newly added orders and orders that disappeared are not reported. If
     * previousOrders repeats an accession, only the order kept for it by createOrderMapByAccession
     * is compared.
     */
    public static ImmutableList<WorklistOrder> findChangedOrders(ImmutableList<WorklistOrder> currentOrders, ImmutableList<WorklistOrder> previousOrders) {
        final Map<String, WorklistOrder> previouseOrdersByAccession = createOrderMapByAccession(previousOrders);
        return ImmutableList.copyOf(CollectionUtilities.filter8(currentOrders, input -> {
            WorklistOrder previousOrder = previouseOrdersByAccession.get(input.getAccessionNumber());
            return previousOrder != null && !previousOrder.equals(input);
        }));
    }
    
    /**
     * Shared by the requested-procedure and scheduled-step date extractors, which only fix the
     * model and property types.
     */
    private static <P extends NamedModelProperty, T extends MapDataModel<P>> Function<T, Date> getDateExtractor(final P property) {
        return new Function<T, Date>() {
            @Override
            public Date apply(final T model) {
                return model.getProperty(property);
            }
        };
    }
    
    public static Function<WorklistRequestedProcedure, Date> getRequestedProcedureDateExtractor(final RequestedProcedureProperty dateProperty) {
        return getDateExtractor(dateProperty);
    }

    public static Function<WorklistScheduledProcedureStep, Date> getScheduledProcedureStepDateExtractor(final ScheduledProcedureStepProperty dateProperty) {
        return getDateExtractor(dateProperty);
    }
    
    /**
     * Builds a map over all orders on every call, so repeated lookups repeat that work; an
     * accession with no match yields null.
     */
    public static WorklistOrder findWorklistOrderByAccession(final String accessionNumber, final Collection<WorklistOrder> readOrderGraphs) {
        return CollectionUtilities.createMap(readOrderGraphs, WorklistOrderUtils.EXTRACT_ACCESSION_FROM_ORDER).get(accessionNumber);
    }

    /**
     * Flattens audio info from every requested procedure in order; with existingAudioIdsOnly set,
     * entries whose audio id is null are dropped.
     */
    public static ImmutableList<WorklistAudioInfo> extractWorklistAudioInfo(final WorklistOrder readOrder, final boolean existingAudioIdsOnly) {
        return readOrder.getRequestedProcedures().stream()
                .flatMap(readRequestedProcedure -> extractAudioInfo(readRequestedProcedure, existingAudioIdsOnly).stream())
                .collect(CollectorsUtils.toImmutableList());
    }

    /**
     * Gathers the credentials required by any of the orders and checks that the user holds each of
     * them.
     */
    public static boolean userHasCredentials(ImmutableList<WorklistOrder> orders, ImmutableSet<String> credentials) {
        return userMatchesAllOrdersCredentials(credentials, extractAllOrdersCredentials(orders));
    }

    /**
     * Orders without an OrderCredentials list add nothing, and the set removes repeats.
     */
    public static ImmutableSet<String> extractAllOrdersCredentials(ImmutableList<WorklistOrder> orders) {
        return orders.stream()
                .map(order -> order.<List<String>>getProperty(WorklistOrder.OrderCredentials))
                .filter(Objects::nonNull)
                .flatMap(List::stream)
                .collect(CollectorsUtils.toImmutableSet());
    }

    /**
     * No required credentials always passes, even for a user with none; otherwise every required
     * credential must be present, compared case-insensitively, so a user holding {Rad, ER}
     * satisfies orders needing {rad}.
     */
    public static boolean userMatchesAllOrdersCredentials(ImmutableSet<String> userCredentials, ImmutableSet<String> orderCredentials) {
        if (orderCredentials.isEmpty()) {
            return true;
        }

        if (userCredentials.isEmpty()) {
            return false;
        }

        return CollectionUtilities.convertToImmutableCaseInsensitiveSet(userCredentials)
                .containsAll(CollectionUtilities.convertToImmutableCaseInsensitiveSet(orderCredentials));
    }

    private static ImmutableList<WorklistAudioInfo> extractAudioInfo(final WorklistRequestedProcedure readRequestedProcedure,
                                                                     final boolean existingAudioIdsOnly) {
        // Expects the AudioInfoList property to be set, since it is streamed without a null check.
        return readRequestedProcedure.<Collection<WorklistAudioInfo>>getProperty(WorklistRequestedProcedure.AudioInfoList)
                .stream()
                .filter(getPredicate(existingAudioIdsOnly))
                .collect(CollectorsUtils.toImmutableList());
    }

    private static Predicate<WorklistAudioInfo> getPredicate(final boolean existingAudioIdsOnly) {
        // Passes every entry unless existingAudioIdsOnly is set, in which case only entries with a
        // non-null audio id pass.
        return existingAudioIdsOnly ? roipAudioInfo -> roipAudioInfo.getAudioId() != null : roipAudioInfo -> true;
    }

    /**
     * Told when an order holds a status the site does not know.
     */
    public interface UnknownStatusNotifier {
        /**
         * Ignores every unknown status.
         */
        UnknownStatusNotifier NULL_NOTIFIER = new UnknownStatusNotifier() {
            @Override
            public void notifyUnknownStatus(String unknownStatus, Exception exception) {
            }
        };

        /**
         * Receives the status string that could not be compared and the UnknownStatusException
         * raised for it, from isReportAvailable.
         */
        void notifyUnknownStatus(String unknownStatus, Exception exception);
    }
}
