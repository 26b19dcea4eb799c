package com.syrobex.lib.hl7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class Hl7FinalTransformerTest
{
   @Test
   void hl7EscapesFieldSeparatorAndDropsControlCharacters()
   {
      assertEquals("a\\F\\b\nc\td", Hl7FinalTransformer.FINAL_TRANSFORMER_HL7.finalTransform("a|b\rc\td\u0001"));
   }

   @Test
   void htmlEscapesFieldSeparatorAsCharacterReference()
   {
      assertEquals("x&#124;y", Hl7FinalTransformer.FINAL_TRANSFORMER_HTML.finalTransform("x|y"));
   }

   @Test
   void nullInputIsRefused()
   {
      assertThrows(NullPointerException.class, () -> Hl7FinalTransformer.FINAL_TRANSFORMER_HL7.finalTransform(null));
   }
}
