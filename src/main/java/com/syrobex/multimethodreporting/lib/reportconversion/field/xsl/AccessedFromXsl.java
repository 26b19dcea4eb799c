package com.syrobex.multimethodreporting.lib.reportconversion.field.xsl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation for static methods accessed from one of our xsl files.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AccessedFromXsl
{
    /**
     * Specify which xsl file(s) uses this static method
     */
    public String templates();
}
