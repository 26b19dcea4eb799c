/*
 * Combines models into one view: reads walk the list in order and stop at the first non-null
 * value, writes always go to the first model, and getProperties is the union of all keys. Events
 * fire only for writes made through this composite, because it does not listen to the models
 * inside it.
 */
package com.syrobex.datamodels;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Reads through several models in order: a property's value is the first non-null value that one
 * of them holds, so earlier models take precedence. A model that does not know a property is
 * skipped.
 */
public class CompositeDataModel extends ObservableDataModel<ModelProperty> {
    private final List<DataModel> mModels;

    public CompositeDataModel(DataModel... models) {
        // Arrays.asList is backed by the caller's array. With no models, reads return null and
        // setProperty fails with an IndexOutOfBoundsException.
        mModels = Arrays.asList(models);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(ModelProperty property) throws IllegalArgumentException {
        for (DataModel model : mModels) {
            Object value;
            try {
                value = model.getProperty(property);
            }
            catch (IllegalArgumentException e) {
                // A model that rejects the key counts as not holding it; no validation happens
                // here, so an unknown property reads as null.
                continue;
            }
            // Null falls through: if the first model holds CaseId null and the second holds "7",
            // the read gives "7".
            if (value != null) {
                return (T) value;
            }
        }
        return null;
    }

    /**
     * Writes to the first model, which then takes precedence when the property is read.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        Object oldValue = getProperty(property);
        // Writing null here lets a later model's value show through, and the event then carries
        // that value as the new one.
        mModels.get(0).setProperty(property, value);
        firePropertyChange(property, oldValue);
    }

    /**
     * Every property of every model, each once.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<ModelProperty> getProperties() {
        // LinkedHashSet keeps first-seen order and drops keys equal to ones already added.
        Collection<ModelProperty> properties = new LinkedHashSet<ModelProperty>();
        for (DataModel model : mModels) {
            properties.addAll(model.getProperties());
        }
        return properties;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + mModels;
    }
}
