package com.syrobex.lib.integrationtestingcore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to be used for classes, to tag them where they should be reused as part of integration testing.
 *
 * The value lists the APIs the class provides access to - see {@link IntegrationTestingApi}
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface IntegrationTestingAvailable {

    /**
     * Retained at runtime so the listed APIs can be read by reflection. The type also allows an
     * empty array.
     */
    IntegrationTestingApi[] value();
}
