/*
 * Exposes a parsed DICOM presentation state as a KeyImageDescriptor. The label is the presentation
 * state's own SOP instance UID, and the source is its first referenced series. The key image is
 * its first referenced image. Display parameters, shutter and graphic annotations come from the
 * parser, and DicomException is passed on to the caller.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser;
import com.syrobex.lib.rendering.dicompr.GraphicAnnotationItem;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

public class PresentationStateAdapter implements KeyImageDescriptor {

    private final DicomPresentationStateParser presentationState;

    public PresentationStateAdapter(DicomPresentationStateParser presentationState) {
        this.presentationState = Preconditions.checkNotNull(presentationState);
    }

    @Override
    public String getLabel() {
        return presentationState.getSopInstanceUid();
    }

    @Override
    public String getSourceId() {
        return presentationState.getFirstReferencedSeriesInstanceUid();
    }

    @Override
    public ReferencedImageIdentifier getReferencedImageId() {
        return presentationState.getFirstReferencedImageIdentifier();
    }

    @Override
    public DisplayParameters createDisplayParameters(ImageDicomValueAccessor accessor) throws DicomException {
        return presentationState.getDisplayParameters(accessor).getDisplayParameters();
    }

    @Override
    public DisplayShutter getDisplayShutter() {
        return presentationState.getDisplayShutter();
    }

    @Override
    public ImmutableList<RenderableObject> createRenderableObjects() throws DicomException {
        // The renderable objects of every graphic annotation item are joined in item order. A
        // presentation state with no items yields an empty list.
        ImmutableList.Builder<RenderableObject> renderableObjects = ImmutableList.builder();
        for (GraphicAnnotationItem graphicItem : presentationState.getDicomGraphicItems()) {
            renderableObjects.addAll(presentationState.getRenderableObjects(graphicItem.getItemNumber()));
        }
        return renderableObjects.build();
    }
}
