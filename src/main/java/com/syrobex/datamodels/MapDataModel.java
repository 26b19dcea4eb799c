/*
 * Keeps a model's property values in a HashMap keyed by property. setProperty checks the property
 * through the superclass's validateProperty and the value type here, then stores the value or
 * removes the entry for null, and reports the change with the old value. equals and hashCode go
 * through getProperties() and getProperty, so an absent value acts like null. The dump methods
 * build sorted text, and the deep variant recurses into nested models and into collections of
 * models.
 */
package com.syrobex.datamodels;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class MapDataModel<P extends ModelProperty> extends ObservableDataModel<P> {
    /**
     * A key that is absent means the value is null; no entry is ever stored with a null value.
     */
    private Map<P, Object> mValues = new HashMap<P, Object>();

    @Override
    public void setProperty(P prop, Object value) throws IllegalArgumentException {
        validateProperty(this, prop);
        // Both checks run before anything changes, so a rejected value leaves the map as it was
        // and fires no event.
        validateType(prop, value);

        // The old value is read before the write so the change event can carry it.
        Object oldValue = getProperty(prop);

        // Setting null removes the key, so dumpDataModel, which reads the map directly, leaves out
        // that property.
        if (value == null) {
            mValues.remove(prop);
        }
        else {
            mValues.put(prop, value);
        }

        firePropertyChange(prop, oldValue);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(P prop) throws IllegalArgumentException {
        validateProperty(this, prop);
        return (T) mValues.get(prop);
    }

    /**
     * Null always passes, because it means clear. Otherwise the value's runtime class must be the
     * declared class or a subtype of it: a Number property accepts an Integer, but an Integer
     * property rejects a Long.
     */
    private void validateType(P prop, Object value) {
        if (value == null) {
            return;
        }

        Class<?> propClass = prop.getValueClass();
        Class<?> valueClass = value.getClass();

        boolean assignable = propClass.isAssignableFrom(valueClass);

        if (!assignable) {
            throw new IllegalArgumentException("Property type: " + propClass + " is not compatible with type: " + valueClass);
        }
    }

    @Override
    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();

        // Each property and its current value are mixed in, with null standing for an absent
        // value, the same way equals compares them.
        for (P prop : getProperties()) {
            hashCodeBuilder.append(prop);
            hashCodeBuilder.append((Object) getProperty(prop));
        }

        return hashCodeBuilder.toHashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // The runtime classes must match exactly, so a subclass instance is never equal to its
        // parent class.
        if (getClass() != obj.getClass()) {
            return false;
        }

        DataModel<P> other = (DataModel<P>) obj;
        final EqualsBuilder equalsBuilder = new EqualsBuilder();

        // Values are compared for each property this model lists, and the loop returns false at
        // the first mismatch.
        for (P prop : getProperties()) {
            Object myVal = getProperty(prop);
            Object otherVal = other.getProperty(prop);

            equalsBuilder.append(myVal, otherVal);

            if (!equalsBuilder.isEquals()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only the entries stored in the map appear, each as "property=value" with the property shown
     * by its description or name; the strings are sorted with the default-locale Collator, so the
     * order follows locale text rules.
     */
    public String dumpDataModel() {
        List<String> propValues = Lists.newArrayList();

        for (Map.Entry<P, Object> entry : mValues.entrySet()) {
            propValues.add(entry.toString());
        }

        Collections.sort(propValues, Collator.getInstance());

        return propValues.toString();
    }

    public String deepDumpDataModel() {
        return deepDumpDataModel(this);
    }

    /**
     * Dumps the data model recursively. The level of recursion is decided by what the values hold. If the data model
     * has another data model as a property and that data model has another data model etc etc, it will follow it all
     * the way.
     */
    public static <P extends ModelProperty> String deepDumpDataModel(MapDataModel<P> dataModel) {
        // Null values are dropped before formatting. A model Foo holding age=3 and a nested Bar
        // with x=1 dumps as "Foo [age=3, child=Bar [x=1]]", with the entries sorted by Collator.
        List<String> sb = dataModel.getProperties().stream().map(p -> new MapDataModelValue<>(p, dataModel.getProperty(p)))
            .filter(v -> v.mValue != null).map(v -> v.mProperty + "=" + deepDumpValue(v.mValue)).collect(Collectors.toList());

        Collections.sort(sb, Collator.getInstance());

        return dataModel.getClass().getSimpleName() + " " + sb.toString();
    }

    /**
     * Nested models recurse through deepDumpDataModel and collections go through
     * deepDumpCollection; any other value uses its string form.
     */
    private static String deepDumpValue(Object aValue) {
        if (aValue instanceof MapDataModel) {
            return deepDumpDataModel((MapDataModel<? extends ModelProperty>)aValue);
        }
        else if (aValue instanceof Collection<?>) {
            return deepDumpCollection((Collection<?>) aValue);
        }
        
        return aValue + "";
    }
    
    @SuppressWarnings("unchecked")
    private static String deepDumpCollection(Collection<?> aCollection) {
        // Only the first element is checked: if it is a model, the whole collection is treated as
        // a list of models; empty collections and other collections print with their own toString.
        if (!aCollection.isEmpty() && aCollection.iterator().next() instanceof MapDataModel<?>) {
            // Guava's ImmutableList.copyOf rejects null elements.
            ImmutableList<MapDataModel<ModelProperty>> aCollectionAsDataModelList = ImmutableList.copyOf((Collection<MapDataModel<ModelProperty>>) aCollection);
            return deepDumpDataModel(aCollectionAsDataModelList);
        }
        
        return aCollection.toString();
    }
    
    /**
     * Each model is dumped on its own and the results are sorted, so the input order is lost:
     * dumps "B [..]" and "A [..]" come out as "[A [..], B [..]]".
     */
    public static <P extends ModelProperty> String deepDumpDataModel(ImmutableList<? extends MapDataModel<P>> aDataModelList) {
        List<String> strings = aDataModelList.stream().map(p -> MapDataModel.deepDumpDataModel(p)).collect(Collectors.toList());

        Collections.sort(strings, Collator.getInstance());

        return strings.toString();
    }
}
