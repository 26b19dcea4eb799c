/*
 * Callable submitted during startup that creates the roaming profile service on the owner's
 * backing store when there is one. Unsupported-protocol and communication failures are logged and
 * swallowed, so the future that tryLaunch waits on completes normally for those two cases.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;

import java.util.concurrent.Callable;

class RoamingProfileServiceInitializer implements Callable<Void> {

    final ApplicationStartupPerformer owner;

    RoamingProfileServiceInitializer(ApplicationStartupPerformer owner) {
        this.owner = owner;
    }

    public Void createRoamingService() {
        try {
            RoamingProfileBackingStore store = owner.getRoamingProfile();
            // A null store means there is nothing to create, and the call still returns null.
            if (store != null) {
                store.createRoamingProfileService();
            }
        } catch (UnsupportedProtocolException e) {
            DebugUtilities.printWarning("RoamingProfileServices is unsupported on this PACS");
        } catch (ServiceException e) {
            DebugUtilities.printError("RoamingProfileService could not be initialized due to a communication error.", e);
        }
        return null;    
    }

    @Override
    public Void call() throws Exception {
        return createRoamingService();
    }
}
