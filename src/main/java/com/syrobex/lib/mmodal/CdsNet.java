/*
 * Builds typed client proxies for the CDS services of one server. Each getter passes its interface
 * and service name to getService. getService asks the process-wide ServiceLocator for a stub,
 * using this object's URL, domain, unified-URL flag and timeout. It then wraps the stub, the
 * service object id and the credentials in a CdsWebService handler and returns a dynamic proxy of
 * the interface. The locator is static, so one setServiceLocator call serves every CdsNet in the
 * JVM. The flag and timeout are read on each getService call, so changing them affects only
 * services requested afterwards.
 */
package com.syrobex.lib.mmodal;

import com.mmodal.cds.ObjectId;
import com.mmodal.cds.service.context.DocumentModelRepository;
import com.mmodal.cds.service.context.NormalTextRepository;
import com.mmodal.cds.service.jobcontrol.JobControl;
import com.mmodal.cds.service.roles.AuthorSet;

import java.lang.reflect.Proxy;
import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Access to the M*Modal CDS web services of one server. Each service is a proxy of its M*Modal
 * interface over a {@link CdsWebService}, which passes the service's object id to the web
 * service stub and maps web service faults. The stubs themselves come from a
 * {@link ServiceLocator}: the M*Modal CDS client library installs one with
 * {@link #setServiceLocator}; without it every service request fails with a ServiceException.
 */
public class CdsNet {

    /** Finds the web service stub of a named CDS service (see {@link CdsWebServiceNames}). */
    public interface ServiceLocator {
        /**
         * Receives the settings of the CdsNet that asks, so one locator can serve several servers
         * and domains.
         */
        Object locate(String serviceName, URL url, String domain, boolean unifiedUrl, int timeoutMillis)
            throws ServiceException;
    }

    /** The customers of a CDS server. */
    public interface CustomerSet {
        Customer getCustomerFor(ObjectId departmentId);
    }

    /** A CDS customer. */
    public interface Customer {
        ObjectId getObjectId();
    }

    /**
     * Volatile so that a locator set on one thread is seen by service requests on others.
     */
    private static volatile ServiceLocator sServiceLocator;

    private final URL mUrl;
    private final String mDomain;
    private boolean mUnifiedUrl = false;
    private int mDefaultTimeout = 0;

    public CdsNet(URL url, String domain) {
        mUrl = url;
        mDomain = domain;
    }

    /**
     * Replaces the locator for every instance; passing null makes every later service request
     * fail.
     */
    public static void setServiceLocator(ServiceLocator serviceLocator) {
        sServiceLocator = serviceLocator;
    }

    public URL getUrl() {
        return mUrl;
    }

    public String getDomain() {
        return mDomain;
    }

    /** Whether all services share the server URL (instead of one URL per service). */
    public void setUnifiedUrl(boolean unifiedUrl) {
        mUnifiedUrl = unifiedUrl;
    }

    public boolean isUnifiedUrl() {
        return mUnifiedUrl;
    }

    /** Timeout of web service calls; 0 for none. */
    public void setDefaultTimeout(int timeoutMillis) {
        mDefaultTimeout = timeoutMillis;
    }

    public int getDefaultTimeout() {
        return mDefaultTimeout;
    }

    public CustomerSet getCustomerSet(ObjectId serviceId, String username, String password) throws ServiceException {
        return getService(CustomerSet.class, CdsWebServiceNames.CUSTOMER, serviceId, username, password);
    }

    public AuthorSet getAuthorSet(ObjectId serviceId, String username, String password) throws ServiceException {
        return getService(AuthorSet.class, CdsWebServiceNames.AUTHOR, serviceId, username, password);
    }

    public JobControl getJobControl(ObjectId serviceId, String username, String password) throws ServiceException {
        return getService(JobControl.class, CdsWebServiceNames.JOBCONTROL, serviceId, username, password);
    }

    public NormalTextRepository getNormalTextRepository(ObjectId serviceId, String username, String password)
            throws ServiceException {
        return getService(NormalTextRepository.class, CdsWebServiceNames.NORMALTEXT, serviceId, username, password);
    }

    public DocumentModelRepository getDocumentModelRepository(ObjectId serviceId, String username, String password)
            throws ServiceException {
        return getService(DocumentModelRepository.class, CdsWebServiceNames.DOCUMENTMODEL, serviceId, username,
            password);
    }

    private <T> T getService(Class<T> type, String serviceName, ObjectId serviceId, String username, String password)
            throws ServiceException {
        // Read once into a local, so the null check and the locate call see the same locator even
        // if it is replaced concurrently.
        ServiceLocator locator = sServiceLocator;
        if (locator == null) {
            throw new ServiceException("No M*Modal CDS web service client is installed (service " + serviceName + ")");
        }
        // A new stub and handler are made on every call and nothing is cached, so repeated getter
        // calls return distinct proxies.
        Object stub = locator.locate(serviceName, mUrl, mDomain, mUnifiedUrl, mDefaultTimeout);
        CdsWebService handler = new CdsWebService(serviceId, stub);
        // The credentials are stored on the handler, so each proxy keeps the user name and
        // password it was created with.
        handler.setUsername(username);
        handler.setPassword(password);
        // The proxy is defined in the interface's class loader and implements only that interface.
        // Every method call on it goes to the handler, and cast checks the result against type.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }

    @Override
    public String toString() {
        return "CdsNet[" + mUrl + ", domain " + mDomain + "]";
    }
}
