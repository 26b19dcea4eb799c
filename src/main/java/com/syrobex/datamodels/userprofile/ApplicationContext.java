/*
 * Named application context whose constructor registers each new instance with EnumInstanceMap
 * under its name. getApplicationContextByName asks EnumInstanceMap first and builds a new instance
 * only when the lookup returns null. No equals is defined, so two contexts are equal only if they
 * are the same instance.
 */
package com.syrobex.datamodels.userprofile;

import com.syrobex.tools.lib.EnumInstanceMap;

public class ApplicationContext {

    private String mApplicationName;

    private ApplicationContext(final String applicationName) {
        mApplicationName = applicationName;
        EnumInstanceMap.register(mApplicationName, this);
    }

    public String getName() {
        return mApplicationName;
    }

    @Override
    public String toString() {
        return EnumInstanceMap.toString(this);
    }

    public static ApplicationContext getApplicationContextByName(final String applicationName) {
        ApplicationContext applicationContext = EnumInstanceMap.lookup(ApplicationContext.class, applicationName);
        if (null == applicationContext) {
            applicationContext = new ApplicationContext(applicationName);
        }
        return applicationContext;
    }
}
