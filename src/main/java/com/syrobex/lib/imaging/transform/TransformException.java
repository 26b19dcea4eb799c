/*
 * Checked exception for transforms that cannot be built or applied, as the
 * UniformVoxelToWorldTransform constructor declares, with an optional wrapped cause.
 */
package com.syrobex.lib.imaging.transform;

/**
 * A transform that cannot be built or applied.
 */
public class TransformException extends Exception {
    private static final long serialVersionUID = 1L;

    public TransformException(String message) {
        super(message);
    }

    public TransformException(String message, Throwable cause) {
        super(message, cause);
    }
}
