package com.syrobex.tools.lib.statemachine;

/**
 * An attribute of drawing style used for components of state machines.
 */
public @interface DrawingStyle
{
    /**
     * A styling element specific attribute.
     * 
     * @return String
     */
    String attribute();

    /**
     * Value associated to the drawing style attribute.
     * 
     * @return String
     */
    String value();
}
