/*
 * Base checked type for report template service failures. Because it extends ServiceException, it
 * can pass through the service interfaces' throws clauses, and it carries a message, a cause or
 * both.
 */
package com.syrobex.reporttemplateservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class RadiologistReportTemplateException extends ServiceException {
   public RadiologistReportTemplateException(String message) {
      super(message);
   }

   public RadiologistReportTemplateException(String message, Throwable throwable) {
      super(message, throwable);
   }

   public RadiologistReportTemplateException(Throwable cause) {
      super(cause);
   }
}
