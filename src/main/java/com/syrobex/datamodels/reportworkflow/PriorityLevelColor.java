/*
 * Three colour constants and a lookup by name that ignores case.
 */
package com.syrobex.datamodels.reportworkflow;

/**
 * The colour that marks a priority level.
 */
public enum PriorityLevelColor {
  RED,
  ORANGE,
  YELLOW;

  /**
   * Reads a colour from its name, ignoring case.
   *
   * @return the colour, or null for a name that is none of them
   */
  public static PriorityLevelColor parseColor(String color) {
    // A linear scan: "orange" or "Orange" gives ORANGE. A null name matches nothing and yields
    // null, because equalsIgnoreCase is false for null.
    for (PriorityLevelColor value : values()) {
      if (value.name().equalsIgnoreCase(color)) {
        return value;
      }
    }
    return null;
  }
}
