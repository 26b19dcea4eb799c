/*
 * Retained at run time so that StateMachineSpecBuilder can find it by reflection and register the
 * method in the state named by state() for signal().
 */
package com.syrobex.tools.lib.statemachine;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the method that handles, in a state, the {@link Event}s of a named signal. The method
 * takes the Event and returns an {@link EventStatus}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface StateSignalHandler
{
    String state();

    String signal();

    DrawingStyle[] style() default {};
}
