/*
 * Holds the four acquisition-matrix counts and gives them back either as the raw DICOM value array
 * or as a short frequency-by-phase label.
 */
package com.syrobex.lib.imaging;

/**
 * The DICOM Acquisition Matrix (0018,1310): frequency rows, frequency columns, phase rows, phase
 * columns, of which one of each pair is zero.
 */
public class ImageAcquisitionMatrix
{
   private final int mFrequencyRows;
   private final int mFrequencyColumns;
   private final int mPhaseRows;
   private final int mPhaseColumns;

   public ImageAcquisitionMatrix(int frequencyRows, int frequencyColumns, int phaseRows, int phaseColumns)
   {
      mFrequencyRows = frequencyRows;
      mFrequencyColumns = frequencyColumns;
      mPhaseRows = phaseRows;
      mPhaseColumns = phaseColumns;
   }

   /**
    * The four values, as the DICOM element holds them.
    */
   public Object[] getMatrix()
   {
      return new Object[] { mFrequencyRows, mFrequencyColumns, mPhaseRows, mPhaseColumns };
   }

   /**
    * Frequency by phase: "256x192".
    */
   public String getUiString()
   {
      // Each pair has one zero, so the larger of the two is the real count: (256, 0, 0, 192) gives
      // "256x192".
      return Math.max(mFrequencyRows, mFrequencyColumns) + "x" + Math.max(mPhaseRows, mPhaseColumns);
   }
}
