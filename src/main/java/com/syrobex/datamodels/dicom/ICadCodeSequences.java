package com.syrobex.datamodels.dicom;

import DataStructures.CollectionUtilities;

import java.util.List;

public class ICadCodeSequences
{
  /**
   * Built when the class loads; calling initialize() forces that early.
   */
  public static final List<CodeSequence> LINEAR_MEASUREMENTS = CollectionUtilities.finalList(
      CodeSequences.DistanceFromNipple,
      CodeSequences.DistanceFromChestWall);

  public static void initialize()
  {
    // Calling this forces the static fields to be initialized
  }
}
