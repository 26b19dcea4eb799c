package com.syrobex.reporttemplateservice.lib.exception;

/**
 * The document model of a report template could not be processed.
 */
public class RadiologistDocumentModelException extends RadiologistReportTemplateException {
   /**
    * Builds the failure with both a message and the cause.
    */
   public RadiologistDocumentModelException(String message, Throwable throwable) {
      super(message, throwable);
   }

   /**
    * Builds the failure from the cause alone.
    */
   public RadiologistDocumentModelException(Throwable cause) {
      super(cause);
   }
}
