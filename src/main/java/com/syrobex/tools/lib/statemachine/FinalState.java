/*
 * Annotation kept at runtime that marks a final state, with optional drawing styles that default
 * to none.
 */
package com.syrobex.tools.lib.statemachine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation marking a final state of a state machine.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface FinalState {
    DrawingStyle[] style() default {};
}
