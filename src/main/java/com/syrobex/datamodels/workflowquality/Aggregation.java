/*
 * Holds one value of type T per range, keyed by the range's start Date, in a HashMap. The map is
 * filled at construction or entry by entry through setValue. Equality, hashing and the text form
 * all come from that map.
 */
package com.syrobex.datamodels.workflowquality;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class Aggregation<T> {


    public Aggregation() {
    }

    public Aggregation(Map<Date, T> valuesPerRange) {
        // Field initializers run before a constructor body, so the map already exists even though
        // it is declared below. putAll copies the entries, so later changes to the argument do not
        // reach this object.
        this.mValuesPerRange.putAll(valuesPerRange);
    }

    private Map<Date, T> mValuesPerRange = new HashMap<Date, T>();

    public Map<Date, T> getValuesPerRange() {
        // Returns the live map, so changes made through it change this aggregation.
        return mValuesPerRange;
    }

    public void setValue(Date startDate, T value) {
        // A second value for the same start date replaces the first.
        mValuesPerRange.put(startDate, value);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mValuesPerRange == null) ? 0 : mValuesPerRange.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Aggregation<?> other = (Aggregation<?>) obj;
        // Compares map contents, so two aggregations with the same date-value pairs are equal
        // whatever order the entries were added in.
        if (mValuesPerRange == null) {
            if (other.mValuesPerRange != null)
                return false;
        } else if (!mValuesPerRange.equals(other.mValuesPerRange))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Aggregation [mValuesPerRange=" + mValuesPerRange + "]";
    }



}
