/*
 * Immutable key and value pair with value equality, so equal settings collapse in sets and work as
 * map keys.
 */
package com.syrobex.datamodels.reportworkflow;

import java.io.Serializable;
import java.util.Objects;

/**
 * A critical result setting of the site: a key and its value.
 */
public class ResultSetting implements Serializable {
  private final String mKey;
  private final String mValue;

  public ResultSetting(String key, String value) {
    mKey = key;
    mValue = value;
  }

  public String getKey() {
    return mKey;
  }

  public String getValue() {
    return mValue;
  }

  @Override
  public int hashCode() {
    // Hashes both parts, so settings equal under equals hash alike. Objects.hash accepts null
    // parts.
    return Objects.hash(mKey, mValue);
  }

  @Override
  public boolean equals(Object obj) {
    // instanceof also rejects null, and admits subclasses.
    if (!(obj instanceof ResultSetting)) {
      return false;
    }
    ResultSetting other = (ResultSetting) obj;
    return Objects.equals(mKey, other.mKey) && Objects.equals(mValue, other.mValue);
  }

  @Override
  public String toString() {
    // For example, key a with value b prints "a=b"; a null part prints as "null".
    return mKey + "=" + mValue;
  }
}
