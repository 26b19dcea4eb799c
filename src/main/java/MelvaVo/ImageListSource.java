/*
 * Collects the ReferenceLine items that relate to a given ImageView.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.List;

public interface ImageListSource
{
    List<ReferenceLine> collectItems(ImageView source);
}
