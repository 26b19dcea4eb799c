/*
 * Overlays a local map on a wrapped model: reads check the map first and fall back to the wrapped
 * model, while writes go only to the map and fire events from this wrapper. Changes made directly
 * to the wrapped model fire nothing here.
 */
package com.syrobex.datamodels;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Stands in front of another model. Values set here are kept here and hide the wrapped model's
 * values; the wrapped model itself is never changed.
 */
public class WrappedDataModel extends ObservableDataModel<ModelProperty> {
    private final DataModel mWrapped;
    /**
     * Keyed by the property objects, so lookups rely on their equals and hashCode; once a key is
     * set it stays local, even with a null value.
     */
    private final Map<ModelProperty, Object> mLocalValues = new HashMap<ModelProperty, Object>();

    public WrappedDataModel(DataModel wrapped) {
        mWrapped = wrapped;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(ModelProperty property) throws IllegalArgumentException {
        // Uses containsKey rather than a null check, so a locally set null hides the wrapped
        // value.
        if (mLocalValues.containsKey(property)) {
            return (T) mLocalValues.get(property);
        }
        return (T) mWrapped.getProperty(property);
    }

    @Override
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        // Stays null when the wrapped model rejects the key, so the first local write of a new
        // property fires with null as the old value.
        Object oldValue = null;
        try {
            oldValue = getProperty(property);
        }
        catch (IllegalArgumentException e) {
            // The wrapped model does not know the property; it is only held here.
        }
        // No validation or conversion: any key and any value are accepted.
        mLocalValues.put(property, value);
        firePropertyChange(property, oldValue);
    }

    /**
     * The wrapped model's properties followed by those set only here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<ModelProperty> getProperties() {
        Collection<ModelProperty> properties = new LinkedHashSet<ModelProperty>(mWrapped.getProperties());
        properties.addAll(mLocalValues.keySet());
        return properties;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + mWrapped + ", " + mLocalValues + "]";
    }
}
