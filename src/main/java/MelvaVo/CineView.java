/*
 * Contract for a view that a cine model drives: binding to the model, stepping through stack
 * positions, reporting whether it is at the first or last slice or can play, and setting its
 * slices and interactivity.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageNavigator.Originator;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Util.ValueSource;

import java.util.List;

public interface CineView
{

  void bind(CineModel cineModel);

  void refresh();

  boolean isAtFirst();

  boolean isAtLast();

  boolean canPlay();

  StackPosition getCurrentSlice();

  boolean containsSlice(StackPosition su);

  int getSliceCount();

  void showSlice(StackPosition newSlice, Originator originator);

  void setSlices(List<StackPosition> fusedSlices);

  void setViewState(ValueSource newState);

  void setInteractive(boolean cineEnabled);

  public void nextSlice();

  public void previousSlice();

  public void reset();

}
