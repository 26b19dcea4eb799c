package com.syrobex.jxbrowser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link RpcHandler} is an annotation to allow for easy publishing and management of rpc commands. It can be applied to
 * void and non-void methods. When applied, calls using that method as the command will make their way to the annotated
 * methods.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RpcHandler {

   /**
    * @return the type of message this method is expecting.
    */
   MessageType type();

   /**
    * @return whether this rpc handler should use a background thread to handle requests or whether it should block the
    *         processing thread during request processing.
    */
   boolean async();
}
