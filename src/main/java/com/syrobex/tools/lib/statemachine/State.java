package com.syrobex.tools.lib.statemachine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to define the hierarchical nature of a state. While declared as a `String` for the "parent" argument, it
 * would be better to see that as a reference to an embedded state class.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface State
{
    /**
     * Name of the state.
     */
    String name();

    /**
     * Name of the enclosing "parent" state.
     */
    String parent();

    /**
     * Name of a sub-state that's entered immediately after this state's entry action.
     */
    String init() default "";

    /**
     * Array of class types of event that can be deferred.
     * 
     * @return Types of objects deferred.
     */
    Class<?>[] deferEvents() default {};

    /**
     * Array of signals that can be deferred.
     * 
     * @return Names of signals that can be deferred.
     */
    String[] deferSignals() default {};

    /**
     * Style elements to add to drawn UML for this state.
     */
    DrawingStyle[] style() default {};
}
