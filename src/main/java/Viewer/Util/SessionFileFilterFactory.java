/*
 * Gives the disk watermark policy a filename filter that rejects any name equal to the series
 * instance UID of a series held by the current sessions.
 */
package Viewer.Util;

import com.syrobex.viewer.dicomstorage.DiskWatermarkPolicy;

import Viewer.Session.SessionManager;
import Viewer.StudyInfo.Series;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Set;

public class SessionFileFilterFactory extends DiskWatermarkPolicy {

    @Override
    public FilenameFilter getFilenameFilter() {
        // The UID set is a snapshot taken when this method is called, so series opened later are
        // not excluded by a filter already handed out.
        final Set<String> excludedNames = new HashSet<String>();
        Set<Series> sessionSeries = SessionManager.getInstance().collectSessionItems();
        for (Series series : sessionSeries) {
            excludedNames.add(series.getSeriesInstanceUid());
        }

        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !excludedNames.contains(name);
            }
        };
    }
}
