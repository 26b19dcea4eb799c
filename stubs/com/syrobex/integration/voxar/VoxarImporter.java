/*
 * Stand-in for the Voxar 3D bridge library: the callbacks through which Voxar 3D asks the viewer
 * for the images it loads. Written from the project's callers.
 */
package com.syrobex.integration.voxar;

public interface VoxarImporter {

    byte[] getImageWithPixelData(String sopInstanceUid) throws Exception;

    byte[] getImageWithoutPixelData(String sopInstanceUid) throws Exception;

    String getImageFileName(String sopInstanceUid);
}
