/*
 * Stores vertebra centre positions, adding to SpineLabelStore a public copy method and a setter
 * that LabelingManager.applyLabel calls.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelStore;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public class LabelingPositionStore extends SpineLabelStore
{
    public LabelingPositionStore()
    {
        // no-op
    }

    /**
     * Reachable only through copy; the state is copied by the superclass copy constructor.
     */
    private LabelingPositionStore(LabelingPositionStore other)
    {
        super(other);
    }

    public LabelingPositionStore copy()
    {
        return new LabelingPositionStore(this);
    }

    /**
     * Forwards to the inherited putPosition.
     */
    public void setPosition(SpineSchemeLabel vertebra, Coordinate4D centerPoint)
    {
        putPosition(vertebra, centerPoint);
    }
}
