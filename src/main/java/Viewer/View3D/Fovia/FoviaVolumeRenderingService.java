/*
 * Keeps one client connection to a volume rendering service and hands it out through a Loader,
 * which the base service uses as its volume loader. The constructor fixes the proxy parameters,
 * and the loader works out its connection parameters from them once. When no connection is live,
 * connect builds a ClientConnection from the proxy parameters, the listener and the subclass's
 * factory, stores it in the loader and then runs onConnected; checkConnection goes through the
 * same path. isAlive and referenceCount read the loader's state.
 */
package Viewer.View3D.Fovia;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.lib.client.ClientConnection;
import com.syrobex.volumerendering.lib.client.ClientConnectionFactory;
import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.ServiceChooser;
import com.syrobex.volumerendering.lib.client.VolumeLoader;
import com.syrobex.volumerendering.lib.client.VolumeLoadingProgressMonitor;
import com.syrobex.volumerendering.lib.client.VolumeRenderingService;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A connection to a volume rendering service whose volumes the Fovia renderer holds. A subclass
 * says how the service is reached, through the factory of the connection's sessions, and what is
 * attached once the connection is made. A connection check makes the connection when there is
 * none, so a lost one is made again.
 */
public abstract class FoviaVolumeRenderingService extends VolumeRenderingService {

    /**
     * Created once and never replaced, so getVolumeLoader returns the same object across
     * reconnects; only the connection inside it changes.
     */
    protected final Loader volumeLoader;

    protected FoviaVolumeRenderingService(ProxyConnectionParameters connectionParameters,
            ProxyConnectionListener connectionListener, ServiceChooser.SessionIdProvider idProvider) {
        // The proxy parameters passed in are the ones from which the loader works out the
        // service's own ConnectionParameters.
        volumeLoader = new Loader(connectionParameters, connectionListener, idProvider);
    }

    /**
     * Called once for each connection that connect actually makes, and the result goes to that new
     * ClientConnection only.
     */
    protected abstract ClientConnectionFactory createConnectionFactory();

    /**
     * Runs once a connection is made, before it is used for loads.
     */
    protected void onConnected() {
    }

    @Override
    public VolumeLoader getVolumeLoader() {
        return volumeLoader;
    }

    @Override
    public int referenceCount() {
        // Reads the loader's counter, which only its incrementReference and decrementReference
        // move.
        return volumeLoader.references.get();
    }

    @Override
    public synchronized void connect() throws IOException {
        if (isAlive()) {
            return;
        }
        ClientConnection connection = new ClientConnection(volumeLoader.proxyParameters, volumeLoader.proxyListener,
                createConnectionFactory());
        // The connection is stored only after connect returns. If connect throws IOException, the
        // loader keeps its earlier, unconnected connection or null, and isAlive stays false.
        connection.connect();
        volumeLoader.connection = connection;
        // Runs after the loader holds the new connection, so getVolumeRenderingClient already
        // returns it here; a runtime exception thrown from here reaches the caller with the
        // connection still stored.
        onConnected();
    }

    @Override
    public void checkConnection() throws IOException {
        // A check is a connect. A live connection is left alone, a lost or never-made one is built
        // again, and an IOException from that reaches the caller.
        connect();
    }

    @Override
    public boolean isAlive() {
        return volumeLoader.isConnected();
    }

    @Override
    protected void doClose() {
        releaseVolumeLoader();
    }

    /**
     * Loads volumes into the service over the connection, and counts the loads that use it.
     */
    protected final class Loader implements VolumeLoader {
        private final ProxyConnectionParameters proxyParameters;
        private final ProxyConnectionListener proxyListener;
        private final ConnectionParameters connectionParameters;
        /**
         * Atomic so that loads on different threads can change the count without a lock.
         */
        private final AtomicInteger references = new AtomicInteger();
        /**
         * Volatile because connect writes it under the service's lock while isConnected, release
         * and getVolumeRenderingClient read it without one; each reader copies it to a local
         * first, so a swap can't fall between the null check and the use.
         */
        private volatile ClientConnection connection;

        Loader(ProxyConnectionParameters proxyParameters, ProxyConnectionListener proxyListener,
                ServiceChooser.SessionIdProvider idProvider) {
            this.proxyParameters = proxyParameters;
            this.proxyListener = proxyListener;
            // The location that the service was made for: the local service is reached on
            // localhost.
            String host = proxyParameters.getDestinationHost();
            int port = proxyParameters.getDestinationPort();
            // For example, localhost and port 1234 give the port-only parameters, while host vrs
            // and port 1234 give the address vrs:1234 with the same port; a null host fails the
            // equals test and gives null:1234.
            connectionParameters = "localhost".equals(host) ? new ConnectionParameters(port, idProvider)
                    : new ConnectionParameters(host + ":" + port, port, idProvider);
        }

        /**
         * The connection, or null before the first one is made.
         */
        public ClientConnection getVolumeRenderingClient() {
            return connection;
        }

        @Override
        public ConnectionParameters getConnectionParameters() {
            return connectionParameters;
        }

        @Override
        public boolean isConnected() {
            ClientConnection current = connection;
            return current != null && current.isConnected();
        }

        /**
         * The Fovia renderer of the service loads the volume, and reads the series through the
         * connection's volume loading stream. That renderer is not part of this program (the
         * com.fovia stand-in under stubs/), so no load starts. Its absence is no communication
         * error with the service (an IOException, on which the local load is restarted): the load
         * fails, and the failure is reported.
         */
        @Override
        public VolumeLoadingProgressMonitor startLoadVolume(VolumeLoadingParameters parameters, Runnable afterRelease)
                throws IOException {
            throw new UnsupportedOperationException("The Fovia volume renderer is not installed; the series "
                    + parameters.getSeriesInstanceUid() + " cannot be loaded into " + connectionParameters + ".");
        }

        @Override
        public void incrementReference() {
            references.incrementAndGet();
        }

        @Override
        public void decrementReference() {
            references.decrementAndGet();
        }

        @Override
        public void release() {
            ClientConnection current = connection;
            if (current != null) {
                current.close();
            }
        }
    }
}
