/*
 * Volume rendering service that feeds volume data to a rendering server on the same machine.
 * Before the base class gets its connection factory, it waits up to about five seconds for the
 * launcher to report the server running. Once connected, it attaches its local data source to the
 * volume-loading stream session. On close it queues its loader with the launcher, so a later stop
 * can wait for that loader to disconnect before ending the server.
 */
package Viewer.View3D.Fovia;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.lib.client.ClientConnectionFactory;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.ServiceChooser.SessionIdProvider;
import com.syrobex.volumerendering.service.lib.VolumeLoadClientSession;
import com.syrobex.volumerendering.service.protocol.StreamSession;
import com.syrobex.volumerendering.service.protocol.StreamType;

/**
 * This class does the work it takes to send volume data from your computer to another process running on it.
 */
public class LocalVolumeRenderingService extends FoviaVolumeRenderingService {

    /**
     * One data source per service instance; it serves the attached session and receives cancelLoad
     * requests.
     */
    private final LocalVolumeDataSource volumeDataSource = new LocalVolumeDataSource();

    private static final int sessionBufferSize = 8192;
    private static final int packetBufferSize = 8192;
    /**
     * Static and shared by every instance, which works because the factory has no fields.
     */
    private static final ClientConnectionFactory connectionFactory = new LocalConnectionFactory();

    /**
     * Constructor for LocalVolumeRenderingService.
     * @param connectionParameters ProxyConnectionParameters
     * @param connectionListener ProxyConnectionListener
     * @param idProvider service id provider to use
     */
    public LocalVolumeRenderingService(ProxyConnectionParameters connectionParameters,
            ProxyConnectionListener connectionListener, SessionIdProvider idProvider) {
        super(connectionParameters, connectionListener, idProvider);
    }

    @Override
    protected void onConnected() {
        // A missing volume-loading session is skipped and leaves no data source attached; a
        // present one is assumed to be a VolumeLoadClientSession by the cast.
        StreamSession streamSession = volumeLoader.getVolumeRenderingClient().getStreamSession(
                StreamType.IV_VOLUME_LOADING);
        if (streamSession != null) {
            VolumeLoadClientSession session = (VolumeLoadClientSession) streamSession;
            session.setVolumeDataSource(volumeDataSource);
        }
    }

    @Override
    protected ClientConnectionFactory createConnectionFactory() {
        // Blocks the caller up to about five seconds and returns the factory even if the server
        // never reports running.
        waitForServer();
        return connectionFactory;
    }

    private void waitForServer() {
        int maxTries = 50;
        // The pre-decrement allows 50 sleeps of 100 ms, about a five-second ceiling; an interrupt
        // ends that sleep early and still uses up a try.
        while (!LocalVrsAppLauncher.isRunning() && --maxTries >= 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // NOP
            }
        }
    }

    @Override
    protected void doClose() {
        // Checked only when assertions are enabled.
        assert volumeDataSource.isIdle() : "Prematurely closing LocalVolumeRenderingService.";
        // Queued before the base close so the launcher's drainLoaders can wait on it while it is
        // still connected.
        LocalVrsAppLauncher.addLoader(getVolumeLoader());
        super.doClose();
    }

    @Override
    public void cancelLoad(String seriesInstanceUid) {
        volumeDataSource.cancelLoad(seriesInstanceUid);
    }
}
