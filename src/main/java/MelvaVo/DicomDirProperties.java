/*
 * Writes a data.properties file into a given directory, tied to a series instance UID, and records
 * the DICOM directory path under the DICOMDir key. validate throws nothing, so any contents pass.
 */
package MelvaVo;

import FileUtilities.PropertiesFile;

import java.io.File;

class DicomDirProperties extends PropertiesFile {
    private static final String PROPERTIES_FILE_NAME = "data.properties";
    static final String DICOMDIR_KEY = "DICOMDir";
    
    public DicomDirProperties(String baseDir, String seriesInstanceUid) {
        super(propertiesFileFor(baseDir), seriesInstanceUid);
            
    }

    private static File propertiesFileFor(String baseDir) {
        return new File(baseDir + File.separator + PROPERTIES_FILE_NAME);
    }

    void setDicomDir(String dicomDir) {
        getProperties().setProperty(DICOMDIR_KEY, dicomDir);
    }

    protected void validate() throws PropertiesFile.MissingPropertiesException {
        return;
    }
}
