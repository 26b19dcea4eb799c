/*
 * Stand-in for the Voxar 3D bridge library: the failure of a call into Voxar 3D. Written from the
 * project's callers.
 */
package com.syrobex.integration.voxar;

public class VoxarProxyException extends Exception {

    public VoxarProxyException(String message) {
        super(message);
    }
}
