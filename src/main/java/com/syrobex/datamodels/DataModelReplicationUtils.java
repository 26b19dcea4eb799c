/*
 * Each helper reads one property from the source, makes a copy suited to the value's kind, and
 * sets it on the target under the same key. Dates are copied by their time, replicable models
 * through replicate, collections of them element by element, and other lists as a new list of the
 * same elements.
 */
package com.syrobex.datamodels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Copies one property from a model to its replica without sharing mutable values. A null value is
 * copied as null.
 */
public class DataModelReplicationUtils {

    private DataModelReplicationUtils() {
    }

    public static <P extends ModelProperty> void replicateDate(DataModel<P> source, DataModel<P> target, P property) {
        Date date = (Date) source.getProperty(property);
        // A Timestamp or other Date subclass comes out as a plain Date with the same millisecond
        // time.
        target.setProperty(property, date == null ? null : new Date(date.getTime()));
    }

    public static <P extends ModelProperty> void replicateReplicableProperty(DataModel<P> source, DataModel<P> target, P property) {
        ReplicableDataModel value = (ReplicableDataModel) source.getProperty(property);
        target.setProperty(property, value == null ? null : value.replicate());
    }

    /**
     * Every element is replicated into a new list.
     */
    public static <P extends ModelProperty> void replicateReplicableDataModelCollection(DataModel<P> source, DataModel<P> target, P property) {
        Collection<?> values = (Collection<?>) source.getProperty(property);
        if (values == null) {
            target.setProperty(property, null);
            return;
        }
        // The result is always an ArrayList in the source's iteration order, whatever kind of
        // collection the source held.
        ArrayList<Object> replicas = new ArrayList<Object>(values.size());
        for (Object value : values) {
            // A non-null element that is not a ReplicableDataModel throws ClassCastException
            // before the target is touched.
            replicas.add(value == null ? null : ((ReplicableDataModel) value).replicate());
        }
        target.setProperty(property, replicas);
    }

    /**
     * The elements are shared: a new list holding the same elements is set on the target.
     */
    public static <P extends ModelProperty> void replicateList(DataModel<P> source, DataModel<P> target, P property) {
        Collection<?> values = (Collection<?>) source.getProperty(property);
        target.setProperty(property, values == null ? null : new ArrayList<Object>(values));
    }
}
