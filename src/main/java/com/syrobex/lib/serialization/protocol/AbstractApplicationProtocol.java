/*
 * Registry that a subclass fills through the protected add methods. It records which domain
 * classes map to which transfer classes, which names those transfer classes carry in the protocol,
 * which exception class names are allowed, and which classes need readResolve registration.
 * Serialization code then asks whether a class is known and builds transfer objects by calling the
 * transfer class's constructor with the domain object. It also translates class names in both
 * directions through a pair of inverse maps. addTransferClass and setNewClassName reject
 * duplicates with IllegalStateException, while getTransferClass and getTransferObject throw
 * IllegalArgumentException for unknown classes.
 */
package com.syrobex.lib.serialization.protocol;

import DataStructures.CollectionUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.InsufficientPrivilegeException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public abstract class AbstractApplicationProtocol<T> implements ApplicationProtocol<T> {

    /**
     * Keyed by domain class name; the TreeMap keeps keys sorted, so getKnownClasses and
     * getTransferClasses come out in name order.
     */
    private final Map<String, Class<?>> mTransferClassesByClassName = new TreeMap<>();
    /**
     * mNewClassNames maps a protocol name to the transfer class's real name and mOldClassNames
     * holds the inverse; setNewClassName fills both together.
     */
    private final Map<String, String> mNewClassNames = new HashMap<>();
    private final Map<String, String> mOldClassNames = new HashMap<>();
    /**
     * Insertion-ordered, so getKnownExceptions lists the defaults first.
     */
    private final Set<String> mExceptions = new LinkedHashSet<>();
    private final Set<Class<?>> mReadResolveClasses = new HashSet<>();

    /** The exceptions that every protocol knows by default. */
    public static final ImmutableList<Class<? extends ServiceException>> DEFAULT_EXCEPTIONS = ImmutableList.of(
            ServiceException.class, AuthorizationException.class, InsufficientPrivilegeException.class,
            CommunicationException.class, UnsupportedProtocolException.class);

    public AbstractApplicationProtocol() {
        // Each instance starts out knowing the five default exception names.
        DEFAULT_EXCEPTIONS.forEach(this::addException);
    }

    /** @deprecated Use {@link #addUnversionedTransferClass(Class, Class)} or
     *             {@link #addNewVersionOfTransferClass(Class, Class, Class)}. */
    @Deprecated
    protected final void addTransferClass(final Class<?> clazz, final Class<?> transferClass) {
        String className = clazz.getName();
        // A domain class may have only one transfer class; a second registration throws
        // IllegalStateException.
        Preconditions.checkState(!mTransferClassesByClassName.containsKey(className),
                "Can't add two tranfer classes for the same domain object: " + getName());
        mTransferClassesByClassName.put(clazz.getName(), transferClass);
    }

    protected final void addUnversionedTransferClass(final Class<?> clazz, final Class<?> transferClass) {
        addTransferClass(clazz, transferClass);
        // Example: Foo with FooTransferObject1 registers Foo, then maps protocol name
        // FooTransferObject to FooTransferObject1 and back, so the class is named in the protocol
        // without its version suffix.
        setNewClassName(transferClass, removeVersion(transferClass.getName()));
    }

    /**
     * @return A version of this class name without the suffixed version number (<code>FooTransferObject1</code>
     *         transforms to <code>FooTransferObject</code>)
     */
    private static String removeVersion(final String transferClassName) {
        Objects.requireNonNull(transferClassName);
        int[] ints = transferClassName.codePoints().toArray();

        final int lastCharIndex = ints.length - 1;
        // The name must end in a digit; otherwise IllegalStateException is thrown.
        Preconditions.checkState(Character.isDigit(ints[lastCharIndex]),
                "A transferClass should end with a version number. This TransferClassName does not: " + transferClassName);
        // Example: a.FooTransferObject12 has its last non-digit at the final t, so the substring
        // keeps a.FooTransferObject.
        return transferClassName.substring(0, findLastNonNumericIndex(ints, lastCharIndex) + 1);
    }

    private static int findLastNonNumericIndex(final int[] ints, final int lastCharIndex) {
        for (int i = lastCharIndex; i >= 0; i--) {
            if (!Character.isDigit(ints[i])) {
                return i;
            }
        }
        // Reached only when every code point is a digit; the caller then keeps just the first
        // character.
        return 0;
    }

    protected void addReadResolveClass(final Class<?> clazz) {
        // Checked only when assertions are enabled; the set silently ignores a class added twice.
        assert !clazz.isInterface();
        mReadResolveClasses.add(clazz);
    }

    /** @deprecated Use {@link #DEFAULT_EXCEPTIONS} instead. */
    @Deprecated
    protected void addException(final Class<?> clazz) {
        mExceptions.add(clazz.getName());
    }

    /**
     * Returns the protocol {@link String} name from the internal representation (Domain object).
     */
    @Override
    public String resolveClassNameToProtocolClassName(final String className) {
        return resolve(mOldClassNames, className);
    }

    /**
     * Names with no mapping are returned unchanged, so unversioned classes need no registration
     * here.
     */
    private static String resolve(final Map<String, String> classNames, final String className) {
        final String resolved = classNames.get(className);
        return resolved == null ? className : resolved;
    }

    /**
     * Returns the {@link String} name of the transfer object from the protocol name in order to
     * know which transfer object to de-serialize to.
     */
    @Override
    public String resolveProtocolClassNameToClassName(final String protocolClassName) {
        return resolve(mNewClassNames, protocolClassName);
    }

    protected final void setNewClassName(final Class<?> clazz, final String newClassName) {
        // The new name must differ from the class name, and each side may be mapped only once,
        // which keeps the two maps exact inverses.
        Preconditions.checkState(!clazz.getName().equals(newClassName));
        Preconditions.checkState(!mNewClassNames.containsKey(newClassName), newClassName + " has been already added.");
        Preconditions.checkState(!mOldClassNames.containsKey(clazz.getName()), clazz.getName() + " has been already added.");
        mNewClassNames.put(newClassName, clazz.getName());
        mOldClassNames.put(clazz.getName(), newClassName);
    }

    protected final void addNewVersionOfTransferClass(final Class<?> oldClass, final Class<?> newClass,
            Class<?> newTransferClass) {
        // The name mapping is checked first, so a name clash stops the call before the old domain
        // class is registered.
        setNewClassName(newTransferClass, newClass.getName());
        addTransferClass(oldClass, newTransferClass);
    }

    protected final void addNewVersionOfTransferClass(final Class<?> oldClass, final String newClassName,
            Class<?> newTransferClass) {
        setNewClassName(newTransferClass, newClassName);
        addTransferClass(oldClass, newTransferClass);
    }

    @Override
    public String getName() {
        return ProtocolUtils.getName(this);
    }

    @Override
    public String getMajorVersion() {
        return ProtocolUtils.getMajorVersion(this);
    }

    @Override
    public List<String> getKnownClasses() {
        // Returns domain class names, the map keys, not transfer class names.
        return new ArrayList<String>(mTransferClassesByClassName.keySet());
    }

    @Override
    public List<String> getKnownExceptions() {
        return new ArrayList<>(mExceptions);
    }

    @Override
    public List<Class<?>> getReadResolveClasses() {
        return CollectionUtilities.finalList(mReadResolveClasses);
    }

    @Override
    public List<Class<?>> getTransferClasses() {
        return new ArrayList<>(mTransferClassesByClassName.values());
    }

    @Override
    public boolean knows(String className) {
        // Matches domain class names only; transfer class names and protocol names are not found
        // here.
        return mTransferClassesByClassName.containsKey(className);
    }

    @Override
    public boolean knowsException(String className) {
        return mExceptions.contains(className);
    }

    @Override
    public Class<?> getTransferClass(final Class<?> clazz) {
        if (!knows(clazz.getName())) {
            throw new IllegalArgumentException(
                    "Class " + clazz.getName() + " is unknown to Protocol " + getName());
        }
        return mTransferClassesByClassName.get(clazz.getName());
    }

    @Override
    public Object getTransferObject(final Object object) {
        final String className = object.getClass().getName();
        if (!knows(className)) {
            throw new IllegalArgumentException("Class " + className + "is unknown to Protocol " + getName());
        }
        Class transferClass = mTransferClassesByClassName.get(className);
        try {
            // The transfer class needs a public constructor whose single parameter type is exactly
            // the object's runtime class. Any failure, including an exception thrown by that
            // constructor, is logged and rethrown as IllegalArgumentException.
            return transferClass.getConstructor(object.getClass()).newInstance(object);
        } catch (Exception e) {
            final String msg = "Cannot create transfer object for class " + object.getClass();
            DebugManager.getDefault().printException(msg, e);
            throw new IllegalArgumentException(msg, e);
        }
    }

    @Override
    public String resolveClassName(String className) {
        // Tries the protocol-to-class map first, then the inverse, so it translates either way:
        // FooTransferObject gives FooTransferObject1 and FooTransferObject1 gives
        // FooTransferObject.
        if (mNewClassNames.containsKey(className)) {
            return mNewClassNames.get(className);
        } else if (mOldClassNames.containsKey(className)) {
            return mOldClassNames.get(className);
        } else {
            return className;
        }
    }

}
