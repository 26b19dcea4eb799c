/*
 * Describes a key image by its reference plus its display settings; KeyImageThumbnailGenerator
 * builds these from presentation states and keys its thumbnail on the label of the first one.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

/**
 * One key image: the image it refers to and how that image is to be displayed.
 */
public interface KeyImageDescriptor {

    String getLabel();

    /**
     * The series instance UID of the referenced image.
     */
    String getSourceId();

    ReferencedImageIdentifier getReferencedImageId();

    /**
     * The accessor supplies DICOM values of the referenced image that the parameters are built
     * from.
     */
    DisplayParameters createDisplayParameters(ImageDicomValueAccessor accessor) throws DicomException;

    DisplayShutter getDisplayShutter();

    ImmutableList<RenderableObject> createRenderableObjects() throws DicomException;
}
