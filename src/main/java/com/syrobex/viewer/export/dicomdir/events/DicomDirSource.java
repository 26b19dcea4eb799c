/*
 * Groups a file, the export result typed by DicomDir and Version held as its target, and an
 * overwrite flag, all in final public fields set by the constructor.
 */
package com.syrobex.viewer.export.dicomdir.events;

import MelvaVo.ExportResult;

import Viewer.Gui.Upgrade.Version;

import com.syrobex.lib.dicomtools.DicomDir;

import java.io.File;

public class DicomDirSource {

    public final File file;
    public final ExportResult<DicomDir, Version> target;
    public final boolean overwrite;

    public DicomDirSource(File file, ExportResult<DicomDir, Version> target, boolean overwrite) {
        this.file = file;
        this.target = target;
        this.overwrite = overwrite;
    }
}
