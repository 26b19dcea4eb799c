package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;

/**
 * A feature for DICOM directories. 
 */
public class DicomDirFeature
    extends Feature
{
    /** 
     * Creates the frame extender for this feature. 
     */
    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame)
    {
        return new DicomDirExtender(frame);
    }

    /** {@inheritDoc} */
    @Override
    public String getName()
    {
        return "DICOM Dir";
    }

    /** {@inheritDoc} */
    @Override
    public boolean requiresPacs()
    {
        // Returns false, so this feature does not depend on a PACS connection, unlike GeAwFeature,
        // which returns true.
        return false;
    }
}
