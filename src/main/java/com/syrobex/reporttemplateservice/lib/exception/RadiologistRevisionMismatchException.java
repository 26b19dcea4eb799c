/*
 * Revision mismatch failure under the report template base. It always needs a cause, since it has
 * no message-only constructor.
 */
package com.syrobex.reporttemplateservice.lib.exception;

public class RadiologistRevisionMismatchException extends RadiologistReportTemplateException {
   public RadiologistRevisionMismatchException(String message, Throwable throwable) {
      super(message, throwable);
   }

   public RadiologistRevisionMismatchException(Throwable cause) {
      super(cause);
   }
}
