/*
 * Parses a DicomObject from an input stream for the data-store and supplier code. A listener is
 * registered on the icon image sequence tag before reading.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.syrobex.tools.lib.datastore.DataCreator;

import java.io.IOException;
import java.io.InputStream;

public class DicomObjectDataCreator implements DataCreator<DicomObject, InputStream> {

    @Override
    public DicomObject create(InputStream source) throws IOException {

        try {
            DicomReader reader = new DicomReader();
            // 699 is the icon image sequence tag
            reader.addTagReadListener(new SkipIconImageTagReadListener(), 699);
            return reader.read(source, true);
        } catch (DicomException e) {
            // Parse failures are rethrown as IOException with the cause kept, so callers deal with
            // a single failure type.
            throw new IOException("Cannot create a DicomObject.", e);
        }
    }
}
