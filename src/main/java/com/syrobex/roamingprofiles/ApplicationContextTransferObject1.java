/*
 * Transfer form of an ApplicationContext that carries only its name across the wire.
 */
package com.syrobex.roamingprofiles;

import com.syrobex.datamodels.userprofile.ApplicationContext;

/**
 * Only the context's name is kept; readResolve looks the ApplicationContext up again by that name.
 */
public class ApplicationContextTransferObject1 {

    private String mName;

    /**
     * Built this way, mName stays null until it is filled in, and readResolve then looks up a null
     * name.
     */
    @SuppressWarnings("unused")
    public ApplicationContextTransferObject1() {
    }

    public ApplicationContextTransferObject1(final ApplicationContext context) {
        mName = context.getName();
    }

    /**
     * The result is whatever getApplicationContextByName returns for the carried name.
     */
    public ApplicationContext readResolve() {
        return ApplicationContext.getApplicationContextByName(mName);
    }
}
