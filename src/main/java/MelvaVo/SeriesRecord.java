package MelvaVo;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableMap;
import com.syrobex.patientsearch.lib.SeriesKey;
import com.syrobex.viewer.datasource.SeriesSource;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Class for storing a series which was retrieved from a PACS search.
 */
public class SeriesRecord extends DataRecord {

  private final String emptyString = "";

  // define all of the possible fields for this series
  private static ImmutableMap<String, Class<?>> fieldTypes = CollectionUtilities.immutableMap(
      "SerInsUID", String.class,
      "PName", String.class,
      "PatSex", String.class,
      "PatID", String.class,
      "SerDate", String.class,
      "Mod", String.class,
      "SerNum", String.class,
      "Image%", String.class,
      "SerDes", String.class,

      "Offline", String.class,

      "Status", SeriesStatus.class,
      "SeriesLocation", SeriesSource.class, 
      "SeriesType", String.class
  );

  private StudyRecord study;

  /**
   * Uses the unversioned key list, so the string must have exactly that many fields.
   */
  public static SeriesRecord createSeries(String seriesString, StudyRecord study) {
    return new SeriesRecord(SeriesKey.SERIES_KEYS_UNVERSIONED, seriesString, study);
  }

  /**
   * Parse the PACS pipe delimited search result from the given string.
   * 
   * @param seriesKeys the series keys
   * @param seriesString the string from which to parse results
   */
  public SeriesRecord(List<String> seriesKeys, String seriesString, StudyRecord study) {
    // StringTokenizer treats consecutive delimiters as one, so "a||c" counts 2 tokens and fails
    // the count check below.
    PipeDelimitedTokenizer st = new PipeDelimitedTokenizer(seriesString, "|");

    // Validate the number of fields before storing any of them.
    if (seriesKeys.size() != st.countTokens()) {
      throw new IllegalArgumentException("Invalid series string: " + st.countTokens() +
          " fields found, but expected " + seriesKeys.size());
    }

    // Fields are matched to keys by position; every value stored on this path is a String.
    for (String key : seriesKeys) {
      String field = st.nextToken();
      values.put(key, field);
    }
    this.study = study;
  }

  /**
   * Create a series record from a map of field values.
   * 
   * @param newSeriesValues the values to use for the new series
   */
  public SeriesRecord(Map newSeriesValues, StudyRecord study) {
    // Validation throws before anything is copied, so an invalid map leaves no values in the
    // record.
    validateFields(newSeriesValues, fieldTypes);
    values.putAll(newSeriesValues);
    this.study = study;
  }

  /**
   * Set the date for this series.
   * 
   * @param seriesDate the series date
   */
  public void setSeriesDate(Date seriesDate) {
    if (seriesDate != null) {
      // Stored as text with seconds; a null date stores an empty string rather than removing the
      // key.
      values.put("SerDate", formatDate(seriesDate));
    } else {
      values.put("SerDate", emptyString);
    }
  }

  public StudyRecord getStudy() {
    return study;
  }

  /**
   * Set the "offline" field.
   * 
   * @param offline true if this series is offline
   */
  public void setOffline(boolean offline) {
    // Stored as a Boolean, which isOffline reads back.
    values.put("Offline", new Boolean(offline));
  }

  /**
   * Set the series source.
   * 
   * @param series the series source
   */
  public void setSeriesLocation(SeriesSource series) {
    // Null removes the entry, so isLocationMissing then returns true.
    if (series == null) {
      values.remove("SeriesLocation");
    } else {
      values.put("SeriesLocation", series);
    }
  }

  /**
   * Get the series location.
   * 
   * @return the series location
   */
  public SeriesSource getSeriesLocation() {
    return (SeriesSource) values.get("SeriesLocation");
  }

  /**
   * Check whether this series currently has a known location.
   * 
   * @return true if the location is missing
   */
  public boolean isLocationMissing() {
    return getSeriesLocation() == null;
  }

  /**
   * Set the series status.
   * 
   * @param status series status message
   */
  public void setStatus(SeriesStatus status) {
    values.put("Status", status);
  }

  /**
   * Get the key field for this series.
   * 
   * @return the name of the series instance UID field
   * @see #getSeriesInstanceUid()
   */
  public String getKeyField() {
    return "SerInsUID";
  }

  public String getSeriesInstanceUid() {
    return (String) getValue("SerInsUID");
  }

  public String getPatientName() {
    return (String) getValue("PName");
  }

  public String getPatientId() {
    return (String) getValue("PatID");
  }

  public String getPatientSex() {
    return (String) getValue("PatSex");
  }

  public String getModality() {
    return (String) getValue("Mod");
  }

  /**
   * Throws NumberFormatException if the image count field is not an integer string.
   */
  public int getImageCount() {
    return Integer.parseInt((String) getValue("Image%"));
  }

  public String getSeriesDescription() {
    return (String) getValue("SerDes");
  }

  /**
   * Get the "offline" field.
   * 
   * @return true if this series is offline
   */
  public boolean isOffline() {
    // Expects the Boolean stored by setOffline; any other value makes the cast or the unboxing
    // throw.
    return ((Boolean) getValue("Offline")).booleanValue();
  }

  /**
   * Get the series status.
   * 
   * @return the series status
   */
  public SeriesStatus getStatus() {
    return (SeriesStatus) getValue("Status");
  }

  /**
   * Check whether this series is equal to another.
   * 
   * <p>
   * SeriesRecord objects are equal if they have the same Series instance UID.
   */
  public boolean equals(Object object) {
    // Equality uses only the series instance UID; a record without one throws when compared.
    if (!(object instanceof SeriesRecord)) {
      return false;
    }
    return getSeriesInstanceUid().equals(((SeriesRecord) object).getSeriesInstanceUid());
  }

  /**
   * Get the hash code for this series.
   * 
   * <p>
   * This is consistent with <code>equals()</code> because it is based solely on the Series instance UID.
   * 
   * @return the hash code for this series
   */
  public int hashCode() {
    return getSeriesInstanceUid().hashCode();
  }

  /**
   * Get a String representation of this series record.
   * 
   * @return String representation of this series
   */
  public String toString() {
    return getSeriesDescription() + ": " + getSeriesInstanceUid() + ", location: " + getSeriesLocation();
  }
}
