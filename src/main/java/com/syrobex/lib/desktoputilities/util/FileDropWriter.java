/*
 * Declares a writer that records an event with patient ID, accession number and patient name as a
 * file, returning that file or throwing FileDropWriteException.
 */
package com.syrobex.lib.desktoputilities.util;

import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;
import com.syrobex.lib.desktoputilities.util.FileDrops.FileDropWriteException;

import java.io.File;

public interface FileDropWriter {

    File writeEvent(String event, String patientId, String accessionNum, String patientName, EventType eventType) throws FileDropWriteException;
}
