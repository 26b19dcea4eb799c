/*
 * Pairs each numeric error code that PowerScribe can report with a readable message, and turns a
 * raw code back into its constant. The static block fills a Long-keyed map from values() once,
 * when the enum class is initialized, and fromSymbol only reads that map, returning null for codes
 * it does not hold. toString joins the hexadecimal form of the code with the message, but leaves
 * the code out for INTERNAL_ERROR. Every other code is a negative long inside the signed 32-bit
 * range, so a lookup must use the same signed value.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

import java.util.HashMap;
import java.util.Map;

public enum PowerscribeErrorCodes {
	/**
	 * 0x7FFFFFFF is an int literal widened to the long 2147483647. It is the only positive code
	 * here and the only one that toString prints without a hex prefix.
	 */
	INTERNAL_ERROR(0x7FFFFFFF, "An internal error occurred"),
	/**
	 * Every later code is a negative long inside the signed 32-bit range, and the constants are
	 * not ordered by code. Lookups go through the map, so reordering constants with distinct codes
	 * changes only ordinal() and values() order.
	 */
	INVALID_URL(-2147221100L, "URL points to a server with http: but no PowerScribe service/page is installed"),
	URL_NOT_FOUND(-2146697211L, "URL not found"),
	INVALID_HOSTNAME(-2147220501L, "Computer name does not appear to be valid"),
	IMPROPER_HOSTNAME(-2147220500L, "Computer name does not appear to be convertible to string"),
	EMPTY_STRING(-2147220499L, "Argument contains Empty string"),
	NOT_HTTP_URL(-2147220498L, "URL does not specify an HTTP URL"),
	TERMINATING_SLASH(-2147220494L, "URL must end with '/'"),

	NO_LICENCE(-2147220503L, "PowerScribe installation to the connected web server, does not have a licence for this product."),

	/**
	 * As a worked example of toString, E_INVALIDARG holds -2147024809 and prints as
	 * "ffffffff80070057: Invalid argument returned by Windows".
	 */
	E_INVALIDARG(-2147024809L, "Invalid argument returned by Windows"),

	API_NOT_INITIALIZED(-2147220504L, "PACS API has not been initialized"),
	SECURITY_ARG_INVALID(-2147220497L, "Argument containing bUseNTSecurity appears to be invalid"),
	INVALID_USERNAME_STRING(-2147220496L, "Username is invalid"),
	EMPTY_USERNAME_STRING(-2147220495L, "Username is empty"),
	NOT_POWERSCRIBE_USER(-2147220493L, "Not a PowerScribe user"),
	NO_PASSWORD_GIVEN(-2147220491L, "PowerScribe user password is required by was not given"),
	INVALID_PASSWORD(-2147220490L, "Incorrect PowerScribe user password"),
	/**
	 * DISABLED_USER is declared after INVALID_PASSWORD yet has the lower code, -2147220492 against
	 * -2147220490; nothing here depends on the codes being sorted.
	 */
	DISABLED_USER(-2147220492L, "PowerScribe user is disabled"),
	WIN32_API_REQUIRED(-2147220489L, "Windows NT / Win32 API required on client to use NT security"),
	REJECTED_WINNT_LOGIN(-2147220487L, "Windows NT security rejected login"),
	ALREADY_LOGGED_IN(-2147220488L, "A user is already logged in to this instace."),
	USER_CANCELLED_LOGIN(-2147220456L, "User cancelled login process by declining to pick a Staff doctor (Residents only), to set microphone gain or to finish initial training"),
	NO_AUTHOR_ROLE(-2147220452L, "The current user cannot log in because he/she does not have the author role"),
	LOGIN_BEFORE_ACTION(-2147220486L, "Attempt to perform operation without logging in first"),
	PASSWORD_CHANGE_OF_OTHER_USER(-2147220439L, "Attempt to change password of other user"),
	INVALID_PROFILE_TYPE_CAST(-2147220485L, "Attempt to get user profile value with invalid integer for profile type"),
	NO_APPLICATION_FRAME(-2147220484L, "Attempt to perform operation when no application frame exists (log in first)"),
	INVALID_UI_COMPONENT(-2147220483L, "Invalid UIComponent arguement"),

	INVALID_PARENT_ID(-2147220477L, "Invalid parent report ID"),
	INVALID_PARENT_ID_TYPE(-2147220476L, "Parent report ID does not appear to be convertible to long"),
	INVALID_ADDENDUM_FLAG(-2147220475L, "isAddendum flag appears to be invalid"),
	INVALID_ADDENDUM_FLAG_TYPE(-2147220474L, "isAddendum flag does not appear to be convertible to boolean"),
	PS_PARAMETER_NOT_ACCESSIBLE(-2147220481L, "The PS_PARAMETER 'Multiple Accession' is not accessible"),
	INVALID_MULTIPLE_ACCESSION_ARGUMENT(-2147220480L, "The application attempted to provide accession numbers in a VARIANT SAFE ARRAY or in another array class but 'Multiple Accession' is disabled."),
	INVALID_ACCESSION_ARGUMENT(-2147220473L, "Accession number appears to be invalid"),
	INVALID_ACCESSION_ARGUMENT_TYPE(-2147220500L, "Accession number cannot be converted to a string"),
	ACCESSION_ARGUMENT_TYPE_UNKNOWN(-2147220470L, "Accession number argument has unknown type (not string, or array of string)"),
	EMPTY_ACCESSION_ARGUMENT(-2147220472L, "Accession number cannot be empty"),
	INACCESSIBLE_SESSION_PROPERTY(-2147220479L, "Some session property is not accessible"),
	INVALID_STATE_TO_CREATE_REPORT(-2147220478L, "PowerScribe is in a state that does not allow creation of a new report (a modal dialog window may be open)"),
	WEB_SERVICE_INACCESSIBLE(-2147220469L, "PowerScribe web services inaccessible or other internal error occurred"),
	REPORT_ALREADY_EXISTS(-2147220453L, "A report already exists with accession number(s), and the isAddendum flag was not set"),
	EMPTY_ACCESSION_ARRAY(-2147220451L, "The application provided an empty array of accession numbers"),
	SIGNED_REPORT_EXISTS(-2147220450L, "A signed report with this accession number exists but the application did not set the isAddendum flag"),
	MULTIPLE_ACCESSION_FOR_ADDENDUM(-2147220449L, "The addendum flag was set, but more than one accession number was provided. Only one accession is allowed for an addendum"),
	UNSIGNED_REPORT_EXISTS(-2147220448L, "Am unsigned report with this accession number exists. The application may not create an addendum until the report is signed"),
	CANCELLED_ORDER(-2147220447L, "The order for the accession numbers supplied is cancelled and the user declined to dictate it"),
	MULTIPLE_ACCESSION_DIFFERENT_PATIENT(-2147220446L, "Multiple accession numbers were provided and they appear to refer to orders on different patients"),
	MULTIPLE_ORDERS_NO_PRINTSET(-2147220445L, "Multiple orders with accession number(s) exist but they do not all belong to a printset"),
	MULTIPLE_ORDERS_DIFFERENT_PRINTSET(-2147220444L, "Multiple orders with accession number(s) exist but they do not all belong to the same printset"),
	UNLINKED_ADDENDUM(-2147220443L, "PowerScribe was unable to determine a PRO_ID for an addendum because GetReportIn() on the original report failed. The addendum will be created but it will not have any linkage to an original report in the PowerScribe DB which may interfere with later output operations"),
	AUDIO_EXISTS(-2147220440L, "A report with this accession number exists, and the (Audio-Only) user declined to re-dictate the report"),
	INVALID_ACCESSION_NUMBER_LENGTH(-2147220434L, "Attempt to add or remove an accession number whose length does not match the required value (when checking accession number lengths is required)"),
	MISSING_OR_DELETED_REPORT(-2147220438L, "The current report is missing or has been deleted by another application"),
	DATABASE_FAILURE(-2147220433L, "Unable to check the length of the accession numbers due to a PowerScribe database failure"),
	INVALID_DATABASE_VALUE_FOUND(-2147220432L, "Accession number length checking is enabled, but an invalid length was found in the PowerScribe database"),
	INACCESSIBLE_PREVIOUS_REPORTS(-2147220431L, "PowerScribe was unale to access the array of previous reports with an addendum's accession number because an operation on CComSafeArray failed. The addendum will be created but it will not have any linkage to an original report in the PowerScribe DB which may interfere with later output operations"),
	INACCESSIBLE_PREVIOUS_REPORT_ELEMENTS(-2147220430L, "PowerScribe was unable to access an element of the array of previous reports with an addendum's accession number. The addendum will be created but it will not have any linkage to an original report in the PowerScribe DB which may interfere with later output operations"),

	NO_OPENED_REPORT(-2147220468L, "Attempt to finish (sign/approve/correct) or cancel report while no report is opened"),
	SAVING_INVALID_REPORT(-2147220467L, "Attempt to save or finish report before any dictation performed or text in player editor"),
	SAVE_ERROR_MODAL_DIALOG(-2147220466L, "Attempt to save, edit or finish report while modal dialog box is open"),
	SAVE_ERROR(-2147220460L, "Error prevented text saving, including the possibility that the report has been deleted by another application"),
	OTHER_ERROR(-2147220459L, "Other error"),
	AUTO_SPELL_CHECK_CANCELLED(-2147220465L, "User cancelled auto-spell-check so Done action cancelled"),
	CODING_REQUIRED(-2147220464L, "User unable to code or cancelled coding, but coding is required"),
	ERROR_CORRECTING_IMMEDIATELY(-2147220463L, "Error prevented correcting immediately after Done action"),
	USER_CANCELLED_DISCARD(-2147220462L, "User cancelled idscard of voice edit audio so Done cancelled"),
	USER_CANCELLED_SIGN_WITH_PIN(-2147220461L, "User cancelled signing with PIN"),
	EDIT_OPENED_ORDER(-2147220458L, "Attempt to edit a report that is already being edited"),
	DECLINED_CHANGES_IN_CURRENT_REPORT(-2147220457L, "Unable to edit because user declined to cancel changes in currently opened report"),
	INSUFFICIENT_PRIVILEGE(-2147220437L, "The current user does not have sufficient privileges to (proxy) edit a report authored by another user"),
	USER_CANCELLED_DELETE(-2147220455L, "User cancelled delete in response to message box"),
	CANNOT_DELETE_REPORT(-2147220454L, "Report cannot be deleted - either ir is in use by another user, or it does not exist, or some other condition prevents deletion"),
	DUPLICATE_ACCESSION(-2147220436L, "Attempt to add a duplicate accession number"),
	REMOVE_LAST_ACCESSOIN(-2147220435L, "Attempt to remove the last accession number");

	/**
	 * Maps each code to its constant. It is filled once in the static block and never changed
	 * afterwards. If two constants share a code, the one declared first keeps the entry, so
	 * fromSymbol returns only the earlier one.
	 */
	private static final Map<Long, PowerscribeErrorCodes> stringToEnum = new HashMap<Long, PowerscribeErrorCodes>();
	static {
		// Java constructs all enum constants before it runs the static initializers declared after
		// them, so values() here already holds every constant. Keys are boxed with Long.valueOf to
		// match the Long that fromSymbol receives.
		for (PowerscribeErrorCodes type : values()) {
			// Without this check, put would overwrite the entry, and the last of two constants
			// sharing a code would win instead.
			if (!stringToEnum.containsKey(Long.valueOf(type.getErrorCode()))) {
				stringToEnum.put(Long.valueOf(type.getErrorCode()), type);
			}
		}
	}

	/**
	 * Boxed only for the map key; Long.equals compares values, so any Long holding the same number
	 * finds the entry.
	 */
	private final long mErrorCode;
	/**
	 * Returned verbatim by getErrorMessage and embedded in toString, so rewording a message
	 * changes what callers display or log.
	 */
	private final String mErrorMessage;

	/**
	 * The parameter shares the field's name, so the this. qualifier is required; a bare assignment
	 * would set the parameter to itself and leave the final field unassigned, which does not
	 * compile.
	 */
	private PowerscribeErrorCodes(long errorCode, String mErrorMessage) {
		mErrorCode = errorCode;
		this.mErrorMessage = mErrorMessage;
	}

	/**
	 * Returns the signed value, for example -2146697211 for URL_NOT_FOUND, not its unsigned 32-bit
	 * reading 2148270085.
	 */
	public long getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	/**
	 * Overrides Enum.toString, so string concatenation and logging show the code and message
	 * rather than the constant name, which name() still gives.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		// The test compares codes, not identity; INTERNAL_ERROR is the only constant holding
		// 0x7FFFFFFF, so it alone gets the bare message.
		if (this.getErrorCode() != INTERNAL_ERROR.getErrorCode()) {
			// Long.toHexString prints a negative long as sixteen two's-complement digits, so
			// URL_NOT_FOUND (-2146697211) gives "ffffffff800c0005: URL not found". The prefix is
			// lowercase and has no 0x.
			builder.append(Long.toHexString(this.getErrorCode()) + ": ");
		}
		builder.append(this.getErrorMessage());

		return builder.toString();
	}

	/**
	 * Returns null for a null argument or an unknown code. The parameter is a boxed Long, so an
	 * int code must be cast to long first; widening keeps its sign and matches, whereas an
	 * unsigned reading such as 0x800C0005L (2148270085) finds nothing.
	 */
	public static PowerscribeErrorCodes fromSymbol(Long errorCode) {
		return stringToEnum.get(errorCode);
	}
}
