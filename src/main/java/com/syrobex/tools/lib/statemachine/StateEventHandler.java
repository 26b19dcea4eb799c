package com.syrobex.tools.lib.statemachine;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation for state events.
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface StateEventHandler
{
    /**
     * State in which the annotated event handler applies.
     * 
     * @return String
     */
    String state();

    /**
     * Optional identifier of the event handler provider.
     * 
     * @return String which identify the event handler provider.
     */
    String eventProvider() default "";

    /**
     * Style used in generated UML.
     * 
     * @return DrawingStyle[]
     */
    DrawingStyle[] style() default {};
}
