/*
 * Holds no conversion factors; the enum only names three display units.
 */
package com.syrobex.datamodels.reportworkflow;

/**
 * The unit in which a priority level's due-in time is shown. The time itself is held in minutes.
 */
public enum TimeUnit {
  MINUTES,
  HOURS,
  DAYS
}
