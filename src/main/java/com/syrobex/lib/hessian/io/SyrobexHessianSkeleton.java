/*
 * Contract for handling one Hessian call from an input to an output.
 */
package com.syrobex.lib.hessian.io;

public interface SyrobexHessianSkeleton {
    void invoke(SyrobexHessianInput in, SyrobexHessianOutput out) throws Exception;
}
