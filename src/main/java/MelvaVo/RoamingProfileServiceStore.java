/*
 * Backing store that connects to a remote roaming profile service. Every instance shares one
 * static Service bound to SERVICE_PATH. That Service receives the Burlap protocol, a list of the
 * Burlap and Hessian protocols, and a singleton list holding RoamingProfileProtocol2. Each
 * createRoamingProfileService call creates a new proxy using the URL, username and password that
 * the config returns at that moment.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.roamingprofiles.RoamingProfileProtocol2;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

import java.util.Collections;

public class RoamingProfileServiceStore implements RoamingProfileBackingStore {

    private final RoamingServiceConfig config;
    static final String SERVICE_PATH = "/RoamingProfiles/Services";

    private static final Service service =
            new Service(SERVICE_PATH,
                        BurlapSerializationProtocol1.getInstance(),
                        CollectionUtilities.finalList(new AbstractSerializationProtocol[]{
                                                      BurlapSerializationProtocol1.getInstance(),
                                                      HessianSerializationProtocol1.getInstance()}),
                        Collections.singletonList(RoamingProfileProtocol2.getInstance()));

    public RoamingProfileServiceStore(RoamingServiceConfig config) {
        this.config = config;
    }

    @Override
    public RoamingProfileServices2 createRoamingProfileService() throws CommunicationException, UnsupportedProtocolException, ServiceException {
        // The proxy is cast to RoamingProfileServices2; a proxy of any other type throws
        // ClassCastException here.
        return (RoamingProfileServices2)
                service.createProxy(config.getUrl(), config.getUsername(), config.getPassword());
    }

    @Override
    public boolean isServiceEnabled() {
        // isServiceDisabled returns a Boolean, so a null value throws NullPointerException when it
        // is unboxed here.
        return !config.isServiceDisabled();
    }

    @Override
    public String toString() {
        // The password is replaced by a fixed mask so the string can be logged.
        return ("[" + config.getUrl()) + SERVICE_PATH + " - " + config.getUsername() + " - " + "****" + "]";
    }
}
