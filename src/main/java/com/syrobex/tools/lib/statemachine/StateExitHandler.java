package com.syrobex.tools.lib.statemachine;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Methods annotated with this are executed to exit the state defined by
 * `state`.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface StateExitHandler {
    /**
     * @return state to exit out of.
     */
    String state();

    /**
     * Array of DrawingStyle attributes used to customize connectors drawing.
     * 
     * @return DrawingStyle[]
     */
    DrawingStyle[] style() default {};
}
