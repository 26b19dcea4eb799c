/*
 * Known CAD device manufacturers, each with the identification string it is matched by; lookup
 * maps a string to a constant without regard to case and falls back to UNKNOWN.
 */
package com.syrobex.viewer.mammocad.model;

import java.util.HashMap;
import java.util.Map;

public enum DeviceManufacturer
{
  UNKNOWN("Unknown"),
  R2_Technology("R2 Technology, Inc."),
  iCAD("iCAD, Inc."),
  Siemens("SIEMENS"),
  Philips("Philips Medical Systems");

  private final String idString;

  /**
   * Filled from the constructor; it has no initializer because a static initializer would run
   * after the constants and replace the filled map.
   */
  private static Map<String, DeviceManufacturer> registry;

  private DeviceManufacturer(final String idString)
  {
    this.idString = idString;
    register(this);
  }

  public String getIdString()
  {
    return idString;
  }

  public static DeviceManufacturer lookup(final String id)
  {
    // Both sides are upper-cased, so "siemens" matches Siemens; a null id throws
    // NullPointerException.
    final DeviceManufacturer manufacturer = registry.get(id.toUpperCase());

    return manufacturer != null ? manufacturer : UNKNOWN;
  }

  private static void register(final DeviceManufacturer manufacturer)
  {
    if (registry == null)
    {
      registry = new HashMap<String, DeviceManufacturer>();
    }
    registry.put(manufacturer.getIdString().toUpperCase(), manufacturer);
  }
}
