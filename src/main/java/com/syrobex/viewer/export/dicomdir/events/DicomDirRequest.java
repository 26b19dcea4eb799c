/*
 * Carries one DICOMDIR export request in final public fields: the main frame, the items, the
 * export options and an asynchronous task producing a List<Object>. The items list is stored as
 * the given reference, so the fields cannot be reassigned but the list contents can change.
 */
package com.syrobex.viewer.export.dicomdir.events;

import MelvaVo.DicomDirExportOptions;

import Viewer.Gui.Mainframe.AbstractMainFrame;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;

import java.util.List;

public class DicomDirRequest {
    
    public final AbstractMainFrame mainFrame;
    public final List<Object> items;
    public final DicomDirExportOptions options;
    public final AsynchronousCallable<List<Object>> task;
        
    public DicomDirRequest(AbstractMainFrame mainFrame, List<Object> items, DicomDirExportOptions options, AsynchronousCallable<List<Object>> task) {
        this.mainFrame = mainFrame;
        this.items = items;
        this.options = options;
        this.task = task;
    }
}
