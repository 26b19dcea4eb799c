/*
 * Callback that receives each series instance UID once DicomDirSeriesWriter finishes writing that
 * series.
 */
package com.syrobex.viewer.export.dicomdir;

interface StatusListener {
   public void onMessage(String message);
}
