/*
 * Association over a proxy client's input and output streams that records the client's identity at
 * construction: client id, username and session id from the connection parameters, local address,
 * a name from the debug info, and the series UID. These values feed the connect request. Every
 * constructor chains into the four-argument one, which defaults to a ClientMessageFactory and to a
 * LogDebugInfo built from the series UID. Logging goes through a PrefixLog that adds the debug
 * info's prefix, and setDebug can swap it after construction.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.ConnectRequestMessage;
import com.syrobex.lib.j2cprotocol.Message;
import com.syrobex.lib.j2cprotocol.MessageFactory;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

public abstract class AbstractWaveletClient extends Association
{
    private final String mClientId;
    private final String mClientName;
    private final String mClientAddress;
    private final String mUsername;
    private final String mSessionId;
    private final String mSeriesUid;
    private PrefixLog mPrefixLog;
    private final LogDebugInfo mDebugInfo;

    public AbstractWaveletClient(ProxyClient proxyClient, String seriesUid, LogDebugInfo debugInfo)
    {
        // Unlike the producer-based constructor, this one keeps the caller's debug info and builds
        // the factory with a default DICOM producer.
        this(proxyClient, seriesUid, new ClientMessageFactory(DicomObjectSupplierListProducerFactory.create()),
             debugInfo);
    }

    public AbstractWaveletClient(ProxyClient proxyClient, String seriesUid,
                                 DicomObjectSupplierListProducer extraDicomObjectProducer)
    {
        this(proxyClient, seriesUid, new ClientMessageFactory(extraDicomObjectProducer),
             new LogDebugInfo(seriesUid));
    }

    public AbstractWaveletClient(ProxyClient proxyClient, String seriesUid)
    {
        this(proxyClient, seriesUid, DicomObjectSupplierListProducerFactory.create());
    }

    public AbstractWaveletClient(ProxyClient proxyClient, String seriesUid, MessageFactory messageFactory)
    {
        this(proxyClient, seriesUid, messageFactory, new LogDebugInfo(seriesUid));
    }

    public AbstractWaveletClient(ProxyClient proxyClient, String seriesUid,
                                 MessageFactory messageFactory, LogDebugInfo debugInfo)
    {
        // The streams are taken from the proxy client before any field is set, so proxyClient must
        // already be connected enough to supply them.
        super(proxyClient.getInputStream(), proxyClient.getOutputStream(), messageFactory);
        mClientId = proxyClient.getConnectionParameters().getClientId();
        // The client name comes from the debug info, not from the connection parameters like the
        // other identity fields.
        mClientName = debugInfo.getClientName();
        mClientAddress = proxyClient.getLocalAddress();
        mUsername = proxyClient.getConnectionParameters().getUsername();
        mSessionId = proxyClient.getConnectionParameters().getSessionId();
        mSeriesUid = seriesUid;
        mDebugInfo = debugInfo;
        // The default logger writes to stdout at TRACE level and tags each line with the thread
        // id.
        Debug debug = new Debug("WaveletClient", "stdout", "TRACE");
        debug.setPrintThreadId(true);
        mPrefixLog = new PrefixLog(debug, mDebugInfo.getPrefix());
    }

    public void setDebug(Debug debug)
    {
        // Wraps the given Debug with this client's usual prefix, so messages keep their series
        // identification.
        mPrefixLog = new PrefixLog(debug, mDebugInfo.getPrefix());
    }

    public void setDebug(PrefixLog debug)
    {
        // The PrefixLog is used as given, so its own prefix replaces the one from this client's
        // debug info.
        mPrefixLog = debug;
    }

    public String getSeriesUid()
    {
        return mSeriesUid;
    }

    protected Message createConnectRequestMessage()
    {
        // The argument order here is client id, name, username, session id, then local address.
        return new ConnectRequestMessage(mClientId, mClientName, mUsername, mSessionId, mClientAddress);
    }

    @Override
    public void debug(String message)
    {
        mPrefixLog.debug(message);
    }

    @Override
    public void trace(String message)
    {
        mPrefixLog.trace(message);
    }

    public void traceWithPrefix(String prefix, String message)
    {
        mPrefixLog.traceWithUserPrefix(prefix, message);
    }

    @Override
    public void error(String message, Throwable serverException)
    {
        mPrefixLog.error(message, serverException);
    }

    public static Debug createIdentifiedDebug(String componentId)
    {
        // The component name is the default manager's name joined to componentId with a colon,
        // e.g. "Viewer:42", and this logger reports only warnings and errors.
        return new Debug(DebugManager.getDefault().getComponentName() + ":" + componentId, "stdout", "WARNING|ERROR");
    }
}
