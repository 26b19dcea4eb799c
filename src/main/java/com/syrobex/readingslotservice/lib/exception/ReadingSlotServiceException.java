/*
 * Base service exception for the reading slot service, carrying a ReadingSlotExceptionType
 * alongside its message and optional cause.
 */
package com.syrobex.readingslotservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class ReadingSlotServiceException extends ServiceException {
   /**
    * Final and set by both constructors to GENERAL. No constructor takes a different type.
    */
   private final ReadingSlotExceptionType mExceptionType;

   public ReadingSlotServiceException(String message) {
      super(message);
      mExceptionType = ReadingSlotExceptionType.GENERAL;
   }

   public ReadingSlotServiceException(String message, Throwable cause) {
      super(message, cause);
      mExceptionType = ReadingSlotExceptionType.GENERAL;
   }

   public ReadingSlotExceptionType getExceptionType() {
      return mExceptionType;
   }
}
