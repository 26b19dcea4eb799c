package com.syrobex.datamodels.user;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A User's job function.  Essentially a {@link JobFunctionType} along with a set of specialties that apply to that
 * job function.
 */
public final class JobFunction implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * hashCode and equals depend on this set and on the type. Changing either while the object
     * sits in a hash-based collection leaves it under a stale hash there.
     */
    private final Set<Specialty> mSpecialties = new HashSet<>();
    private JobFunctionType mJobFunctionType;

    public JobFunction(JobFunctionType jobFunction) {
        mJobFunctionType = jobFunction;
    }

    /**
     * Add a specialty to the list of specialties.
     *
     * @param specialty The specialty to add.
     */
    public void addSpecialty(Specialty specialty) {
        mSpecialties.add(specialty);
    }

    /**
     * Replaces the current specialties with the given set.
     *
     * @param specialities The set of specialties to set.
     */
    public void addSpecialties(Set<Specialty> specialities) {
        // This replaces the specialties rather than adding to them. Passing the view from
        // getSpecialties empties the set, since that view is backed by this same set.
        mSpecialties.clear();
        mSpecialties.addAll(specialities);
    }

    /**
     *
     * @return The list of specialties.
     */
    public Set<Specialty> getSpecialties() {
        // A live read-only view, so later changes through this object show in it.
        return Collections.unmodifiableSet(mSpecialties);
    }

    /**
     * @return The job function type.
     */
    public JobFunctionType getType() {
        return mJobFunctionType;
    }

    /**
     * Sets the type for this JobFunction.
     *
     * @param jobFunctionType The JobFunctiontype.
     */
    public void setType(JobFunctionType jobFunctionType) {
        mJobFunctionType = jobFunctionType;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mJobFunctionType == null) ? 0 : mJobFunctionType.hashCode());
        result = prime * result + ((mSpecialties == null) ? 0 : mSpecialties.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match. Since the class is final, this matches an instanceof check.
        if (getClass() != obj.getClass()) {
            return false;
        }
        JobFunction other = (JobFunction) obj;
        if (mJobFunctionType == null) {
            if (other.mJobFunctionType != null) {
                return false;
            }
        } else if (!mJobFunctionType.equals(other.mJobFunctionType)) {
            return false;
        }
        if (mSpecialties == null) {
            if (other.mSpecialties != null) {
                return false;
            }
        } else if (!mSpecialties.equals(other.mSpecialties)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "JobFunction [Type=" + mJobFunctionType + ", Specialties=" + mSpecialties + "]";
    }
}
