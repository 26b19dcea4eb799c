package com.syrobex.lib.serialization.protocol;

import java.util.List;

/**
 * Describes the API a service exposes and how its domain objects and exceptions map to transfer
 * classes and protocol class names.
 */
public interface ApplicationProtocol<T> extends Protocol {

    /**
     * @return The API described by this protocol
     */
    Class<T> getServiceApi();

    /**
     * @param className
     * @return true if the protocol knows the class between the protocol and IMS, the name may be different
     */
    boolean knows(String className);

    /**
     * There shouldn't be any need for the client or server to execute this. It's part of the protocol implementation.
     *
     * @param fullyQualifiedClassName
     * @return true if the protocol knows the class as an exception
     */
    boolean knowsException(String fullyQualifiedClassName);

    /**
     * Returns the transfer object for the given object.
     */
    Object getTransferObject(Object object);

    /**
     * @param className
     * @deprecated Use {@link ApplicationProtocol#resolveClassNameToProtocolClassName(String)} instead.
     */
    @Deprecated
    String resolveClassName(String className);

    /**
     * @param className
     * @return The class name interpreted by the protocol
     */
    String resolveClassNameToProtocolClassName(String className);

    /**
     * @param protocolClassName
     * @return The className in IMS
     */
    String resolveProtocolClassNameToClassName(String protocolClassName);

    /**
     * @return The transfer class for a concrete class
     */
    Class<?> getTransferClass(Class<?> clazz);

    /**
     * @return all the transfer classes used by the protocol
     */
    List<Class<?>> getTransferClasses();

    /**
     * @return The names of all classes that have a transfer class
     */
    List<String> getKnownClasses();

    /**
     * @return The names of all exceptions used in the protocol
     */
    List<String> getKnownExceptions();

    /**
     * @return The classes that need to be registered for readResolve()
     */
    List<Class<?>> getReadResolveClasses();

}
