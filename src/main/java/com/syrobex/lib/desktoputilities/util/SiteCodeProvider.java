package com.syrobex.lib.desktoputilities.util;

import java.util.Set;

/**
 * Interface used to make a class provide site code set.
 */
public interface SiteCodeProvider {

    /**
     * Gets site codes.
     *
     * @return the site codes
     */
    Set<String> getSiteCodes();
}
