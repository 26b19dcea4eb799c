/*
 * Wraps a map of series detail keys to values, obtained only through create or as the shared empty
 * NON_EXISTENT instance. create normalises every entry by trimming trailing characters with
 * StringTrim and storing null values as empty strings. It rejects null keys and keys that collide
 * after trimming. Equality and hashing depend only on the map contents.
 */
package com.syrobex.datamodels.dicom;

import DataStructures.CollectionUtilities;

import StringUtilities.StringTrim;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;

/**
 * SeriesDetails hold a map of series detail keys and values.
 */
public class SeriesDetails {

  /**
   * Shared empty instance; by map equality it equals any other SeriesDetails whose map is empty.
   */
  public static final SeriesDetails NON_EXISTENT =
      new SeriesDetails(Collections.<String, String>emptyMap());
  private final Map<String, String> mDetails;

  private SeriesDetails(Map<String, String> details) {
    mDetails = CollectionUtilities.finalMap(details);
  }

  public Map<String, String> getDetails() {
    return mDetails;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mDetails == null) ? 0 : mDetails.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    SeriesDetails other = (SeriesDetails)obj;
    if (mDetails == null) {
      if (other.mDetails != null) {
        return false;
      }
    } else if (!mDetails.equals(other.mDetails)) {
      return false;
    }
    return true;
  }

  public static SeriesDetails create(Map<String, String> details)
      throws CorruptedSeriesDetailMap {
    final Map<String, String> detailsMap = Maps.newHashMapWithExpectedSize(details.size());
    for (final String key : details.keySet()) {
      // A null key is rejected here rather than trimmed, because trimTrailing would pass it on as
      // a null key.
      if (key == null) {
        throw new CorruptedSeriesDetailMap("Key values can not be null");
      }

      String trimmedKey = trimTrailing(key);
      String value = trimTrailing(details.get(key));
      // Two input keys that trim to the same string count as a conflict, and whichever is visited
      // second throws, whatever the map's iteration order.
      if (detailsMap.containsKey(trimmedKey)) {
        throw new CorruptedSeriesDetailMap("Key name [" + key + "] with value " + details.get(key) + " conflicts with key [" + trimmedKey + "] with value " + detailsMap.get(trimmedKey));
      }

      // Null values are stored as "", so readers of this map get an empty string instead of null.
      detailsMap.put(trimmedKey, value != null ? value : "");
    }

    return new SeriesDetails(detailsMap);
  }

  private static String trimTrailing(String string) {
    if (string == null) {
      return null;
    }
    return StringTrim.trimTrailingChar(string, " ", false);
  }

}
