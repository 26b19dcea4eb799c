package com.syrobex.tools.lib.statemachine;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Methods annotated with this are executed to enter the state defined by
 * `state`.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface StateEntryHandler
{

    /**
     * @return state to enter.
     */
    String state();

    /**
     * Additional styling elements for UML drawing generation.
     */
    DrawingStyle[] style() default {};
}
