/*
 * Dispatch interface through which Java reaches COM objects hosted by the Com32Server: every call
 * names its target object by co-class id, covering connecting or attaching, event registration,
 * method calls, property access and teardown.
 */
package com.syrobex.lib.com32bridge.ezjcom;

import ezjcom.JComException;
import ezjcom.JComVariant;

/**
 * Dispatch interface of the Com32Server COM class (EZ JCom wrapper). The server hosts third-party
 * COM objects in a 32-bit process and relays calls to them by co-class id.
 */
public interface ICom32Server {

   void connectToInterface(String coClassIid, String interfaceIid) throws JComException;

   void connectToActiveInstance(String coClassIid, String interfaceIid) throws JComException;

   void registerToInterfaceEvents(String coClassIid, String eventIid) throws JComException;

   void disconnectFromInterface(String coClassIid) throws JComException;

   void clearAllConnections() throws JComException;

   void shutdown() throws JComException;

   /**
    * invokeMethod0, 1 and 2 take exactly that many arguments, and invokeMethodN takes any number
    * in an array; every result comes back as a JComVariant.
    */
   JComVariant invokeMethod0(String coClassIid, String methodName) throws JComException;

   JComVariant invokeMethod1(String coClassIid, String methodName, JComVariant param0) throws JComException;

   JComVariant invokeMethod2(String coClassIid, String methodName, JComVariant param0, JComVariant param1)
         throws JComException;

   JComVariant invokeMethodN(String coClassIid, String methodName, JComVariant[] params) throws JComException;

   JComVariant getProperty(String coClassIid, String propertyName) throws JComException;

   void putProperty(String coClassIid, String propertyName, JComVariant value) throws JComException;
}
