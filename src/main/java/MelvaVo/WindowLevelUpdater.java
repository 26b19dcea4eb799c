/*
 * Writes a display window level into a DICOM object. For the image set by setImageId, it reads the
 * window centre and width from the DisplayParametersStore and converts them with WindowLevel's
 * DICOM helpers. It stores both as Doubles and deletes the entry at key 492.
 */
package MelvaVo;

import Viewer.Imaging.SliceDisplay.DisplayParametersStore;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectUpdater;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;

/**
 * WindowLevelUpdater is a class which updates a passed-in Dicom Object with the Window Level
 * of the passed-in display parameters.
 */
public class WindowLevelUpdater implements DicomObjectUpdater {
	
    private final DisplayParametersStore sliceDisplay;
    /**
     * Starts as null and must be set with setImageId before update, which uses it as it stands.
     */
    private ImageId imageId = null;
    
    public WindowLevelUpdater(DisplayParametersStore sliceDisplay) {
    	this.sliceDisplay = sliceDisplay;
    }
    
    public void setImageId(ImageId imageId) {
        this.imageId = imageId;
    }
    
    @Override
    public void update(DicomObject dcm) throws DicomException {
    	// Uses whichever imageId was set last, so one updater can be reused across images by
    	// calling setImageId before each update.
    	WindowLevel windowLevel = sliceDisplay.getParameters(imageId).getWindowLevel();
		double centre = WindowLevel.convertToDicomWindowCentre(windowLevel.getCentre());
		double width = WindowLevel.convertToDicomWindowWidth(windowLevel.getWidth());
		dcm.set(487, new Double(centre));
		dcm.set(488, new Double(width));
		dcm.deleteItem(492);
	}
}
