/*
 * Implements a dynamic proxy handler that forwards each call on a CDS service interface to a
 * same-named public method on a backing implementation object. The CdsMethod annotation on the
 * interface method decides the mapping: static methods are forwarded unchanged, and instance
 * methods get the stored service id prepended as an extra ObjectId first argument. Failures thrown
 * by the implementation are unwrapped from reflection and rethrown as CdsWebServiceException, with
 * Axis fault messages mapped to more specific texts. The username and password are kept through
 * protected accessors and are not read by invoke.
 */
package com.syrobex.lib.mmodal;

import com.mmodal.cds.ObjectId;
import com.mmodal.cds.annotation.CdsMethod;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.axis.AxisFault;

/**
 * Web service invocation handler.
 *
 */
public class CdsWebService implements InvocationHandler {
    private Object wsCdsServiceImpl;    
    private String username;
    private String password;
    private ObjectId serviceId;
    
    protected CdsWebService(ObjectId serviceId, Object impl) {
        setServiceId(serviceId);
        setWsCdsServiceImpl(impl);
    }
    
    protected Object getWsCdsServiceImpl() {
        return this.wsCdsServiceImpl;
    }
    
    protected void setWsCdsServiceImpl(Object impl) {
        this.wsCdsServiceImpl = impl;
    }

    /**
     * Get username.
     *
     * @return String
     */
    protected String getUsername() {
        return username;
    }


    /**
     * Set username.
     *
     * @param username String
     */
    protected void setUsername(String username) {
        this.username = username;
    }

    /**
     * Get password.
     *
     * @return String
     */
    protected String getPassword() {
        return password;
    }


    /**
     * Set password.
     *
     * @param password String
     */
    protected void setPassword(String password) {
        this.password = password;
    }
    
    protected ObjectId getServiceId() {
        return serviceId;
    }
    
    protected void setServiceId(ObjectId xcdsId) {
        this.serviceId = xcdsId;
    }
    
    /**
     * Will forward duties of proxy onto the WsCdsService
     *
     * @param proxy Object
     * @param method java.lang.reflect.Method
     * @param args Object[]
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // A proxy passes null for a method with no arguments. An empty array keeps the copying
        // below uniform.
        if (args == null) {
            args = new Object[0];
        }

        CdsMethod annotation = method.getAnnotation(CdsMethod.class);
        Class<?>[] parameters = method.getParameterTypes();
        Object[] methodCallArgs;
        Class<?>[] methodParam;

        if (annotation.isStatic()) {
            // We take the easy route
            methodCallArgs = args;
            methodParam    = parameters;
        } else {
            // Modify the method call to an impl method instead, prepending
            // the service id to the arguments and parameter types
            methodCallArgs = new Object[args.length+1];
            methodCallArgs[0] = this.serviceId;

            methodParam = new Class[args.length+1];
            methodParam[0] = ObjectId.class;
            for (int i = 0; i < args.length; ++i) {
                methodCallArgs[i+1] = args[i];
                methodParam[i+1] = parameters[i];
            }
        }

        // getMethod matches only public methods with exactly these parameter types. If none
        // exists, NoSuchMethodException propagates without being wrapped.
        Method nativeMethod =
                this.wsCdsServiceImpl.getClass().getMethod(method.getName(), methodParam);

        try {
            return nativeMethod.invoke(this.wsCdsServiceImpl, methodCallArgs);
        } catch (InvocationTargetException ite) {
            // Checks go from most to least specific. A SecurityException text is looked for only
            // inside a RemoteException fault, and any other Axis fault falls through to the
            // generic message.
            Throwable t = ite.getTargetException();
            if (t instanceof AxisFault) {
                AxisFault af = (AxisFault) t;
                String str = af.getMessage();
                if (-1 != str.indexOf("SimpleDeserializer encountered a child element")) {
                    throw new CdsWebServiceException("WebService error, check the url to make sure it is valid", af);
                } else if (-1 != str.indexOf("java.rmi.RemoteException")) {
                    if (-1 != str.indexOf("java.lang.SecurityException")) {
                        throw new CdsWebServiceException("SecurityException thrown within the CDS server", af);
                    }
                    throw new CdsWebServiceException("WebService error occurred within the CDS server", af);
                } else if (-1 != str.indexOf("java.net.ConnectException")) {
                    throw new CdsWebServiceException("WebService error - problem establishing the connection, check the url", af);
                } else if (-1 != str.indexOf("(503)Service Temporarily Unavailable")) {
                    throw new CdsWebServiceException("WebService error - CDS server returned http (503)Service Temporarily Unavailable", af);
                }
                throw new CdsWebServiceException("WebService error", af);
            }
            // Failures from the implementation that are not Axis faults keep the original
            // exception as the cause.
            throw new CdsWebServiceException(ite.getTargetException());
        }
    }   
}
