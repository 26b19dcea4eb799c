/*
 * Callback invoked when the optical drive is found to be writable.
 */
package com.syrobex.viewer.export.dicomdir;

interface DriveWritableListener {

    void onDriveWritable();
}
