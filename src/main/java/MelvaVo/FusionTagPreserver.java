/*
 * Copies selected DICOM attributes from a series' source object onto exported objects.
 * onExportStart must run before adjustObject for there to be anything to copy. It loads the series
 * object once and saves four tag values and a copy of group 28755, which adjustObject then
 * applies.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.IOException;

class FusionTagPreserver extends DicomFileExporter {

    private Object savedTag625;
    private Object savedTag670;
    private Object savedTag675;
    private Object savedTag158;
    private DicomObject savedGroup;

    FusionTagPreserver(ImageDataset dataset, DicomObjectCache settings) {
        super(dataset, settings);
    }

    @Override
    protected void adjustObject(DicomObject object) throws DicomException {
        // Each tag is filled only when the exported object lacks it, so values it already holds
        // are kept.
        setIfAbsent(object, 625, savedTag625);
        setIfAbsent(object, 670, savedTag670);
        setIfAbsent(object, 675, savedTag675);
        setIfAbsent(object, 158, savedTag158);
        // The group is added only if the source object had it.
        if (savedGroup != null) {
            object.addGroups(savedGroup);
        }
    }

    @Override
    protected void onExportStart(ViewerSession session) throws DicomException, IOException {
        storeTags(session, loadDicomObject(series));
    }

    private void storeTags(ViewerSession session, DicomObject dicomObject) {
        savedTag625 = dicomObject.get(625);
        savedTag670 = dicomObject.get(670);
        savedTag675 = dicomObject.get(675);
        savedTag158 = dicomObject.get(158);
        savedGroup = (dicomObject.containsGroup(28755)) ? dicomObject.copyGroup(28755) : null;
    }

    private static void setIfAbsent(DicomObject object, int tag, Object value) throws DicomException {
        if (object.get(tag) == null) {
            object.set(tag, value);
        }
    }
}
