/*
 * Stand-in for the Voxar 3D bridge library: the events Voxar 3D sends back to the viewer. Written
 * from the project's callers.
 */
package com.syrobex.integration.voxar;

public interface VoxarEvents {

    /**
     * @return true to go on despite the warning.
     */
    boolean onWarning(long warningCode, String warning);

    void onCapture(byte[] data, boolean selectionState);

    void onExiting(int exitCode);
}
