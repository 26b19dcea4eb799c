/*
 * Identifies a series by its series instance UID together with a number, so that series can serve
 * as keys in maps and sets. Equality, hashing and the "uid:number" text all use both fields. A key
 * built from an ImageDataset takes the dataset index as its number, and EMPTY_KEY is one such key,
 * made from the default dataset.
 */
package Viewer.StudyInfo;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;

/**
 * Key that contains a SeriesUid and a number.
 */
public class SeriesKey {

  private final String seriesUid;
  private final int seriesNumber;

  /**
   * Built once, from the default dataset, when the class loads.
   */
  public static final SeriesKey EMPTY_KEY = new SeriesKey(DatasetDefaults.getInstance());

  public SeriesKey(final String seriesUid, final int seriesNumber) {
    this.seriesUid = seriesUid;
    this.seriesNumber = seriesNumber;
  }

  public SeriesKey(final ImageDataset imageDataset) {
    // The number here is the dataset index, not the series number from the header.
    this(imageDataset.getSeriesHeader().getSeriesInstanceUid(), imageDataset.getIndex());
  }

  @Override
  public String toString() {
    // For example, UID "a" with number 2 gives "a:2".
    return seriesUid + ":" + seriesNumber;
  }

  public String getSeriesUid() {
    return seriesUid;
  }

  public int getSeriesNumber() {
    return seriesNumber;
  }

  @Override
  public boolean equals(final Object inputObject) {
    if (!(inputObject instanceof SeriesKey)) {
      return false;
    }
    final SeriesKey other = (SeriesKey) inputObject;
    // Both fields must match. The UID is dereferenced here and in hashCode, so keys are expected
    // to carry a non-null UID.
    return this.seriesUid.equals(other.seriesUid) && this.seriesNumber == other.seriesNumber;
  }

  @Override
  public int hashCode() {
    // Combines both fields that equals compares, so equal keys always hash alike. For example, "a"
    // with number 2 gives 37 * (629 + 97) + 2 = 26864.
    return 37 * (37 * 17 + seriesUid.hashCode()) + seriesNumber;
  }
}
