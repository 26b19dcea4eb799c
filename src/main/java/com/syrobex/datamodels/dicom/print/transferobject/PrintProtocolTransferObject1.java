/*
 * Flattens a PrintProtocol into one typed field per property and rebuilds a protocol from those
 * fields. The constructor copies twenty-one named properties out with casts, and readResolve
 * writes them back onto a new PrintProtocol. Nulls are skipped, so the new protocol keeps its own
 * starting value for any property left unset. TrueSize, ColourPrint and Margin get fallbacks when
 * null, so data lacking them still yields values for them.
 */
package com.syrobex.datamodels.dicom.print.transferobject;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.print.PrintProtocol;

/**
 * A transfer object for {@link com.syrobex.datamodels.dicom.print.PrintProtocol}.
 */
public class PrintProtocolTransferObject1
{
   private String mName;
   /**
    * These FALSE initialisers last only with the no-arg constructor; the protocol constructor
    * overwrites them, possibly with null.
    */
   private Boolean mCollate = Boolean.FALSE;
   private Boolean mColourPrint = Boolean.FALSE;
   private Boolean mTrueSize = Boolean.FALSE;
   private Integer mMargin;
   private Integer mNumberOfCopies;
   private String mPrintPriority;
   private String mMediumType;
   private String mFilmDestination;
   private String mImageDisplayFormat;
   private String mFilmOrientation;
   private String mFilmSizeID;
   private String mMagnificationType;
   private String mSmoothingType;
   private String mBorderDensity;
   private String mEmptyImageDensity;
   private Integer mMaxDensity;
   private Integer mMinDensity;
   private String mTrim;
   private String mConfigurationInformation;
   private String mRequestedResolutionID;

   /**
    * Leaves every field at its initialiser, so readResolve on such an object sets only Collate,
    * TrueSize and ColourPrint to FALSE and Margin to 20.
    */
   public PrintProtocolTransferObject1()
   {
   }

   public PrintProtocolTransferObject1(PrintProtocol pProtocol)
   {
      // Each cast throws ClassCastException if the protocol holds a value of another type for that
      // property.
      mName = (String)pProtocol.getProperty(PrintProtocol.Name);
      mCollate = (Boolean)pProtocol.getProperty(PrintProtocol.Collate);
      mColourPrint = (Boolean)pProtocol.getProperty(PrintProtocol.ColourPrint);
      mTrueSize = (Boolean)pProtocol.getProperty(PrintProtocol.TrueSize);
      mMargin = (Integer)pProtocol.getProperty(PrintProtocol.Margin);
      mNumberOfCopies = (Integer)pProtocol.getProperty(DicomAttribute.NumberOfCopies);
      mPrintPriority = (String)pProtocol.getProperty(DicomAttribute.PrintPriority);
      mMediumType = (String)pProtocol.getProperty(DicomAttribute.MediumType);
      mFilmDestination = (String)pProtocol.getProperty(DicomAttribute.FilmDestination);
      mImageDisplayFormat = (String)pProtocol.getProperty(DicomAttribute.ImageDisplayFormat);
      mFilmOrientation = (String)pProtocol.getProperty(DicomAttribute.FilmOrientation);
      mFilmSizeID = (String)pProtocol.getProperty(DicomAttribute.FilmSizeID);
      mMagnificationType = (String)pProtocol.getProperty(DicomAttribute.MagnificationType);
      mSmoothingType = (String)pProtocol.getProperty(DicomAttribute.SmoothingType);
      mBorderDensity = (String)pProtocol.getProperty(DicomAttribute.BorderDensity);
      mEmptyImageDensity = (String)pProtocol.getProperty(DicomAttribute.EmptyImageDensity);
      mMinDensity = (Integer)pProtocol.getProperty(DicomAttribute.MinDensity);
      mMaxDensity = (Integer)pProtocol.getProperty(DicomAttribute.MaxDensity);
      mTrim = (String)pProtocol.getProperty(DicomAttribute.Trim);
      mConfigurationInformation = (String)pProtocol.getProperty(DicomAttribute.ConfigurationInformation);
      mRequestedResolutionID = (String)pProtocol.getProperty(DicomAttribute.RequestedResolutionID);
   }

   public PrintProtocol readResolve()
   {
      PrintProtocol protocol = new PrintProtocol();

      setProperty(protocol, PrintProtocol.Name, mName);
      // Collate has no fallback, unlike the three lines after it, so a null here leaves the new
      // protocol's own value.
      setProperty(protocol, PrintProtocol.Collate, mCollate);
      setProperty(protocol, PrintProtocol.TrueSize, (mTrueSize == null) ? Boolean.FALSE : mTrueSize);
      // A null margin becomes 20, the default PrinterConfiguration's constructor gives Margin; the
      // int from the conditional is boxed again when passed as Object.
      setProperty(protocol, PrintProtocol.Margin, (mMargin == null) ? 20 : mMargin);
      setProperty(protocol, PrintProtocol.ColourPrint, (mColourPrint == null) ? Boolean.FALSE : mColourPrint);
      setProperty(protocol, DicomAttribute.NumberOfCopies, mNumberOfCopies);
      setProperty(protocol, DicomAttribute.PrintPriority, mPrintPriority);
      setProperty(protocol, DicomAttribute.MediumType, mMediumType);
      setProperty(protocol, DicomAttribute.FilmDestination, mFilmDestination);
      setProperty(protocol, DicomAttribute.ImageDisplayFormat, mImageDisplayFormat);
      setProperty(protocol, DicomAttribute.FilmOrientation, mFilmOrientation);
      setProperty(protocol, DicomAttribute.FilmSizeID, mFilmSizeID);
      setProperty(protocol, DicomAttribute.MagnificationType, mMagnificationType);
      setProperty(protocol, DicomAttribute.SmoothingType, mSmoothingType);
      setProperty(protocol, DicomAttribute.BorderDensity, mBorderDensity);
      setProperty(protocol, DicomAttribute.EmptyImageDensity, mEmptyImageDensity);
      setProperty(protocol, DicomAttribute.MinDensity, mMinDensity);
      setProperty(protocol, DicomAttribute.MaxDensity, mMaxDensity);
      setProperty(protocol, DicomAttribute.Trim, mTrim);
      setProperty(protocol, DicomAttribute.ConfigurationInformation, mConfigurationInformation);
      setProperty(protocol, DicomAttribute.RequestedResolutionID, mRequestedResolutionID);

      return protocol;
   }

   private void setProperty(PrintProtocol pProtocol, ModelProperty pProperty, Object pValue)
   {
      // Skipping nulls rather than storing them means a null field never clears a value the new
      // protocol already has.
      if (pValue != null) {
         pProtocol.setProperty(pProperty, pValue);
      }
   }
}
