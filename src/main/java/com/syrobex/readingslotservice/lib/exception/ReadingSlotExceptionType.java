/*
 * Name-keyed enumeration of reading slot exception kinds, built on TypeSafeEnum, with lookup by
 * name and a map of the canonical values.
 */
package com.syrobex.readingslotservice.lib.exception;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class ReadingSlotExceptionType extends TypeSafeEnum<ReadingSlotExceptionType> {
   /**
    * This is the only constant declared here. Every ReadingSlotServiceException constructor
    * assigns it.
    */
   public static final ReadingSlotExceptionType GENERAL = new ReadingSlotExceptionType("General");

   private ReadingSlotExceptionType(String name) {
      super(name);
   }

   /**
    * Used by ReadingSlotExceptionTypeTransferObject1 to turn a transmitted name back into an
    * instance.
    */
   public static ReadingSlotExceptionType fromString(String value) {
      return TypeSafeEnum.fromString(ReadingSlotExceptionType.class, value);
   }

   public static Map<String, ReadingSlotExceptionType> getCanonicalvalues(){
      return TypeSafeEnum.getCanonicalValues(ReadingSlotExceptionType.class);
   }
}
