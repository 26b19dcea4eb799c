/*
 * Implements SpineLabelingEditor with every method empty. MarkerSpineAnnotation uses one shared
 * instance as its default editor, as the editor outside sagittal views, and as the marker
 * isVisible compares against by identity.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;

import com.syrobex.lib.imaging.transform.Coordinate4D;

class NoOpLabelingListener implements SpineLabelingEditor
{

    @Override
    public void onLabelSelected(SpineSchemeLabel label) 
    {      
    }

    @Override
    public void onLabelMoved(SpineSchemeLabel label, Coordinate4D relativePosition) 
    {   
    }

    @Override
    public void moveLabel(SpineSchemeLabel vertebra, Coordinate4D offset) 
    {    
    }

    @Override
    public void addLabel(SpineSchemeLabel vertebra, Coordinate4D offset)
    {    
    }

    @Override
    public void setAllVisible(boolean visible) 
    {   
    }

}
