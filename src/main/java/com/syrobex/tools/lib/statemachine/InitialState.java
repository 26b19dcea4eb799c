package com.syrobex.tools.lib.statemachine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation for specifying which sub-state to initialize in when entering the
 * state.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface InitialState
{
    /**
     * Name of sub-state to initialize in.
     * 
     * @return State Name.
     */
    String init();

    /**
     * DrawingStyle to use for initialTo connector.
     * 
     * @return DrawingStyle[]
     */
    DrawingStyle[] style() default {};
}
