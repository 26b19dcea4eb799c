/*
 * Sets up the wire protocol of RoamingProfileServices2 once, in the private constructor of an
 * eager singleton. The constructor registers the transfer classes of Category and
 * ApplicationContext and the four profile exceptions. Callers share the single instance from
 * getInstance.
 */
package com.syrobex.roamingprofiles;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Protocol version 2 of the roaming profile service. The profile models travel as they are, but
 * for their categories and application contexts, which arrive as the registered instances; and the
 * service's own exceptions.
 */
public class RoamingProfileProtocol2 extends AbstractApplicationProtocol<RoamingProfileServices2> {

    /**
     * Created when the class loads, so the registrations below run exactly once.
     */
    private static final RoamingProfileProtocol2 INSTANCE = new RoamingProfileProtocol2();
    private static final String MINOR_VERSION = "0";

    private RoamingProfileProtocol2() {
        // Category and ApplicationContext are sent in their name-only transfer forms, whose
        // readResolve rebuilds them.
        addUnversionedTransferClass(Category.class, CategoryTransferObject1.class);
        addUnversionedTransferClass(ApplicationContext.class, ApplicationContextTransferObject1.class);
        // Each profile exception is registered so the protocol knows it as one of the service's
        // exceptions.
        addException(ProfileConflictException.class);
        addException(ProfileDeletedException.class);
        addException(ProfileModificationException.class);
        addException(ProfileNotFoundException.class);
    }

    @Override
    public Class<RoamingProfileServices2> getServiceApi() {
        // Tells the base protocol which service interface it carries.
        return RoamingProfileServices2.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static RoamingProfileProtocol2 getInstance() {
        return INSTANCE;
    }
}
