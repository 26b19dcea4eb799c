/*
 * Finds one image by its series and SOP instance UID and reads its DICOM object through the data
 * source of that series. forSopInstance searches every session's viewing frames for an open series
 * holding the image. getDicomObject asks DicomObjectSupplierLoader for suppliers of the image and
 * takes the first one. It returns that supplier's object as is, or a copy with the pixel data
 * element removed.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Builds the DICOM object of one image of an open series, with or without its pixel data.
 */
public class ImageDataBuilder {

    /**
     * getDicomObject treats any value other than WITH_PIXEL_DATA as WITHOUT_PIXEL_DATA.
     */
    public static final int WITHOUT_PIXEL_DATA = 1;
    public static final int WITH_PIXEL_DATA = 2;

    private final Series series;
    private final String sopInstanceUid;

    private ImageDataBuilder(Series series, String sopInstanceUid) {
        this.series = series;
        this.sopInstanceUid = sopInstanceUid;
    }

    public static ImageDataBuilder create(Series series, String sopInstanceUid) {
        return new ImageDataBuilder(series, sopInstanceUid);
    }

    /**
     * Looks for the image among the given series of the frames of every session.
     * @return the builder for the image, or null when no open series holds it
     */
    public static ImageDataBuilder forSopInstance(Set seriesUids, String sopInstanceUid) {
        // The first match wins, in session, frame and series UID order. Elements of the untyped
        // set are turned into text with String.valueOf, so a null element is looked up as "null".
        for (ViewerSession session : SessionManager.getInstance().getSessions()) {
            for (ViewingFrame frame : session.getMainframeState().getViewingFrames()) {
                for (Object seriesUid : seriesUids) {
                    Series series = frame.getViewingSession().findSeries(String.valueOf(seriesUid));
                    if (series != null && series.getHeader().getImageSopInstances().contains(sopInstanceUid)) {
                        return create(series, sopInstanceUid);
                    }
                }
            }
        }
        return null;
    }

    public DicomObject build(boolean withPixelData) throws DicomException {
        return getDicomObject(null, withPixelData ? WITH_PIXEL_DATA : WITHOUT_PIXEL_DATA);
    }

    /**
     * @param session  the session to load through, or null for the most recent session
     * @param showPixelData  {@link #WITH_PIXEL_DATA} or {@link #WITHOUT_PIXEL_DATA}
     */
    public DicomObject getDicomObject(ViewerSession session, int showPixelData) throws DicomException {
        // A null session means the most recent session is used.
        ViewerSession loadSession = session == null ? SessionManager.getInstance().getMostRecentSession() : session;
        List<DicomObjectSupplier> suppliers;
        try {
            suppliers = DicomObjectSupplierLoader.getSuppliersDefault(loadSession, series.getDataSource(), sopInstanceUid);
        } catch (IOException e) {
            // The IOException is wrapped so that callers handle only DicomException.
            throw new DicomException("Cannot read the image " + sopInstanceUid, e);
        }
        if (suppliers == null || suppliers.isEmpty()) {
            throw new DicomException("Cannot find the image " + sopInstanceUid);
        }
        // When several suppliers are found, only the first is used.
        DicomObject dicom = suppliers.get(0).get();
        if (showPixelData == WITH_PIXEL_DATA) {
            return dicom;
        }
        // A copy, so that a supplier that keeps its object keeps the pixel data.
        DicomObject header = new DicomObject();
        header.addGroups(dicom);
        // (7FE0,0010) is the DICOM Pixel Data element, and it is removed from the copy only.
        header.deleteItem_ge(0x7fe0, 0x0010);
        return header;
    }
}
