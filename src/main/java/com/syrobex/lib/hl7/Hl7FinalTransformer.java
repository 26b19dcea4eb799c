/*
 * Cleans a string for output: carriage returns become line feeds, control characters other than
 * tab and line feed are dropped, and each '|' is replaced by an escape. The escape comes from one
 * of two shared instances, an HTML numeric character reference or the HL7 field-separator escape.
 */
package com.syrobex.lib.hl7;

import com.google.common.base.Preconditions;

public abstract class Hl7FinalTransformer
{
   public static final Hl7FinalTransformer FINAL_TRANSFORMER_HTML = new Hl7FinalTransformer()
   {
      @Override
      String escapeChar(char originalChar)
      {
         // Emits a decimal numeric character reference, so '|' becomes "&#124;".
         return String.format("&#%d;", (int)originalChar);
      }
   };

   public static final Hl7FinalTransformer FINAL_TRANSFORMER_HL7 = new Hl7FinalTransformer()
   {
      @Override
      String escapeChar(char originalChar)
      {
         if (originalChar == '|')
         {
            // The field separator becomes the three characters \F\ so it cannot split an HL7
            // field.
            return "\\F\\";
         }

         return String.format("\\X%02X\\", (int)originalChar);
      }
   };

   public String finalTransform(String originalString)
   {
      Preconditions.checkNotNull(originalString, "the string to be transformed is null");

      StringBuilder transformedString = new StringBuilder();

      for (char originalChar : originalString.toCharArray())
      {
         // Each carriage return becomes a line feed, so "a\r\nb" yields "a\n\nb".
         if (originalChar == '\r')
         {
            transformedString.append('\n');
         }
         else if (originalChar == '|')
         {
            transformedString.append(escapeChar(originalChar));
         }
         else if ((originalChar >= ' ') || (originalChar == '\t') || (originalChar == '\n'))
         {
            // Characters below space other than tab and line feed match no branch and are dropped,
            // for example '\0' or an escape character.
            transformedString.append(originalChar);
         }
      }

      return transformedString.toString();
   }

   abstract String escapeChar(char originalChar);
}
