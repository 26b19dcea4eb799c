package com.syrobex.datamodels.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JobFunctionType implements Serializable, Comparable<JobFunctionType> {

    private static final long serialVersionUID = 9017638278756760227L;

    /**
     * Ordinals follow declaration order, from CLINICIAN 0 to OTHER 7, and compareTo sorts by them.
     */
    public static final JobFunctionType CLINICIAN = new JobFunctionType("Clinician", true);
    public static final JobFunctionType RADIOLOGIST = new JobFunctionType("Radiologist", true);
    public static final JobFunctionType TECHNOLOGIST = new JobFunctionType("Technologist", true);
    public static final JobFunctionType TRANSCRIPTIONIST = new JobFunctionType("Transcriptionist", true);
    public static final JobFunctionType CLERK = new JobFunctionType("Clerk", true);
    public static final JobFunctionType ADMIN = new JobFunctionType("Administrator", true);
    public static final JobFunctionType SYROBEX = new JobFunctionType("Syrobex", true);
    public static final JobFunctionType OTHER = new JobFunctionType("Other", true);

    /**
     * Keys are the exact names and are case-sensitive, so "radiologist" or "Admin" do not map to a
     * known type.
     */
    private static final Map<String, JobFunctionType> JOB_FUNCTION_PER_NAME = new HashMap<>();

    static {
        JOB_FUNCTION_PER_NAME.put(RADIOLOGIST.getName(), RADIOLOGIST);
        JOB_FUNCTION_PER_NAME.put(CLINICIAN.getName(), CLINICIAN);
        JOB_FUNCTION_PER_NAME.put(TECHNOLOGIST.getName(), TECHNOLOGIST);
        JOB_FUNCTION_PER_NAME.put(TRANSCRIPTIONIST.getName(), TRANSCRIPTIONIST);
        JOB_FUNCTION_PER_NAME.put(CLERK.getName(), CLERK);
        JOB_FUNCTION_PER_NAME.put(SYROBEX.getName(), SYROBEX);
        JOB_FUNCTION_PER_NAME.put(ADMIN.getName(), ADMIN);
        JOB_FUNCTION_PER_NAME.put(OTHER.getName(), OTHER);
    }

    //Used for the natural ordering in compareTo
    private static int NEXT_ORDINAL;
    /**
     * Assigned once, at construction, from the shared counter.
     */
    private final int ordinal = NEXT_ORDINAL++;

    //Variables
    private String mName;
    private final boolean mKnown;

    private JobFunctionType(String name, boolean known) {
        mName = name;
        mKnown = known;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Compare based on the order of creation.
     */
    @Override
    public int compareTo(JobFunctionType other) {
        // Ordinals are small and non-negative, so the subtraction cannot overflow.
        return this.ordinal - other.ordinal;
    }

    public boolean isKnown() {
        return mKnown;
    }

    /**
     * Converts a collection of JobFunctionTypes to their names.
     *
     * @param jobFunctionTypes A collection of JobFunctionTypes.
     * @return A list of strings representing the names.
     */
    public static List<String> getNames(Collection<JobFunctionType> jobFunctionTypes) {
        List<String> ret = new ArrayList<>();
        for (JobFunctionType type : jobFunctionTypes) {
            ret.add(type.getName());
        }
        return ret;
    }

    /**
     * Converts a string representing a job function to a JobFunctionType.  It tries to maps to existing known
     * JobFunctionTypes.
     *
     * @param jobFunction The name of a job function.
     * @return The known JobFunctionType, or a new unknown one with that name.
     */
    public static JobFunctionType getJobFunctionType(String jobFunction) {
        // Null or unmatched names get a new unknown instance on every call. Since equals is not
        // overridden, two such instances with the same name are not equal.
        if (JOB_FUNCTION_PER_NAME.containsKey(jobFunction)) {
            return JOB_FUNCTION_PER_NAME.get(jobFunction);
        } else {
            return new JobFunctionType(jobFunction, false);
        }
    }

    /**
     * Converts a collection of job function strings to the corresponding JobFunctionType.
     *
     * @param jobFunctionStrings A collection of job function names.
     * @return A list of JobFunctionTypes representing all the job function strings..
     */
    public static List<JobFunctionType> getJobFunctionTypes(Collection<String> jobFunctionStrings) {
        List<JobFunctionType> ret = new ArrayList<>();
        for (String s : jobFunctionStrings) {
            ret.add(getJobFunctionType(s));
        }
        return ret;
    }

    public static Collection<JobFunctionType> values() {
        // Iteration follows HashMap order, not ordinal order. Sort the values if order matters.
        return Collections.unmodifiableCollection(JOB_FUNCTION_PER_NAME.values());
    }

    private Object readResolve() {
        if (mKnown && JOB_FUNCTION_PER_NAME.containsKey(mName)) {
            return JOB_FUNCTION_PER_NAME.get(mName);
        }
        return this;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (mKnown ? 1231 : 1237);
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ordinal;
        return result;
    }
}
