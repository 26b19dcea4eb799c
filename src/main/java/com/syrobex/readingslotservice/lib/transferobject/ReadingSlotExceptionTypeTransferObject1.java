/*
 * Transfer form of a reading slot exception type that carries only its name.
 */
package com.syrobex.readingslotservice.lib.transferobject;

import com.syrobex.readingslotservice.lib.exception.ReadingSlotExceptionType;

public class ReadingSlotExceptionTypeTransferObject1 {
   private String mName;

   public ReadingSlotExceptionTypeTransferObject1() {
   }

   public ReadingSlotExceptionTypeTransferObject1(ReadingSlotExceptionType exceptionType) {
      mName = exceptionType.getName();
   }

   public ReadingSlotExceptionType readResolve() {
      // Resolves through TypeSafeEnum lookup, so a name such as "General" yields the shared
      // GENERAL constant rather than a new object.
      return ReadingSlotExceptionType.fromString(mName);
   }
}
