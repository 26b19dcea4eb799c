package com.syrobex.lib.desktoputilities.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Signifies that this method is invoked from an embedded HTML browser.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AccessedFromJavascript {
    /**
     * Names the script or scripts that call the annotated method.
     */
    String scripts();
}
