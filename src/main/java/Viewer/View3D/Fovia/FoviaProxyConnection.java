package Viewer.View3D.Fovia;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.lib.client.ClientConnectionFactory;
import com.syrobex.volumerendering.lib.client.ClientStreamSessionFactory;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.ServiceChooser;

/**
 * Volume rendering service reached through a proxy server, using a shared stream session factory.
 */
public class FoviaProxyConnection extends FoviaVolumeRenderingService {
    /**
     * One factory instance is shared by every proxy connection, because the field is static and
     * createConnectionFactory hands back this same object.
     */
    private static final ClientConnectionFactory connectionFactory = new ClientStreamSessionFactory();

    public FoviaProxyConnection( ProxyConnectionParameters params, ProxyConnectionListener connectionListener, ServiceChooser.SessionIdProvider sessionIdProvider ) {
        super( params, connectionListener, sessionIdProvider );
    }

    @Override
    protected ClientConnectionFactory createConnectionFactory() {
        // Returns the shared instance on every call and never builds a new factory.
        return connectionFactory;
    }

    @Override
    public void cancelLoad( String resourceId ) {
        // Intentionally does nothing: loads are not cancelled through this connection.
    }
}
