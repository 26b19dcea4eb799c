/*
 * Inverts a list lookup: it returns the position of a value in the list, or -1 when the value is
 * absent, through List.indexOf.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import com.google.common.base.Function;

import java.util.List;

final class ReverseIndexFunction implements Function<Integer, Integer> {

  final List indexList;

  ReverseIndexFunction(List indexList) {
    this.indexList = indexList;
  }

  public Integer indexOf(Integer key) {
    return indexList.indexOf(key);
  }

  @Override
  public Integer apply(Integer input) {
    return indexOf(input);
  }
}
