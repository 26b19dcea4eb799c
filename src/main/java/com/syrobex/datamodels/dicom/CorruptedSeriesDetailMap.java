/*
 * Checked exception for a series detail map whose keys cannot be read consistently; it carries
 * only a message.
 */
package com.syrobex.datamodels.dicom;

/**
 * A series detail map holds keys that cannot be read consistently.
 */
public class CorruptedSeriesDetailMap extends Exception
{
  private static final long serialVersionUID = 1L;

  public CorruptedSeriesDetailMap(String message)
  {
    super(message);
  }
}
