/*
 * Retrieves the DICOM objects at a wavelet service URL over a proxy connection. It connects the
 * proxy client, builds a wavelet DICOM client on top of it and runs the service association. It
 * then reads the object supplier list, checks the disconnect status and converts the suppliers
 * into an immutable list of DicomObjects. Both clients are closed in every case, the DICOM client
 * first because it sits on the proxy.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.dicomtools.DicomObjectSuppliers;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.PrefixLog;
import com.syrobex.lib.waveletclient.ProxyClient;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.WaveletDicomClient;

import java.util.List;

public class WaveletSeriesRetriever {

    private final WaveletConnectionParameters connectionParameters;

    public WaveletSeriesRetriever(WaveletConnectionParameters connectionParameters) {
        this.connectionParameters = connectionParameters;
    }

    public ImmutableList<DicomObject> retrieveDicomObjects(String wavletServiceUrl) throws Exception {
        ProxyClient proxyClient = null;
        WaveletDicomClient dicomClient = null;
        try {
            // Debug output is prefixed with the service URL so the log lines of concurrent
            // retrievals can be told apart.
            PrefixLog debug = new PrefixLog(DebugManager.getDefault(), wavletServiceUrl + ":");
            debug.debug("Making wavelet connection: " + connectionParameters);
            proxyClient = new ProxyClient(connectionParameters);
            proxyClient.connect();

            DicomObjectSupplierListProducer dicomObjectSupplierListProducerFactory = DicomObjectSupplierListProducerFactory.create();
            dicomClient = new WaveletDicomClient(proxyClient, wavletServiceUrl, dicomObjectSupplierListProducerFactory);
            dicomClient.setDebug(debug);

            dicomClient.serviceAssociation();

            List dicomObjectSuppliers = dicomClient.getDicomObjectList();
            // A null list is turned into an exception that names the destination host.
            if (dicomObjectSuppliers == null) {
                throw new Exception(String.format(
                        "Error retrieving DICOM SOP instances for series location [%s]. Obtained null DICOM SOP instance list.",
                        connectionParameters.getDestinationHost()));
            }

            // The disconnect status is checked after the list is read, so a server-side failure
            // rejects the results as a whole.
            checkDisconnectStatus(dicomClient);

            return ImmutableList.copyOf(DicomObjectSuppliers.transform(dicomObjectSuppliers));
        } catch (J2cProtocolException ex) {
            throw new Exception(String.format("Error retrieving DICOM SOP instances for series location [%s]",
                    connectionParameters.getDestinationHost()));
        } finally {
            if (dicomClient != null) dicomClient.close();
            if (proxyClient != null) proxyClient.close();
        }
    }

    private static void checkDisconnectStatus(WaveletDicomClient client) throws Exception {
        DisconnectMessage disconnectMessage = client.getDisconnectMessage();
        // A missing disconnect message or a status of 0 passes the check, and any other status
        // throws with the server's description.
        if (disconnectMessage != null && disconnectMessage.getStatus() != 0) {
            throw new Exception(disconnectMessage.getDescription());
        }
    }
}
