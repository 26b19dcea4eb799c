package com.syrobex.lib.com32bridge;

import ezjcom.JComException;
import ezjcom.JComVariant;

/**
 * The class used to gain access to 3rd party COM libraries in the Com32Server framework.
 *
 * This class provides methods for getting and putting properties from the COM object and methods for invoking
 * methods on the 3rd party COM library.
 */
public abstract class AbstractCom32ServerObject {

    private final String mInterfaceIid;
    private final String mCoClassIid;
    /**
     * Null when the COM class raises no events; connect and disconnect then skip event
     * registration and removal.
     */
    private final AbstractCom32ServerEventObject<?> mEventHandler;

    /**
     * Constructor
     *
     * @param coClassIid the COM unique identifier for the CoClass that you wish to gain access to.
     * @param interfaceIid the COM unique identifier for the interface on the class.
     */
    protected AbstractCom32ServerObject(final String coClassIid, final String interfaceIid) {
        // No event handler, so no callbacks are registered for this CoClass.
        this(coClassIid, interfaceIid, null);
    }

    /**
     * Constructor
     *
     * @param coClassIid the COM unique identifier for the CoClass that you wish to gain access to.
     * @param interfaceIid the COM unique identifier for the interface on the class.
     * @param eventHandler Handler for events originating from this COM class, can be null.
     */
    protected AbstractCom32ServerObject(final String coClassIid, final String interfaceIid,
                                        final AbstractCom32ServerEventObject<?> eventHandler) {
        mCoClassIid = coClassIid;
        mInterfaceIid = interfaceIid;
        mEventHandler = eventHandler;
    }

    /**
     * Connect to a COM object.
     */
    public final void connect() throws JComException {
        // The first call on any object lazily starts the shared Com32Server; off Windows this
        // throws IllegalStateException.
        Com32ServerInstance.createConnectionToThirdPartyObject(this, mEventHandler, false);
    }

    /**
     * Connect to an already active COM object.
     */
    public final void connectToActiveInstance() throws JComException {
        // Attaches to a COM object that is already running instead of creating a new one.
        Com32ServerInstance.createConnectionToThirdPartyObject(this, mEventHandler, true);
    }

    /**
     * Disconnect from a COM object previously connected to with a call to {@link AbstractCom32ServerObject#connect}.
     */
    public final void disconnect() throws JComException {
        // Event callbacks are removed by CoClass IID, so disconnecting also drops any callbacks
        // another object registered under the same IID.
        Com32ServerInstance.removeConnectionToThirdPartyObject(this, mEventHandler);
    }

    /**
     * Get the CoClassIid for this interface.
     *
     * @return The CoClassIid.
     */
    public final String getCoClassIid() {
        return mCoClassIid;
    }

    /**
     * The Interface IID for this interface.
     *
     * @return The interface IID.
     */
    public final String getInterfaceIid() {
        return mInterfaceIid;
    }

    /**
     * Directly invoke a method on the underlying COM object.
     *
     * @param methodName Name of the method to invoke
     * @param arguments List of arguments to the method, can be null
     * @return The result of the method invocation.
     */
    protected JComVariant invokeMethod(final String methodName, final JComVariant... arguments) throws JComException {
        // A null or empty argument list both go to the no-argument call. An array passed
        // explicitly with three or more elements comes back reversed, because invokeMethodN
        // reverses it in place.
        if (arguments == null || arguments.length == 0) {
            return invokeMethodWithNoArguments(methodName);
        } else if (arguments.length == 1) {
            return invokeMethodWithOneArgument(methodName, arguments[0]);
        } else if (arguments.length == 2) {
            return invokeMethodWithTwoArguments(methodName, arguments[0], arguments[1]);
        } else {
            // Three or more arguments go through invokeMethodN, which sends them last-first.
            return invokeMethodWithNArguments(methodName, arguments);
        }
    }

    /**
     * Directly invoke a method on the underlying COM object with no parameters.
     *
     * @param methodName Name of the method to invoke.
     * @return The result of the method invocation.
     */
    protected final JComVariant invokeMethodWithNoArguments(final String methodName) throws JComException {
        // Calls, gets and puts address the COM object only by its CoClass IID; the interface IID
        // is used only when connecting.
        return Com32ServerInstance.invokeMethod0(this, methodName);
    }

    /**
     * Directly invoke a method on the underlying COM object with one parameter.
     *
     * @param methodName Name of the method to invoke.
     * @param argument parameter to the method.
     * @return The result of the method invocation.
     */
    private final JComVariant invokeMethodWithOneArgument(final String methodName, final JComVariant argument)
            throws JComException {
        return Com32ServerInstance.invokeMethod1(this, methodName, argument);
    }

    /**
     * Directly invoke a method on the underlying COM object with two parameters.
     *
     * @param methodName Name of the method to invoke.
     * @param argument1 first parameter to the method.
     * @param argument2 second parameter to the method.
     * @return The result of the method invocation.
     */
    private final JComVariant invokeMethodWithTwoArguments(final String methodName, final JComVariant argument1,
                                                           final JComVariant argument2) throws JComException {
        return Com32ServerInstance.invokeMethod2(this, methodName, argument1, argument2);
    }

    /**
     * Directly invoke a method on the underlying COM object with any number of parameters.
     *
     * @param methodName Name of the method to invoke.
     * @param arguments list of parameters to the method.
     * @return The result of the method invocation.
     */
    private final JComVariant invokeMethodWithNArguments(final String methodName, final JComVariant[] arguments)
            throws JComException {
        return Com32ServerInstance.invokeMethodN(this, methodName, arguments);
    }

    /**
     * Get a property from the underlying COM object.
     *
     * @param propertyName name of the property to get.
     * @return The property value from the COM object represented in JComVariant form.
     */
    protected final JComVariant getProperty(final String propertyName) throws JComException {
        return Com32ServerInstance.getProperty(this, propertyName);
    }

    /**
     * Set a property on the underlying COM object.
     *
     * @param propertyName name of the property to set.
     * @param value new value for the property, in JComVariant form.
     */
    protected final void putProperty(final String propertyName, final JComVariant value) throws JComException {
        Com32ServerInstance.putProperty(this, propertyName, value);
    }

}
