/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): marks the methods of a document server service interface.
 */
package com.mmodal.cds.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CdsMethod {

    /** true: the call goes to the service as it is; false: the service's object id is passed first. */
    boolean isStatic() default false;
}
