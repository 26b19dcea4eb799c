/*
 * Fixed set of password-change outcomes built on TypeSafeEnum: one success value and nine error
 * values, each wrapping its own string. fromString and getCanonicalvalues both delegate to
 * TypeSafeEnum and pass this class to select its values.
 */
package com.syrobex.ivservice.protocol.passwordservice.models;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class PasswordValidationStatus extends TypeSafeEnum<PasswordValidationStatus> {
	/**
	 * The success value. Each constant after it names one failed password check, and the last
	 * covers a failure that fits none of the others.
	 */
	public static PasswordValidationStatus VALIDATION_OK = new PasswordValidationStatus("ok");
	public static PasswordValidationStatus VALIDATION_ERROR_NO_MATCH = new PasswordValidationStatus("passwordsDontMatch");
	public static PasswordValidationStatus VALIDATION_ERROR_LENGTH = new PasswordValidationStatus("minimumPasswordLength");
	public static PasswordValidationStatus VALIDATION_ERROR_MIXED_CASE = new PasswordValidationStatus("passwordRequiresMixedCase");
	public static PasswordValidationStatus VALIDATION_ERROR_NUMBER = new PasswordValidationStatus("passwordRequiresNumbers");
	public static PasswordValidationStatus VALIDATION_ERROR_SPECIAL_CHARS = new PasswordValidationStatus("passwordRequiresSpecialCharacters");
	public static PasswordValidationStatus VALIDATION_ERROR_REUSE_PWD_LIMIT = new PasswordValidationStatus("passwordReuseLimit");
	public static PasswordValidationStatus VALIDATION_ERROR_REUSE_ACC_DETAILS = new PasswordValidationStatus("passwordPreventsUseOfAccountDetails");
	public static PasswordValidationStatus VALIDATION_ERROR_DICTIONARY = new PasswordValidationStatus("passwordNotInDictionary");
	public static PasswordValidationStatus VALIDATION_ERROR_UNKNOWN = new PasswordValidationStatus("unknown");

	/**
	 * Private, so the constants declared above are the only instances this class creates.
	 */
	private PasswordValidationStatus(String newValue) {
		super(newValue);
	}

	/**
	 * Looks up a constant by its string through TypeSafeEnum, keyed by this class.
	 */
	public static PasswordValidationStatus fromString(String name) {
		return TypeSafeEnum.fromString(PasswordValidationStatus.class, name);
	}

	/**
	 * Returns TypeSafeEnum's map from string to constant for this class.
	 */
	public static Map<String, PasswordValidationStatus> getCanonicalvalues() {
		return TypeSafeEnum.getCanonicalValues(PasswordValidationStatus.class);
	}
}
