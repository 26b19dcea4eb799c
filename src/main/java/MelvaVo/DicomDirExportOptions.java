/*
 * Declares the settings that the export dialogs fill in from their option panels and that later
 * code reads back.
 */
package MelvaVo;

import java.io.File;

public interface DicomDirExportOptions {

    boolean isIncludeImages();
    void setIncludeImages(boolean selected);

    boolean isIncludeReports();
    void setIncludeReports(boolean selected);
    File getExportFolder();
    /**
     * The folder is set as a path string but read back as a File; the series-date and study-date
     * flags have getters only.
     */
    void setExportFolder(String exportFolderPath);

    boolean isAnonymized();
    boolean isIncludeViewer();
    boolean isCompressed();
    void setAnonymized(boolean selected);
    boolean isIncludeIvInfo();
    void setIncludeViewer(boolean selected);
    boolean isIncludeSeriesDate();
    void setCompressed(boolean selected);
    boolean isIncludeStudyDate();
    void setIncludeIvInfo(boolean selected);

}
