/*
 * Maps a position to the integer stored at that position in the given list, so the list acts as a
 * lookup table from position to value.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import com.google.common.base.Function;

import java.util.List;

final class ForwardIndexFunction implements Function<Integer, Integer> {

  final List indexList;

  ForwardIndexFunction(List indexList) {
    this.indexList = indexList;
  }

  public Integer get(Integer index) {
    return (Integer) indexList.get(index);
  }

  @Override
  public Integer apply(Integer input) {
    return get(input);
  }
}
