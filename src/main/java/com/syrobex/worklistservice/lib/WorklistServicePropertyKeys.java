/*
 * Collects the string keys that name worklist service settings: query-support switches, time-range
 * limits, patient field mappings, order feature flags and the alternate patient-id policy. Only
 * the key text is defined here, and every key except one is a literal.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.alternatepatientid.policy.AlternatePatientIdPolicyId;

public class WorklistServicePropertyKeys {
    public static final String IN_PROGRESS_STATUSES_PROPERTY = "In Progress Statuses";
    public static final String IN_PROGRESS_QUERY_SUPPORT_PROPERTY = "In Progress Query Support";
    public static final String DICTATED_QUERY_SUPPORT_PROPERTY = "Dictated Query Support";
    public static final String DICTATED_QUERY_MAX_TIME_RANGE_IN_HOURS_PROPERTY = "Dictated Query Maximum Time Range";
    public static final String COMPUTED_PATIENT_AGE_QUERY_SUPPORT_PROPERTY = "Computed Patient Age Query Support Property";
    public static final String PATIENT_CLASS_PROPERTY = "Worklist Patient Class Description Mapping";
    public static final String PATIENT_LOCATION_DEPARTMENT_PROPERTY = "Worklist Patient Location Department Mapping";
    public static final String COMPUTED_ORDER_STATUS_QUERY_SUPPORT_PROPERTY = "ComputedOrderStatus Query Support";
    public static final String PATIENT_INSURANCE_TYPE_PROPERTY_SUPPORT = "Patient Insurance Type Property Support";
    public static final String OVERVIEW_QUERY_SUPPORT_PROPERTY = "Overview Query Support";
    /**
     * The overview lower and upper limits are two separate keys; only the Java constant names give
     * hours as their unit.
     */
    public static final String OVERVIEW_QUERY_LOWER_LIMIT_IN_HOURS_PROPERTY = "Overview Query Lower Limit";
    public static final String OVERVIEW_QUERY_HIGHER_LIMIT_IN_HOURS_PROPERTY = "Overview Query Higher Limit";
    public static final String ORDER_REMOTE_IMAGE_COUNT_SUPPORTED = "OrderRemoteImageCount supported";
    public static final String ALTERNATE_PATIENT_ID_POLICY_ID_NAME_PROPERTY = "Alternate Patient Id Policy Id Name";

    /**
     * Built at class initialization from the name of the SingleScopedIdPerPatient policy id with
     * ".scope" appended, so this key follows that name rather than being fixed text.
     */
    public static final String SINGLE_SCOPED_PATIENT_ID_PER_PATIENT_SCOPE_PROPERTY =
            (AlternatePatientIdPolicyId.SingleScopedIdPerPatient.getName() + ".scope");
    public static final String ORDER_IS_STAT_PROPERTY_AVAILABLE = "Order IsStat property available";
    public static final String ORDER_CREDENTIALS_SUPPORTED = "Order Credentials supported";
}
