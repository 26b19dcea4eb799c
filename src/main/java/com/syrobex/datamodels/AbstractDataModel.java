/*
 * Implements property access by reflection on the subclass's public accessors. Each call validates
 * the key, builds the accessor name from property.getName(), searches the public methods and
 * invokes the match. Setting reads the old value through the getter first, then calls the setter,
 * then fires a change event carrying the old value and the newly read one.
 */
package com.syrobex.datamodels;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A DataModel whose values live in bean accessors: a property named "CaseId" is read through
 * getCaseId() (or isCaseId()) and written through setCaseId(value).
 */
public abstract class AbstractDataModel<P extends ModelProperty> extends ObservableDataModel<P> {

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(P property) throws IllegalArgumentException {
        validateProperty(this, property);
        Method getter = findMethod("get" + property.getName(), 0);
        if (getter == null) {
            getter = findMethod("is" + property.getName(), 0);
        }
        if (getter == null) {
            throw new IllegalArgumentException("No getter for property " + property.getName() + " in " + getClass().getName());
        }
        return (T) invoke(getter);
    }

    /**
     * Fires a change event carrying the value read before the setter ran.
     */
    @Override
    public void setProperty(P property, Object value) throws IllegalArgumentException {
        validateProperty(this, property);
        Method setter = findMethod("set" + property.getName(), 1);
        if (setter == null) {
            throw new IllegalArgumentException("No setter for property " + property.getName() + " in " + getClass().getName());
        }
        // Read before the setter runs so the event can carry the prior value; as a result, a
        // property with a setter but no getter fails here before anything is written.
        Object oldValue = getProperty(property);
        // Values are not converted: a value the setter's parameter cannot take, or null for a
        // primitive parameter, makes Method.invoke throw IllegalArgumentException.
        invoke(setter, value);
        firePropertyChange(property, oldValue);
    }

    private Method findMethod(String name, int parameterCount) {
        // getMethods lists only public methods, inherited ones included, so a non-public accessor
        // is never found. Among overloads with the right parameter count, the first one returned
        // wins, and that order is unspecified.
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                return method;
            }
        }
        return null;
    }

    private Object invoke(Method method, Object... args) {
        try {
            return method.invoke(this, args);
        }
        catch (InvocationTargetException e) {
            // Unchecked exceptions from the accessor pass through unchanged; checked ones, and
            // lack of access, become IllegalArgumentException.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalArgumentException(e.getCause());
        }
        catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
