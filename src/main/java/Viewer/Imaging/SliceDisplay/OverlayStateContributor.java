/*
 * Callback through which a provider adds entries to a state map that SliceRenderer builds anew on
 * each render.
 */
package Viewer.Imaging.SliceDisplay;

import java.util.Map;

public interface OverlayStateContributor {

    public void addToState(Map<Object, Object> map);
}
