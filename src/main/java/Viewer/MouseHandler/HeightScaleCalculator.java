/*
 * Scale is the view's on-screen height divided by the current image's height, e.g. 512 / 256 =
 * 2.0.
 */
package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.ImageView;

class HeightScaleCalculator implements ScaleCalculator
{
  @Override
  public double computeScale(ImageView view)
  {
    return view.getBounds().getHeight() / view.getDataset().getImageParameters(view.getDataset().getCurrentImage()).getHeight();
  }
}
