/*
 * Reading slot exception for an allocation already occupied; it inherits the GENERAL type.
 */
package com.syrobex.readingslotservice.lib.exception;

public class ReadingSlotAllocationAlreadyOccupiedServiceException extends ReadingSlotServiceException {
   public ReadingSlotAllocationAlreadyOccupiedServiceException(String message) {
      super(message);
   }
}
