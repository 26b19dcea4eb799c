package com.syrobex.datamodels.dicom.print;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A collection of methods for working with PrinterConfiguration properties.
 * <p/>
 * This collection exists mainly because some properties are stand-alone, while
 * others have an entire DicomAttribute definition to work with.  In particular,
 * printer properties can have fixed values, ranges should not be allowed for
 * boolean values, and properties may have help strings; these must be stored
 * in different places depending on the properties, so this class covers that.
 */
public class PrinterProperty
{
   /**
    * Test to see if an attribute's values are restricted to being a fixed set
    */
   public static boolean hasFixedValues(ModelProperty pProperty)
   {
      return FIXED_VALUES.containsKey(pProperty);
   }

   /**
    * Return a list of the property's fixed values
    */
   public static List getFixedValues(ModelProperty pProperty)
   {
      // Returns null for a property with no fixed value list.
      return (List)FIXED_VALUES.get(pProperty);
   }

   /**
    * Test to see if an attribute is required
    */
   public static boolean isRequired(ModelProperty pProperty)
   {
      return REQUIRED_PROPERTIES.contains(pProperty);
   }

   /**
    * Test whether or not a property is allowed to have a range of values
    */
   public static boolean allowsRange(ModelProperty pProperty)
   {
      // Ranges are refused for properties with a fixed value list and for Boolean-valued
      // properties.
      return !hasFixedValues(pProperty) && pProperty.getValueClass() != Boolean.class;
   }

   /**
    * Get the help string of a property
    */
   public static String getHelpString(ModelProperty pProperty)
   {
      // DicomAttribute help comes from the attribute itself, and HELP_MESSAGES is consulted only
      // for other properties. Returns an empty string when neither has help.
      if (pProperty instanceof DicomAttribute) {
         return ((DicomAttribute)pProperty).getHelpString();
      } else if (HELP_MESSAGES.containsKey(pProperty)) {
         return HELP_MESSAGES.get(pProperty);
      }
      return "";
   }

   /**
    * ImmutableMap.Builder rejects null values, and build() rejects duplicate keys. Either mistake
    * here fails during class initialization.
    */
   private static Map<DicomAttribute, List<?>> createFixedValuesMap()
   {
      ImmutableMap.Builder<DicomAttribute, List<?>> builder = ImmutableMap.builder();
      builder.put(DicomAttribute.FilmOrientation, Arrays.asList("LANDSCAPE",
                                                                "PORTRAIT"));
      List filmSizes = Arrays.asList(DicomPrintConstants.getFilmSizes());
      builder.put(DicomAttribute.FilmSizeID, filmSizes);

      return builder.build();
   }

   // Map of properties which have a fixed set of values rather than a range.
   // Properties are mapped to a list of their allowable values
   private static final Map FIXED_VALUES = createFixedValuesMap();

   /**
    * Unmodifiable list; membership is the only thing isRequired checks.
    */
   private static final List REQUIRED_PROPERTIES = Collections.unmodifiableList(Arrays.asList(new ModelProperty[]{
      PrintProtocol.Collate,
      PrintProtocol.TrueSize,
      PrintProtocol.Margin,
      PrintProtocol.ColourPrint,
      DicomAttribute.ImageDisplayFormat,
      DicomAttribute.FilmOrientation,
      DicomAttribute.FilmSizeID
   }));

   private static Map<ModelProperty, String> createHelpMessagesMap()
   {
      Map<ModelProperty, String> map = new HashMap<ModelProperty, String>();

      map.put(PrintProtocol.Name, "The name of the printer protocol.");
      map.put(PrintProtocol.Collate,
              "If enabled, multiple copies of films will be printed as\n" +
              "separate jobs, in sequential order. If disabled, each\n" +
              "film will be printed the specified number of times before\n" +
              "printing the next one.\n");
      map.put(PrintProtocol.TrueSize,
              "If enabled, images will be printed life-size.");
      map.put(PrintProtocol.Margin,
              "Margin on each side of film (in mm).");
      map.put(PrintProtocol.ColourPrint,
              "If enabled, images will be printed in color.");

      return map;
   }

   /**
    * Only properties that are not DicomAttributes need entries here, since getHelpString never
    * looks up a DicomAttribute in this map.
    */
   private static Map<ModelProperty, String> HELP_MESSAGES = createHelpMessagesMap();
}
