/*
 * Re-exports the general category from the template constants, so viewer and worklist code use the
 * very same Category object.
 */
package com.syrobex.worklist.integration;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants;

/**
 * Constants shared by the viewer and the worklist. Callers compare categories by reference, so these
 * are the template constants' own instances.
 */
public final class SharedConstants {

    public static final Category GENERAL_CATEGORY = MelvaVoTemplateConstants.GENERAL_CATEGORY;

    private SharedConstants() {
    }
}
