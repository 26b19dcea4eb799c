/*
 * Identifies a cell by its dataset's series key together with its absolute grid index. The same
 * series shown in two cells therefore gives two different keys. equals compares both parts, and a
 * null series key equals only another null key.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.StudyInfo.SeriesKey;

class MprSeriesKey {
  private final SeriesKey study;
  private final int index;

  static MprSeriesKey fromViewingArea(SeriesView viewingArea) {
    SeriesKey study = viewingArea.getDataset().getSeriesKey();
    int index = viewingArea.getAbsoluteGridIndex();
    return new MprSeriesKey(study, index);
  }

  static MprSeriesKey of(SeriesKey study, int index) {
    return new MprSeriesKey(study, index);
  }

  private MprSeriesKey(SeriesKey study, int index) {
    this.study = study;
    this.index = index;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // An exact class match is required, not instanceof.
    if (getClass() != obj.getClass()) {
      return false;
    }
    MprSeriesKey other = (MprSeriesKey) obj;
    if (study == null) {
      if (other.study != null) {
        return false;
      }
    } else if (!study.equals(other.study)) {
      return false;
    }
    if (index != other.index) {
      return false;
    }
    return true;
  }
}
