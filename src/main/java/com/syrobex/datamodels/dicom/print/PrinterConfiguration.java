/*
 * Holds a printer's rules for print settings: the inherited validator machinery records which
 * values or ranges each property accepts, while a PrintProtocol kept alongside stores one default
 * per property. Each setValid... overload here registers the rule through the inherited form of
 * the same call and then writes the default, so rules and defaults are set together. Defaults are
 * used when validating a null value, when checking completeness in verifyConfiguration, and in
 * equality and hashing. getMasterPrinterConfiguration builds the fullest rule set, and getModule
 * uses the presence of value lists to pick which attributes go into a tag map.
 */
package com.syrobex.datamodels.dicom.print;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.validation.DataModelValidator;
import com.syrobex.datamodels.validation.Validator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrinterConfiguration extends DataModelValidator
{
   public PrinterConfiguration()
   {
      // The defaults object must exist before the setValidValues calls below, because each of them
      // writes a default into it.
      mDefaultValues = new PrintProtocol();

      // Collate, TrueSize and ColourPrint accept either boolean and default to FALSE; Margin
      // accepts 0 to 20 and defaults to 20.
      setValidValues(PrintProtocol.Collate, new Boolean[] { Boolean.TRUE, Boolean.FALSE }, Boolean.FALSE);
      setValidValues(PrintProtocol.TrueSize, new Boolean[] { Boolean.TRUE, Boolean.FALSE }, Boolean.FALSE);
      setValidValues(PrintProtocol.ColourPrint, new Boolean[] { Boolean.TRUE, Boolean.FALSE }, Boolean.FALSE);
      setValidRange(PrintProtocol.Margin, 0, 20, 20);
   }

   public PrinterConfiguration(PrinterConfiguration pConfiguration)
   {
      // Validator state comes from the inherited copy constructor; the defaults are wrapped in a
      // separate PrintProtocol instance, so setProperty calls on this configuration's defaults go
      // to a different object from the source's.
      super(pConfiguration);
      mDefaultValues = new PrintProtocol(pConfiguration.mDefaultValues);
   }

   /**
    * Returns whatever the defaults protocol holds for the property; verifyConfiguration treats a
    * null result as a missing default.
    */
   public Object getDefaultValue(ModelProperty pProperty)
   {
      return mDefaultValues.getProperty(pProperty);
   }

   /**
    * Set the default values from the specified PrintProtocol object
    *
    * @param pDefaults The default values for this protocol's properties.
    */
   public void setDefaultProtocol(PrintProtocol pDefaults)
   {
      // Wraps the argument in a new PrintProtocol rather than keeping the caller's reference, and
      // replaces every earlier default, including those the constructor set.
      mDefaultValues = new PrintProtocol(pDefaults);
   }

   public PrintProtocol getDefaultProtocol()
   {
      // Returns the field itself, so changes made through it alter this configuration's defaults
      // and therefore its equals and hashCode results.
      return mDefaultValues;
   }

   public void setValidRange(ModelProperty pProperty, int pStart, int pEnd, int pDefault)
   {
      setValidRange(pProperty, pStart, pEnd);
      // pDefault is boxed to Integer and stored as given; this method does not compare it with
      // pStart and pEnd.
      mDefaultValues.setProperty(pProperty, new Integer(pDefault));
   }

   public void setValidValue(ModelProperty pProperty, Object pValue)
   {
      // The single accepted value also becomes the default, e.g. setValidValue(p, "A") allows only
      // "A" and defaults p to "A".
      setValidValues(pProperty, new Object[] { pValue }, pValue);
   }

   public void setValidValues(ModelProperty pProperty, List pValues, Object pDefault)
   {
      setValidValues(pProperty, pValues);
      mDefaultValues.setProperty(pProperty, pDefault);
   }

   public void setValidValues(ModelProperty pProperty, Object[] pValues, Object pDefault)
   {
      setValidValues(pProperty, pValues);
      mDefaultValues.setProperty(pProperty, pDefault);
   }

   public void setValidValuesAndRange(ModelProperty pProperty, Object[] pValues, int pLowValue, int pHighValue,
                                      Object pDefault)
   {
      setValidValuesAndRange(pProperty, pValues, pLowValue, pHighValue);
      mDefaultValues.setProperty(pProperty, pDefault);
   }

   public List getImageDisplayFormats()
   {
      // If getValidator returns null, which hasSettings allows for, this call throws
      // NullPointerException; hasImageLayoutSettings can be checked first.
      return getValidator(DicomAttribute.ImageDisplayFormat).getValidValues();
   }

   @Override
   public void acceptAnyValue(ModelProperty pProperty)
   {
      // Only String and Integer properties get a default here, empty string and 0; Boolean
      // properties such as Collate reach the exception, and the inherited call has already run
      // when it is thrown.
      super.acceptAnyValue(pProperty);

      if (pProperty.getValueClass() == String.class) {
         mDefaultValues.setProperty(pProperty, "");
      } else if (pProperty.getValueClass() == Integer.class) {
         mDefaultValues.setProperty(pProperty, new Integer(0));
      } else {
         throw new IllegalArgumentException("Add a special case for property " + pProperty.getName());
      }
   }

   public boolean hasImageLayoutSettings()
   {
      return hasSettings(DicomAttribute.ImageDisplayFormat);
   }

   public boolean hasFilmOrientationSettings()
   {
      return hasSettings(DicomAttribute.FilmOrientation);
   }

   public boolean hasFilmImageSizeSettings()
   {
      return hasSettings(DicomAttribute.FilmSizeID);
   }

   public void setDefaultProtocolName(String pName)
   {
      mDefaultValues.setProperty(PrintProtocol.Name, pName);
   }

   @Override
   protected boolean isValidProperty(Validator pValidator, ModelProperty pProperty, Object pValue)
   {
      // validate using the default value if pValue is null
      Object values = pValue != null ? pValue : getDefaultValue(pProperty);
      // For example, validating Margin with a null value in a fresh configuration checks the
      // default 20 against the 0..20 rule instead.
      return super.isValidProperty(pValidator, pProperty, values);
   }

   private boolean hasSettings(ModelProperty pProperty)
   {
      // No validator, or one whose valid-values list is empty, counts as no settings; only the
      // value list is consulted.
      Validator val = getValidator(pProperty);
      if (val == null || val.getValidValues().isEmpty()) {
         return false;
      } else {
         return true;
      }
   }

   public Map getModule(List pModuleElements, PrintProtocol pPrintSettings)
   {
      Map tags = new HashMap();
      // Each element is cast to DicomAttribute, so a list holding other ModelProperty types throws
      // ClassCastException.
      Iterator it = pModuleElements.iterator();
      while (it.hasNext()) {
         DicomAttribute attr = (DicomAttribute)it.next();

         // Only include the attribute if this printer has settings for it.

         if (hasSettings(attr)) {
            // Keys are the attribute's getJdtDname() number boxed to Integer; values come from the
            // supplied print settings, not this configuration's defaults, and a repeated attribute
            // just overwrites its own entry.
            tags.put(new Integer(attr.getJdtDname()), pPrintSettings.getProperty(attr));
         }
      }

      return tags;
   }

   public void verifyConfiguration()
   {
      // Stops at the first property of PrintProtocol.PROPERTIES that has no default and names it
      // in the exception.
      Iterator it = PrintProtocol.PROPERTIES.iterator();
      while (it.hasNext()) {
         ModelProperty prop = (ModelProperty)it.next();
         if (getDefaultValue(prop) == null) {
            throw new IllegalStateException("Printer " + mDefaultValues.getName() +
                                            " is missing a default value for property " + prop.getName());
         }
      }
   }

   @Override
   public int hashCode()
   {
      return mDefaultValues.hashCode() ^ super.hashCode();
   }

   @Override
   public boolean equals(Object pObject)
   {
      // instanceof admits subclasses such as EmptyConfiguration; after the defaults match, the
      // inherited equals decides.
      if (!(pObject instanceof PrinterConfiguration)) {
         return false;
      }
      PrinterConfiguration other = (PrinterConfiguration) pObject;
      if (!mDefaultValues.equals(other.mDefaultValues)) {
         return false;
      }

      return super.equals(pObject);
   }

   public static PrinterConfiguration getMasterPrinterConfiguration()
   {
      PrinterConfiguration masterConfiguration = new PrinterConfiguration();
      masterConfiguration.setDefaultProtocolName("Master Configuration Defaults");
      masterConfiguration.setValidRange(DicomAttribute.NumberOfCopies, 1, 99, 1);
      masterConfiguration.setValidValues(DicomAttribute.PrintPriority,
                                         new String[]{"LOW", "MED", "HIGH"},
                                         "MED");
      masterConfiguration.setValidValues(DicomAttribute.MediumType,
                                         new String[]{"PAPER",
                                                      "CLEAR FILM",
                                                      "BLUE FILM",
                                                      "MAMMO CLEAR FILM",
                                                      "MAMMO BLUE FILM"},
                                         "CLEAR FILM");
      masterConfiguration.setValidValues(DicomAttribute.FilmDestination,
                                         new String[]{"MAGAZINE", "PROCESSOR", "BIN1",
                                                      "BIN2", "BIN3", "BIN4", "BIN5", "BIN6", "BIN7",
                                                      "BIN8", "BIN9", "BIN10"}, "PROCESSOR");
      // The default is the prefix followed by "1,1", the first token
      // createMasterImageDisplayFormat lists.
      masterConfiguration.setValidValues(DicomAttribute.ImageDisplayFormat,
                                         DicomPrintConstants.createEntries("STANDARD\\", createMasterImageDisplayFormat()),
                                         "STANDARD\\1,1");
      masterConfiguration.setValidValues(DicomAttribute.FilmOrientation,
                                         new String[]{"PORTRAIT",
                                                      "LANDSCAPE"},
                                         "PORTRAIT");
      masterConfiguration.setValidValues(DicomAttribute.FilmSizeID,
                                         new String[]{"8INX10IN", "8_5INX11IN", "10INX12IN", "10INX14IN",
                                                      "11INX14IN", "11INX17IN", "14INX14IN", "14INX17IN",
                                                      "14INX36IN", "14INX51IN", "24CMX24CM", "24CMX30CM",
                                                      "A4", "A3"}, "8INX10IN");

      masterConfiguration.setValidValues(DicomAttribute.MagnificationType,
                                         new String[]{"NONE", "BILINEAR", "REPLICATE", "CUBIC"}, "NONE");
      masterConfiguration.setValidValues(DicomAttribute.SmoothingType,
                                         new String[]{"1", "2", "3", "4", "5", "6", "7", "9", "10", "11",
                                                      "12", "13", "14", "15",
                                                      "NORMAL",
                                                      "ENHANCED"},
                                         "NORMAL");
      masterConfiguration.setValidValues(DicomAttribute.RequestedResolutionID,
                                         new String[]{"STANDARD",
                                                      "HIGH"},
                                         "STANDARD");


      // BorderDensity and EmptyImageDensity combine the listed strings with a 0..350 range and
      // default to "BLACK".
      masterConfiguration.setValidValuesAndRange(DicomAttribute.BorderDensity,
                                                 new String[]{"BLACK",
                                                              "WHITE"},
                                                 0, 350, "BLACK");

      masterConfiguration.setValidValuesAndRange(DicomAttribute.EmptyImageDensity,
                                                 new String[]{"BLACK",
                                                              "WHITE"},
                                                 0, 350, "BLACK");
      // MinDensity and MaxDensity share 0..399 and default to its two ends, 0 and 399.
      masterConfiguration.setValidRange(DicomAttribute.MinDensity, 0, 399, 0);
      masterConfiguration.setValidRange(DicomAttribute.MaxDensity, 0, 399, 399);

      masterConfiguration.setValidValues(DicomAttribute.Trim,
                                         new String[]{"YES", "NO"},
                                         "NO");

      masterConfiguration.setValidValues(DicomAttribute.ConfigurationInformation,
                                         new String[]{"Value 1", "Value 2", "Value 3", "Value 4", "Value 5"},
                                         "Value 1");

      // Runs last, so any property of PrintProtocol.PROPERTIES still without a default makes this
      // factory throw IllegalStateException instead of returning.
      masterConfiguration.verifyConfiguration();

      return masterConfiguration;
   }

   /**
    * Generate the master spec for the image display format string, listing every
    * column,row combination up to 10 by 10.
    */
   public static String createMasterImageDisplayFormat()
   {
      StringBuffer buff = new StringBuffer();

      // Row is the outer loop and column the inner, so tokens run "1,1 2,1 ... 10,1" then "1,2";
      // the eleventh token is "1,2", and the result holds 100 tokens, each followed by a space,
      // including the last.
      for (int row = 1; row <= 10; row++) {
         for (int col = 1; col <= 10; col++) {
            buff.append("" + col + "," + row + " ");
         }
      }

      return buff.toString();
   }

   public static PrinterConfiguration getEmptyConfiguration()
   {
      // The subclass adds nothing, so the result has the same rules and defaults as new
      // PrinterConfiguration().
      return new EmptyConfiguration();
   }

   private static class EmptyConfiguration
      extends PrinterConfiguration
   {
   }


   /** Default property values. */
   private PrintProtocol mDefaultValues;
}
