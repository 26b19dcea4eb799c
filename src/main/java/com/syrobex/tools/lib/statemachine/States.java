/*
 * Read by StateMachineSpecBuilder on the machine class and on each superclass; a subclass
 * declaring a state of the same name replaces the superclass's declaration.
 */
package com.syrobex.tools.lib.statemachine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the states of a state machine class. Every state has a parent; the outermost is "top",
 * which needs no declaration.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface States
{
    State[] states();
}
