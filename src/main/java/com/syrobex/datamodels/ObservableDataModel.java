/*
 * Base class that gives models listener support by delegating to an AdvancedPropertyChangeSupport,
 * which names the model as the event source. Listeners register for all properties or for one,
 * strongly or weakly, keyed by property name. Subclasses call firePropertyChange after a change;
 * it reads the new value back through getProperty, so events show what the model now reports
 * rather than what was passed in.
 */
package com.syrobex.datamodels;

import java.beans.PropertyChangeListener;

/**
 * A DataModel that tells its listeners when a property changes. Events carry the property's name,
 * the value before the change and the value getProperty returns after it.
 */
public abstract class ObservableDataModel<P extends ModelProperty> implements DataModel<P> {
    private final AdvancedPropertyChangeSupport mChangeSupport = new AdvancedPropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(ModelProperty property, PropertyChangeListener listener) {
        // Keyed by getName, so two property objects with the same name share their listeners.
        mChangeSupport.addPropertyChangeListener(property.getName(), listener);
    }

    /**
     * The model holds the listener weakly, so registering does not keep the listener alive.
     */
    public void addWeakPropertyChangeListener(PropertyChangeListener listener) {
        mChangeSupport.addWeakPropertyChangeListener(listener);
    }

    public void addWeakPropertyChangeListener(ModelProperty property, PropertyChangeListener listener) {
        mChangeSupport.addWeakPropertyChangeListener(property.getName(), listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // Removes both a strong registration and any weak wrapper of the listener.
        mChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(ModelProperty property, PropertyChangeListener listener) {
        mChangeSupport.removePropertyChangeListener(property.getName(), listener);
    }

    /**
     * Fires unless the old and the current value are equal and not null.
     */
    protected void firePropertyChange(P property, Object oldValue) {
        // Call this only after the change is applied. Called earlier, it would report the old
        // value as the new one, and the event would be suppressed whenever that value is non-null.
        mChangeSupport.firePropertyChange(property.getName(), oldValue, getProperty(property));
    }

    /**
     * Throws IllegalArgumentException unless the property is one of the model's properties.
     */
    protected static void validateProperty(DataModel<?> model, ModelProperty property) throws IllegalArgumentException {
        if (property == null) {
            throw new IllegalArgumentException("Property is null");
        }
        // getProperties is called on every validation, so its cost is paid on each get and set of
        // AbstractDataModel.
        if (!model.getProperties().contains(property)) {
            throw new IllegalArgumentException("Unknown property " + property.getName() + " for " + model.getClass().getName());
        }
    }
}
