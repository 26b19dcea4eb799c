/*
 * Export request that adds a public, non-final recursive flag to the main frame, items, options
 * and task carried by DicomDirRequest; the constructor sets the flag once.
 */
package com.syrobex.viewer.export.dicomdir.events;

import MelvaVo.DicomDirExportOptions;

import Viewer.Gui.Mainframe.AbstractMainFrame;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;

import java.util.List;

public class DicomDirFlaggedRequest extends DicomDirRequest {

    public boolean recursive;

    public DicomDirFlaggedRequest(AbstractMainFrame mainFrame, boolean recursive, List<Object> items, DicomDirExportOptions options, AsynchronousCallable<List<Object>> task) {
        super(mainFrame, items, options, task);
        this.recursive = recursive;
    }
}
