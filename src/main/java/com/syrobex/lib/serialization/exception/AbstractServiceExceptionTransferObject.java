/*
 * Carries a ServiceException's message, stack trace and cause in a transfer object and rebuilds
 * the exception from them. It can also compare two such exceptions. A subclass supplies
 * readResolvePrivate to create the concrete exception, and readResolve then restores the three
 * shared fields on it. Equality first compares the class, message, stack trace and cause chain. It
 * then calls areExtraFieldsEqual, whose default version refuses any exception class that declares
 * instance fields of its own.
 */
package com.syrobex.lib.serialization.exception;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.serialization.transferobject.test.DomainObjectsEqual;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.tools.lib.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Objects;

public abstract class AbstractServiceExceptionTransferObject<E extends ServiceException>
        implements DomainObjectsEqual<E> {

    private String mMessage;
    private StackTraceElement[] mStackTrace;
    private Throwable mCause;

    public AbstractServiceExceptionTransferObject() {
        // Default constructor for Deserialization
    }

    public AbstractServiceExceptionTransferObject(E e) {
        mMessage = e.getMessage();
        mStackTrace = e.getStackTrace();
        mCause = e.getCause();
    }

    public E readResolve() {
        E result = readResolvePrivate();
        try {
            // Throwable has no setter for its message, so the private detailMessage field is
            // written by reflection; any reflective failure becomes an IllegalStateException.
            ReflectionUtils.setPrivateMember(result, "detailMessage", mMessage);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to set detailMessage on exception", e);
        }
        // initCause succeeds only once, so readResolvePrivate must return an exception whose cause
        // has not been set yet, or this line throws IllegalStateException.
        result.initCause(mCause);
        result.setStackTrace(mStackTrace);
        return result;
    }

    protected abstract E readResolvePrivate();

    @Override
    public final boolean areDomainObjectsEqual(E expected, E actual) {
        if (!areThrowableEqual(expected, actual)) {
            return false;
        }
        // Reaching here with a null expected means both were null, since areThrowableEqual returns
        // true for a null only when the other is null too.
        if (expected == null) {
            return true;
        }

        return areExtraFieldsEqual(expected, actual);
    }

    /**
     * Override this method to add custom checks (recursively) on the <b>expected</b> object.
     *
     * @param expected
     *            the returned transfer object
     * @param actual
     *            the recreated service exception transfer to check (not null)
     * @return true if the custom fields are equal
     */
    protected boolean areExtraFieldsEqual(E expected, E actual) {
        checkFields(expected.getClass());
        return true;
    }

    private static <S extends Throwable, T extends Throwable> boolean areThrowableEqual(final S expected,
            final T actual) {
        if (expected == null && actual == null) {
            return true;

        } else if (expected == null || actual == null) {
            return false;
        }
        // Stack traces are compared element by element, and causes are compared recursively by the
        // same rules down the whole chain.
        return Objects.equals(expected.getClass(), actual.getClass()) && //
                Objects.equals(expected.getMessage(), actual.getMessage()) && //
                Arrays.equals(expected.getStackTrace(), actual.getStackTrace()) && //
                areThrowableEqual(expected.getCause(), actual.getCause());
    }

    private static void checkFields(Class<? extends Throwable> clazz) {
        // Stops at ServiceException itself or any of its supertypes, so only fields declared in
        // its subclasses are checked.
        if (clazz.isAssignableFrom(ServiceException.class)) {
            return;
        }
        // Example: an exception that adds a non-static, non-transient int code field makes this
        // list non-empty, and the check below throws; serialVersionUID is static and is ignored.
        final ImmutableList<Field> fields = extractMemberFields(clazz);
        Preconditions.checkState(fields.isEmpty(),
                "Your exception's transfer class needs to implement areExtraFieldsEqual(...) "
                        + "from AbstractServiceExceptionTransferObject.\n"
                        + "Your exception contains fields that the framework doesn't know to compare: \n    "
                        + fields + "\nfrom: " + clazz.getName());
        // Walks one superclass up, so every class between the concrete exception and
        // ServiceException must declare no such fields.
        checkFields((Class<? extends Throwable>) clazz.getSuperclass());
    }

    private static ImmutableList<Field> extractMemberFields(final Class<?> clazz) {
        return Arrays.asList(clazz.getDeclaredFields()).stream()
                .filter(field -> !Modifier.isTransient(field.getModifiers()))
                .filter(field -> !Modifier.isStatic(field.getModifiers())).collect(CollectorsUtils.toImmutableList());
    }

}
