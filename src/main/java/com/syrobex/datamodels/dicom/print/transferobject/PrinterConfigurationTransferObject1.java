/*
 * Captures a PrinterConfiguration as its defaults protocol plus one Validator for each of twenty
 * listed print properties, and rebuilds a configuration from them. The constructor reads the
 * defaults object and the validators; readResolve starts from a new configuration, replaces its
 * defaults wholesale, then installs each non-null validator. Validators for properties outside
 * this list are not carried across, and the rebuilt configuration gets whatever the no-arg
 * constructor sets for them.
 */
package com.syrobex.datamodels.dicom.print.transferobject;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.datamodels.validation.Validator;

/**
 * A transfer object for {@link com.syrobex.datamodels.dicom.print.PrinterConfiguration}.
 */
public class PrinterConfigurationTransferObject1
{
   /**
    * Holds the source configuration's own defaults object, since getDefaultProtocol returns the
    * field itself; setProperty changes made on it afterwards, such as those from the source's
    * setValid... calls, also show here.
    */
   private PrintProtocol mDefaultProtocol = null;
   private Validator mCollateValidator;
   private Validator mTrueSizeValidator;
   private Validator mNumberOfCopiesValidator;
   private Validator mColourPrintValidator;
   private Validator mMarginValidator;
   private Validator mPrintPriorityValidator;
   private Validator mMediumTypeValidator;
   private Validator mFilmDestinationValidator;
   private Validator mImageDisplayFormatValidator;
   private Validator mFilmOrientationValidator;
   private Validator mFilmSizeIDValidator;
   private Validator mMagnificationTypeValidator;
   private Validator mSmoothingTypeValidator;
   private Validator mBorderDensityValidator;
   private Validator mEmptyImageDensityValidator;
   private Validator mMaxDensityValidator;
   private Validator mMinDensityValidator;
   private Validator mTrimValidator;
   private Validator mConfigurationInformationValidator;
   private Validator mRequestedResolutionIDValidator;

   public PrinterConfigurationTransferObject1()
   {
   }

   public PrinterConfigurationTransferObject1(PrinterConfiguration pConfiguration)
   {
      mDefaultProtocol = pConfiguration.getDefaultProtocol();
      // A property with no validator in the source gives null here, which readResolve later skips.
      mCollateValidator = pConfiguration.getValidator(PrintProtocol.Collate);
      mTrueSizeValidator = pConfiguration.getValidator(PrintProtocol.TrueSize);
      mColourPrintValidator = pConfiguration.getValidator(PrintProtocol.ColourPrint);
      mMarginValidator = pConfiguration.getValidator(PrintProtocol.Margin);
      mNumberOfCopiesValidator = pConfiguration.getValidator(DicomAttribute.NumberOfCopies);
      mPrintPriorityValidator = pConfiguration.getValidator(DicomAttribute.PrintPriority);
      mMediumTypeValidator = pConfiguration.getValidator(DicomAttribute.MediumType);
      mFilmDestinationValidator = pConfiguration.getValidator(DicomAttribute.FilmDestination);
      mImageDisplayFormatValidator = pConfiguration.getValidator(DicomAttribute.ImageDisplayFormat);
      mFilmOrientationValidator = pConfiguration.getValidator(DicomAttribute.FilmOrientation);
      mFilmSizeIDValidator = pConfiguration.getValidator(DicomAttribute.FilmSizeID);
      mMagnificationTypeValidator = pConfiguration.getValidator(DicomAttribute.MagnificationType);
      mSmoothingTypeValidator = pConfiguration.getValidator(DicomAttribute.SmoothingType);
      mBorderDensityValidator = pConfiguration.getValidator(DicomAttribute.BorderDensity);
      mEmptyImageDensityValidator = pConfiguration.getValidator(DicomAttribute.EmptyImageDensity);
      mMaxDensityValidator = pConfiguration.getValidator(DicomAttribute.MaxDensity);
      mMinDensityValidator = pConfiguration.getValidator(DicomAttribute.MinDensity);
      mTrimValidator = pConfiguration.getValidator(DicomAttribute.Trim);
      mConfigurationInformationValidator = pConfiguration.getValidator(DicomAttribute.ConfigurationInformation);
      mRequestedResolutionIDValidator = pConfiguration.getValidator(DicomAttribute.RequestedResolutionID);
   }

   public PrinterConfiguration readResolve()
   {
      // The constructor's Collate, TrueSize, ColourPrint and Margin rules stay unless a non-null
      // validator below replaces them, but their defaults do not, because the next line replaces
      // the whole defaults object.
      PrinterConfiguration configuration = new PrinterConfiguration();

      // Defaults go in before the validators; setDefaultProtocol wraps the stored protocol in a
      // new PrintProtocol, so the rebuilt configuration holds a separate instance from this
      // object's field.
      configuration.setDefaultProtocol(mDefaultProtocol);
      setValidator(configuration, PrintProtocol.Collate, mCollateValidator);
      setValidator(configuration, PrintProtocol.TrueSize, mTrueSizeValidator);
      setValidator(configuration, PrintProtocol.ColourPrint, mColourPrintValidator);
      setValidator(configuration, PrintProtocol.Margin, mMarginValidator);
      setValidator(configuration, DicomAttribute.NumberOfCopies, mNumberOfCopiesValidator);
      setValidator(configuration, DicomAttribute.PrintPriority, mPrintPriorityValidator);
      setValidator(configuration, DicomAttribute.MediumType, mMediumTypeValidator);
      setValidator(configuration, DicomAttribute.FilmDestination, mFilmDestinationValidator);
      setValidator(configuration, DicomAttribute.ImageDisplayFormat, mImageDisplayFormatValidator);
      setValidator(configuration, DicomAttribute.FilmOrientation, mFilmOrientationValidator);
      setValidator(configuration, DicomAttribute.FilmSizeID, mFilmSizeIDValidator);
      setValidator(configuration, DicomAttribute.MagnificationType, mMagnificationTypeValidator);
      setValidator(configuration, DicomAttribute.SmoothingType, mSmoothingTypeValidator);
      setValidator(configuration, DicomAttribute.BorderDensity, mBorderDensityValidator);
      setValidator(configuration, DicomAttribute.EmptyImageDensity, mEmptyImageDensityValidator);
      setValidator(configuration, DicomAttribute.MaxDensity, mMaxDensityValidator);
      setValidator(configuration, DicomAttribute.MinDensity, mMinDensityValidator);
      setValidator(configuration, DicomAttribute.Trim, mTrimValidator);
      setValidator(configuration, DicomAttribute.ConfigurationInformation, mConfigurationInformationValidator);
      setValidator(configuration, DicomAttribute.RequestedResolutionID, mRequestedResolutionIDValidator);

      // No verifyConfiguration call is made, so a transferred protocol missing some defaults is
      // returned as it is.
      return configuration;
   }

   /**
    * A null validator is skipped. For Collate, TrueSize, ColourPrint and Margin the constructor's
    * validators then remain; other properties stay without one.
    */
   private void setValidator(PrinterConfiguration pConfiguration, ModelProperty pProperty, Validator pValidator)
   {
      if (pValidator != null) {
         pConfiguration.setValidator(pProperty, pValidator);
      }
   }
}
