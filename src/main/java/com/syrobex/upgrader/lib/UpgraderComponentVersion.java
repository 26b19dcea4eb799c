/*
 * Immutable major.minor version with parsing, printing and ordering. Versions order by major
 * first, then minor, as plain ints; equals and hashCode follow that ordering, and compatibility
 * depends on the major version alone.
 */
package com.syrobex.upgrader.lib;

import com.syrobex.upgrader.lib.exception.UpgraderComponentVersionException;

/**
 * The version of an upgradable component, "major.minor". Versions of the same major version are
 * compatible.
 */
public final class UpgraderComponentVersion implements Comparable<UpgraderComponentVersion> {
  private static final String SEPARATOR = ".";

  private final int mMajorVersion;
  private final int mMinorVersion;

  public UpgraderComponentVersion(int majorVersion, int minorVersion) {
    mMajorVersion = majorVersion;
    mMinorVersion = minorVersion;
  }

  /**
   * Reads "major.minor", or a bare "major" as minor 0.
   */
  public static UpgraderComponentVersion parseVersion(String versionString) throws UpgraderComponentVersionException {
    if (versionString == null) {
      throw new UpgraderComponentVersionException("No component version");
    }
    // Only surrounding whitespace is trimmed, not whitespace next to the dot: "1. 2" fails because
    // " 2" is not an int.
    final String text = versionString.trim();
    // Only the first dot splits, so "1.2.3" leaves "2.3" as the minor text and fails with
    // UpgraderComponentVersionException.
    final int index = text.indexOf(SEPARATOR);
    try {
      if (index < 0) {
        return new UpgraderComponentVersion(Integer.parseInt(text), 0);
      }
      // Leading zeros are lost: "3.05" gives minor 5, which prints back as "3.5".
      return new UpgraderComponentVersion(Integer.parseInt(text.substring(0, index)),
          Integer.parseInt(text.substring(index + 1)));
    } catch (NumberFormatException e) {
      // The NumberFormatException is kept as the cause; an empty or blank string also ends up
      // here.
      throw new UpgraderComponentVersionException("Invalid component version: " + versionString, e);
    }
  }

  public int getMajorVersion() {
    return mMajorVersion;
  }

  public int getMinorVersion() {
    return mMinorVersion;
  }

  public String getVersionString() {
    return mMajorVersion + SEPARATOR + mMinorVersion;
  }

  /**
   * Needs a non-null other; 2.0 and 2.9 are compatible, 2.9 and 3.0 are not.
   */
  public boolean isCompatible(UpgraderComponentVersion other) {
    return mMajorVersion == other.mMajorVersion;
  }

  /**
   * True when this version is the same as or newer than the other.
   */
  public boolean isNewer(UpgraderComponentVersion other) {
    return compareTo(other) >= 0;
  }

  @Override
  public int compareTo(UpgraderComponentVersion o) {
    if (mMajorVersion != o.mMajorVersion) {
      return Integer.compare(mMajorVersion, o.mMajorVersion);
    }
    // Minor versions compare as numbers, so 3.10 sorts after 3.9.
    return Integer.compare(mMinorVersion, o.mMinorVersion);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof UpgraderComponentVersion)) {
      return false;
    }
    // Null and objects of any other class are unequal; otherwise both parts must match.
    return compareTo((UpgraderComponentVersion) obj) == 0;
  }

  @Override
  public int hashCode() {
    // Equal versions share a hash, e.g. 1.2 gives 31*1+2 = 33; distinct versions can collide, as
    // 0.33 also gives 33.
    return 31 * mMajorVersion + mMinorVersion;
  }

  @Override
  public String toString() {
    return getVersionString();
  }
}
