/*
 * Holds the localized titles and labels for the study and series menus, plus three icons scaled to
 * 16 by 16 pixels. Every value is a static final computed once, when the class is first
 * initialized. Text and icons are therefore looked up a single time and reused by every reader.
 */
package MelvaVo;

import javax.swing.ImageIcon;

public class ResultPaneConstants
{

    /**
     * Each label is looked up by the key string passed to PatientSearchMessages.localize; the keys
     * follow a ResultPaneConstants.<Item> pattern.
     */
    public final static String studyMenuTitle = PatientSearchMessages
            .localize("ResultPaneConstants.StudyMenu.Title");

    public final static String seriesMenuTitle = PatientSearchMessages
            .localize("ResultPaneConstants.SeriesMenu.Title");

    public final static String viewSelectedStudiesLabel = PatientSearchMessages
            .localize("ResultPaneConstants.ViewSelectedStudies.MenuItem.Label");
    
    public final static String readSelectedStudiesLabel = PatientSearchMessages
    .localize("ResultPaneConstants.ReadSelectedStudies.MenuItem.Label");
    
    public final static String viewSelectedStudiesInNewWindowLabel = PatientSearchMessages
            .localize("ResultPaneConstants.ViewSelectedStudiesInNewWindow.MenuItem.Label");
    
    public final static String addSelectedStudiesLabel = PatientSearchMessages
            .localize("ResultPaneConstants.AddSelectedStudies.MenuItem.Label");

    public final static String viewSelectedSeriesLabel = PatientSearchMessages
            .localize("ResultPaneConstants.ViewSelectedSeries.MenuItem.Label");

    public final static String viewSelectedSeriesInNewWindowLabel = PatientSearchMessages
            .localize("ResultPaneConstants.ViewSelectedSeriesInNewWindow.MenuItem.Label");

    public final static String addSelectedSeriesLabel = PatientSearchMessages
            .localize("ResultPaneConstants.AddSelectedSeries.MenuItem.Label");

    /**
     * Icons are loaded by file name through IconLoader and scaled to 16 by 16, matching the header
     * and menu icon size used elsewhere in this package.
     */
    public final static ImageIcon nullIcon = IconLoader.loadScaledIcon("null.png", 16, 16);
 
    public final static ImageIcon patientIcon = IconLoader.loadScaledIcon("patient.gif", 16, 16);
    
    public final static ImageIcon viewIcon = IconLoader.loadScaledIcon("view.png", 16, 16);

}
