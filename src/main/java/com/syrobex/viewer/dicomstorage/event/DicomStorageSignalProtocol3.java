/*
 * Protocol description for the signal connection, held as one shared instance that is created when
 * the class loads. Its private constructor registers DicomStorageSeriesErrorTransferObject1 as the
 * transfer class for DicomStorageSeriesError and adds it as a read-resolve class. That
 * registration is therefore in place before any caller can reach the instance through getInstance.
 */
package com.syrobex.viewer.dicomstorage.event;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.viewer.dicomstorage.event.transferobject.DicomStorageSeriesErrorTransferObject1;

/**
 * The protocol of the signals that the local DicomScp sends over its signal socket.
 */
public class DicomStorageSignalProtocol3 extends AbstractApplicationProtocol {
    /**
     * Created eagerly, and the private constructor keeps it the only instance.
     */
    private static final DicomStorageSignalProtocol3 mInstance = new DicomStorageSignalProtocol3();

    public static DicomStorageSignalProtocol3 getInstance() {
        return mInstance;
    }

    private DicomStorageSignalProtocol3() {
        addTransferClass(DicomStorageSeriesError.class, DicomStorageSeriesErrorTransferObject1.class);
        addReadResolveClass(DicomStorageSeriesErrorTransferObject1.class);
    }

    @Override
    public String getMinorVersion() {
        return "0";
    }

    @Override
    public Class getServiceApi() {
        // Only signals go over this connection; no request API is defined.
        return null;
    }
}
