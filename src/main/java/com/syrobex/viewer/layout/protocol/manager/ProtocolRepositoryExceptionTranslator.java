/*
 * Maps exceptions raised by protocol repositories to fixed English messages for display.
 * getExceptionErrorMessage handles the definition conflict directly. For the preference repository
 * communication exception it unwraps the carried service exception and hands it to
 * getServiceExceptionMessage, which picks a message by subtype. Any input that matches no check,
 * including null, gets the generic message that refers the user to the administrator.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.InsufficientPrivilegeException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.roamingprofiles.ProfileModificationException;
import com.syrobex.viewer.layout.protocol.mammography.persistence.ProtocolDefinitionConflictException;

public class ProtocolRepositoryExceptionTranslator {
  /**
   * Translates any exceptions that can be thrown by repositories into user-consumable terminology.
   * 
   * @param exception the exception to translate
   * @return a user-readable error message
   */
  public static String getExceptionErrorMessage(Throwable exception) {
    // Special types.
    if (exception instanceof ProtocolDefinitionConflictException) {
      return "The protocol was not up to date while attempting to save.";
    } else if (exception instanceof PreferenceItemRepositoryCommunicationException) {
      // The wrapped service exception alone decides the message; if it is null, no instanceof
      // check matches and the generic message is returned.
      return getServiceExceptionMessage(((PreferenceItemRepositoryCommunicationException) exception)
          .getServiceException());
    } else {
      // No known exceptions.
      return "An unrecoverable error. Please contact your PACS administrator for assistance.";
    }
  }

  private static String getServiceExceptionMessage(ServiceException exception) {
    // Specific error messages.
    if (exception instanceof AuthorizationException) {
      return "Invalid session ID. Your session may have expired. Please login again.";
    } else if (exception instanceof CommunicationException) {
      return "Communication error with server.";
    } else if (exception instanceof InsufficientPrivilegeException) {
      return "Insufficient user privilege to perform operation.";
    } else if (exception instanceof ProfileModificationException) {
      return "Protocol modification denied.";
    } else if (exception instanceof UnsupportedProtocolException) {
      return "Server protocol version mismatch error.";
    } else {
      // No known exceptions.
      return "An unrecoverable error. Please contact your PACS administrator for assistance.";
    }
  }
}
