/*
 * Declares the JAX-WS contract for three remote operations. A JAX-WS runtime turns each method
 * into a SOAP call, with the request and response wrapped in the wrapper classes named on that
 * method. Parameters are sent as unqualified elements named arg0 and arg1, and results come back
 * unqualified, because each targetNamespace here is empty.
 */
package com.ge.med.awclient;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The service name and namespace must match the server's WSDL, or the generated proxy's operations
 * will not bind.
 */
@WebService(targetNamespace = "http://service.web.awe.med.ge.com/", name = "AWWebService")
public interface AWWebService {

    @WebMethod
    @ResponseWrapper(localName = "getMetaDataResponse", targetNamespace = "http://service.web.awe.med.ge.com/", className = "com.ge.med.awclient.GetMetaDataResponse")
    @RequestWrapper(localName = "getMetaData", targetNamespace = "http://service.web.awe.med.ge.com/", className = "com.ge.med.awclient.GetMetaData")
    @WebResult(targetNamespace = "")
    public java.util.List<java.lang.String> getMetaData(
        @WebParam(name = "arg0", targetNamespace = "")
        java.util.List<java.lang.String> arg0
    );

    /**
     * Sends an AvailableData payload plus a boolean flag and returns the server's boolean reply;
     * the payload type sits in a different XML namespace from this service.
     */
    @WebMethod
    @ResponseWrapper(localName = "notifyDataAvailableResponse", targetNamespace = "http://service.web.awe.med.ge.com/", className = "com.ge.med.awclient.NotifyDataAvailableResponse")
    @RequestWrapper(localName = "notifyDataAvailable", targetNamespace = "http://service.web.awe.med.ge.com/", className = "com.ge.med.awclient.NotifyDataAvailable")
    @WebResult(targetNamespace = "")
    public boolean notifyDataAvailable(
        @WebParam(name = "arg0", targetNamespace = "")
        AvailableData arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        boolean arg1
    );

    /**
     * Takes no arguments and returns raw bytes, which JAXB carries as base64 inside the SOAP
     * message.
     */
    @WebMethod
    @ResponseWrapper(localName = "getListOfApplicationsResponse", targetNamespace = "http://service.web.awe.med.ge.com/", className = "com.ge.med.awclient.GetListOfApplicationsResponse")
    @RequestWrapper(localName = "getListOfApplications", targetNamespace = "http://service.web.awe.med.ge.com/", className = "com.ge.med.awclient.GetListOfApplications")
    @WebResult(targetNamespace = "")
    public byte[] getListOfApplications();
}
