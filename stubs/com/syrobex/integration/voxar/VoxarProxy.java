/*
 * Stand-in for the Voxar 3D bridge library, a native bridge that starts the Voxar 3D application
 * of another maker and drives it. The bridge cannot be had here, so this plain stand-in is never
 * connected: starting Voxar 3D fails with a VoxarProxyException, which the viewer reports as a
 * failed Voxar 3D request. Written from the project's callers.
 */
package com.syrobex.integration.voxar;

public class VoxarProxy {

    private static final String NOT_AVAILABLE = "The Voxar 3D bridge is not available on this installation.";

    public String getVersion() {
        return "none";
    }

    public boolean isConnected() {
        return false;
    }

    public void start(String voxarPath, String arguments) throws VoxarProxyException {
        throw new VoxarProxyException(NOT_AVAILABLE);
    }

    public void connect(VoxarImporter importer, VoxarEvents events, int timeoutSeconds) throws VoxarProxyException {
        throw new VoxarProxyException(NOT_AVAILABLE);
    }

    public void loadImages(String[] paths) throws VoxarProxyException {
        throw new VoxarProxyException(NOT_AVAILABLE);
    }

    public void clearContent(boolean prompt) throws VoxarProxyException {
        throw new VoxarProxyException(NOT_AVAILABLE);
    }

    public void stop() throws VoxarProxyException {
        throw new VoxarProxyException(NOT_AVAILABLE);
    }

    public void destroy() {
    }
}
