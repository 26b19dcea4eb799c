/*
 * Remote interface that changes a user's password given the old and new ones and returns the
 * outcome as a PasswordValidationStatus.
 */
package com.syrobex.ivservice.protocol.passwordservice;

import com.syrobex.ivservice.protocol.passwordservice.models.PasswordValidationStatus;
import com.syrobex.lib.serialization.exception.ServiceException;

public interface PasswordService1 {

	PasswordValidationStatus setUserPassword(String username, String oldPassword,
		String newPassword) throws ServiceException;

}
