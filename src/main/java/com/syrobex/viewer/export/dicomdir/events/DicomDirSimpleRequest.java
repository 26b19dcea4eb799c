/*
 * DicomDirRequest subtype with no state of its own; its constructor passes all four arguments
 * straight to the base class, so it differs only in its type.
 */
package com.syrobex.viewer.export.dicomdir.events;

import MelvaVo.DicomDirExportOptions;

import Viewer.Gui.Mainframe.AbstractMainFrame;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;

import java.util.List;

public class DicomDirSimpleRequest extends DicomDirRequest {

    public DicomDirSimpleRequest(AbstractMainFrame mainFrame, List<Object> items, DicomDirExportOptions options, AsynchronousCallable<List<Object>> task) {
        super(mainFrame, items, options, task);
    }
}
