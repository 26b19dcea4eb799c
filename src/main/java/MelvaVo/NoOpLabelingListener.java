package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel2;

import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * Editor that ignores every call. MarkerSpineAnnotation compares against its shared instance by
 * identity.
 */
class NoOpLabelingListener implements SpineLabelingEditor
{

    @Override
    public void onLabelSelected(SpineLabel2 label) 
    {      
    }

    @Override
    public void onLabelMoved(SpineLabel2 label, Coordinate4D relativePosition) 
    {   
    }

    @Override
    public void moveLabel(SpineLabel2 vertebra, Coordinate4D offset) 
    {    
    }

    @Override
    public void addLabel(SpineLabel2 vertebra, Coordinate4D offset)
    {    
    }

    @Override
    public void setAllVisible(boolean visible) 
    {   
    }

}
