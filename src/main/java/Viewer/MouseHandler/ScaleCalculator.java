/*
 * Computes a scale factor for an image view.
 */
package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.ImageView;

public interface ScaleCalculator
{
  double computeScale( ImageView view );
}
