package com.syrobex.tools.lib.concurrent.eventbus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Attribute to indicate that the method should be called when the relevant event is fired
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler
{
}
