/*
 * Immutable holder for a coded concept's attributes. The extension flag is kept as an enum and
 * handed back as its DICOM string. parseDicomValue trims a raw attribute value before matching, so
 * padded values such as "Y " still match. equals compares all ten fields, while hashCode uses only
 * the first four; equal objects always agree on those four, so the hash contract holds.
 */
package com.syrobex.lib.imaging;

import java.util.Objects;

/**
 * The DICOM code sequence macro (PS3.3 table 8.8-1): a coded concept with its scheme, meaning and
 * context group.
 */
public class CodeSequenceMacro
{
   /**
    * The Context Group Extension Flag, "Y" or "N".
    */
   public enum ContextGroupExtensionFlag
   {
      Y, N;

      /**
       * null for a missing or unknown value.
       */
      public static ContextGroupExtensionFlag parseDicomValue(String value)
      {
         // A missing attribute yields null, the same result as an unrecognised value.
         if (value == null)
         {
            return null;
         }
         // Matching after the trim is exact and case-sensitive, so "y" or "Yes" gives null.
         String trimmed = value.trim();
         for (ContextGroupExtensionFlag flag : values())
         {
            if (flag.name().equals(trimmed))
            {
               return flag;
            }
         }
         return null;
      }
   }

   /**
    * None of the constructor arguments are checked, so any field may be null, and equals and
    * hashCode are written to handle that.
    */
   private final String mCodeValue;
   private final String mCodingSchemeDesignator;
   private final String mCodingSchemeVersion;
   private final String mCodeMeaning;
   private final String mCodeMeaningLocalized;
   private final String mContextGroupVersion;
   private final String mContextGroupLocalVersion;
   private final ContextGroupExtensionFlag mContextGroupExtensionFlag;
   private final String mContextGroupExtensionCreatorUID;
   private final String mContextIdentifier;

   public CodeSequenceMacro(String codeValue, String codingSchemeDesignator, String codingSchemeVersion,
         String codeMeaning, String codeMeaningLocalized, String contextGroupVersion, String contextGroupLocalVersion,
         ContextGroupExtensionFlag contextGroupExtensionFlag, String contextGroupExtensionCreatorUID,
         String contextIdentifier)
   {
      mCodeValue = codeValue;
      mCodingSchemeDesignator = codingSchemeDesignator;
      mCodingSchemeVersion = codingSchemeVersion;
      mCodeMeaning = codeMeaning;
      mCodeMeaningLocalized = codeMeaningLocalized;
      mContextGroupVersion = contextGroupVersion;
      mContextGroupLocalVersion = contextGroupLocalVersion;
      mContextGroupExtensionFlag = contextGroupExtensionFlag;
      mContextGroupExtensionCreatorUID = contextGroupExtensionCreatorUID;
      mContextIdentifier = contextIdentifier;
   }

   public String getCodeValue()
   {
      return mCodeValue;
   }

   public String getCodingSchemeDesignator()
   {
      return mCodingSchemeDesignator;
   }

   public String getCodingSchemeVersion()
   {
      return mCodingSchemeVersion;
   }

   public String getCodeMeaning()
   {
      return mCodeMeaning;
   }

   public String getCodeMeaningLocalized()
   {
      return mCodeMeaningLocalized;
   }

   public String getContextGroupVersion()
   {
      return mContextGroupVersion;
   }

   public String getContextGroupLocalVersion()
   {
      return mContextGroupLocalVersion;
   }

   /**
    * The flag as its DICOM value, "Y" or "N", or null.
    */
   public String getContextGroupExtensionFlag()
   {
      // The constants are named Y and N, so name() gives exactly the DICOM value.
      return mContextGroupExtensionFlag == null ? null : mContextGroupExtensionFlag.name();
   }

   public String getContextGroupExtensionCreatorUID()
   {
      return mContextGroupExtensionCreatorUID;
   }

   public String getContextIdentifier()
   {
      return mContextIdentifier;
   }

   @Override
   public boolean equals(Object obj)
   {
      // instanceof is false for null, so equals(null) returns false.
      if (!(obj instanceof CodeSequenceMacro))
      {
         return false;
      }
      CodeSequenceMacro other = (CodeSequenceMacro) obj;
      // Every field is compared null-safely with Objects.equals except the flag, where enum
      // identity is enough.
      return Objects.equals(mCodeValue, other.mCodeValue)
            && Objects.equals(mCodingSchemeDesignator, other.mCodingSchemeDesignator)
            && Objects.equals(mCodingSchemeVersion, other.mCodingSchemeVersion)
            && Objects.equals(mCodeMeaning, other.mCodeMeaning)
            && Objects.equals(mCodeMeaningLocalized, other.mCodeMeaningLocalized)
            && Objects.equals(mContextGroupVersion, other.mContextGroupVersion)
            && Objects.equals(mContextGroupLocalVersion, other.mContextGroupLocalVersion)
            && mContextGroupExtensionFlag == other.mContextGroupExtensionFlag
            && Objects.equals(mContextGroupExtensionCreatorUID, other.mContextGroupExtensionCreatorUID)
            && Objects.equals(mContextIdentifier, other.mContextIdentifier);
   }

   @Override
   public int hashCode()
   {
      // Two macros with the same value, scheme, scheme version and meaning but different context
      // fields hash alike, yet are not equal.
      return Objects.hash(mCodeValue, mCodingSchemeDesignator, mCodingSchemeVersion, mCodeMeaning);
   }

   @Override
   public String toString()
   {
      // Example: value 123, scheme DCM, meaning Liver gives (123, DCM, "Liver"); the other fields
      // are left out.
      return "(" + mCodeValue + ", " + mCodingSchemeDesignator + ", \"" + mCodeMeaning + "\")";
   }
}
