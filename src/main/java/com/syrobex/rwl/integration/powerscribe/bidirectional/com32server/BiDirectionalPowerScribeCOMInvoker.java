/*
 * Drives a COM server object, identified by the class and interface IDs below, by turning each
 * bridge operation into a named method invocation or property read. Nearly every call follows the
 * same pattern: build JComVariant arguments, invoke, convert the returned variant, log, and
 * rethrow a JComException as a PowerscribeException that carries the COM status code. Boolean
 * flags are sent as -1 and 0, the COM VARIANT_BOOL encoding. load must connect before other calls,
 * login runs Initialize before Login, and logoff runs Logout before disconnecting. Report columns
 * are decoded per column by getValueForVariant.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

import StringUtilities.StringJoin;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.com32bridge.Com32BridgeUtilities;
import com.syrobex.lib.com32bridge.ComVariantParseException;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportColumn;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportText;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportTextType;
import com.syrobex.lib.integrations.dictation.powerscribe.UIComponentType;
import com.syrobex.lib.integrations.dictation.powerscribe.UserProfileType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.util.typebinding.TypeBinding;

import ezjcom.JComException;
import ezjcom.JComVariant;

import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class BiDirectionalPowerScribeCOMInvoker extends AbstractCom32ServerObject
		implements PowerScribeCOMInvoker {
	/**
	 * -1 is true in the COM VARIANT_BOOL encoding (all bits set). FALSE is also compared against
	 * the CurrentReport property in closeCurrentReport.
	 */
	private static final int TRUE = -1;
	private static final int FALSE = 0;

	/**
	 * These GUID strings are package-private. The class ID and invoker interface ID go to the
	 * superclass constructor.
	 */
	static final String CO_CLASS_ID = "{9C88D343-EEC5-4D6B-8900-5CE57DAB47B1}";
	static final String INVOKER_INTERFACE_ID = "{E9795F99-C6E6-4179-8587-3B402B0A538B}";
	static final String LISTENER_INTERFACE_ID = "{C747E191-D8A3-483B-92F4-444AA14D8B62}";

	/**
	 * The listener is handed to the base class together with the IDs, so server events reach it
	 * once connected.
	 */
	public BiDirectionalPowerScribeCOMInvoker(BiDirectionalPowerScribeCOMServerEventListener listener) {
		super(CO_CLASS_ID, INVOKER_INTERFACE_ID, listener);
	}

	@Override
	public void load() {
        try {
            // A connection failure is only logged and not thrown, so load returns normally whether
            // or not connect succeeded.
            connect();
        } catch (JComException e) {
        	DebugUtilities.printException("Could not connect to PowerScribe.", e);
        }
	}

	@Override
	public void login(String initString, String dvrUsername, String password) throws PowerscribeException {
		try {
			// Initialize must run before Login. If either call fails, the method throws with that
			// call's COM status code, and Login is skipped when Initialize fails.
			invokeMethod("Initialize", new JComVariant(initString));
			DebugUtilities.printTrace("PowerScribe is initialized.");
			// The third Login argument is sent as a boolean variant of false, not as the -1/0
			// integer encoding used elsewhere.
			invokeMethod("Login", new JComVariant(dvrUsername), new JComVariant(password), new JComVariant(false));
			DebugUtilities.printTrace("Login to PowerScribe is successful.");
		} catch (JComException exception) {
			throw new PowerscribeException("Could not login to PowerScribe", exception.getComStatusCode());
		}
	}

	@Override
	public void logoff() throws PowerscribeException {
		try {
			invokeMethod("Logout");
			DebugUtilities.printTrace("PowerScribe Logged out.");
			// disconnect runs only after Logout succeeds. If Logout throws, the connection stays
			// open.
			disconnect();
			DebugUtilities.printTrace("PowerScribe logoff successful.");
		} catch (JComException exception) {
			throw new PowerscribeException("Could not logoff to PowerScribe", exception.getComStatusCode());
		}
	}

	@Override
	public ImmutableSet<Integer> accessionToUniqueID(PowerscribeAccessionNumber accessionNumber) throws PowerscribeException {
		try {
			JComVariant result = invokeMethod("AccessionToUniqueID", new JComVariant(accessionNumber.getAccessionNumber()));
			// extractIntArray yields a primitive int array, which ArrayUtils.toObject boxes so the
			// set can hold it. Duplicate IDs collapse, and a variant that cannot be read as an int
			// array is rethrown with the parse exception as the cause.
			return ImmutableSet.copyOf(ArrayUtils.toObject(Com32BridgeUtilities.extractIntArray(result)));
		} catch (ComVariantParseException exception) {
			throw new PowerscribeException("Could not fetch PowerScribe unique ID for accesion: " + accessionNumber, exception);
		} catch (JComException exception) {
			throw new PowerscribeException("Could not fetch PowerScribe unique ID for accesion: " + accessionNumber, exception.getComStatusCode());
		}
	}

	@Override
	public boolean closeCurrentReport() throws PowerscribeException {
		try {
			invokeMethod("CloseCurrentReport");
			DebugUtilities.printDebug("Closing PowerScribe report successful.");
			// The method's return value comes from reading CurrentReport again after the close
			// call. It reports success only when that property is 0, and any other ID yields
			// false.
			return getCurrentReport() == FALSE;
		} catch (JComException exception) {
			throw new PowerscribeException("Could not close PowerScribe report.", exception.getComStatusCode());
		}
	}

	@Override
	public void completeCurrentReport() throws PowerscribeException {
		try {
			// DoneCurrentReport is called with FALSE (0) as its only argument.
			invokeMethod("DoneCurrentReport", new JComVariant(FALSE));
			DebugUtilities.printDebug("Completing current PowerScribe report successful.");
		} catch (JComException exception) {
			throw new PowerscribeException("Could not complete current PowerScribe report", exception.getComStatusCode());
		}
	}

	@Override
	public int createNewReport(boolean isAddendum, List<PowerscribeAccessionNumber> accessionNumbers) throws PowerscribeException {
		try {
			// The list is converted to a String array, sized by the input list, because
			// JComVariant is built from an array here.
			String[] accessionNumbersArray = PowerscribeAccessionNumber.extractAllAccessionNumbers(accessionNumbers).toArray(new String[accessionNumbers.size()]);
			// The middle argument is the string "0", not an int, and the addendum flag uses -1/0.
			// For example, isAddendum true sends -1.
			invokeMethod("CreateNewReport",
					new JComVariant(accessionNumbersArray),
					new JComVariant("0"),
					new JComVariant(isAddendum ? TRUE : FALSE));
			DebugUtilities.printDebug("New PowerScribe report created (" +
					StringJoin.arrayJoin(accessionNumbersArray, ",") + ", addendum=" +
					isAddendum + ")");
			// The invoke result is ignored. The new report's ID is taken from the CurrentReport
			// property, which must be read after CreateNewReport.
			return getCurrentReport();
		} catch (JComException exception) {
			throw new PowerscribeException("Could not create new report:" + StringJoin.collectionJoin(accessionNumbers, ","), exception.getComStatusCode());
		}
	}

	@Override
	public int getCurrentReport() throws PowerscribeException {
		// Property read failures are already wrapped by getPowerScribeProperty, so no try block is
		// needed here.
		int currentReport = getPowerScribeProperty(PowerscribeProperty.CurrentReport).getInt();
		DebugUtilities.printDebug("Current PowerScribe report is: " + currentReport);
		return currentReport;
	}

	@Override
	public void deleteReport(int reportId) throws PowerscribeException {
		try {
			invokeMethod("DeleteReport", new JComVariant(reportId), new JComVariant(FALSE));
			DebugUtilities.printTrace("Deleted PowerScribe report(" + reportId + ") successfully.");
		} catch (JComException exception) {
			throw new PowerscribeException("Could not delete report:" + reportId, exception.getComStatusCode());
		}
	}

	@Override
	public void disableUiElements() throws PowerscribeException {
		// The steps run in this order. The first one that throws stops the rest, which leaves the
		// remaining UI components still enabled.
		setUserProfile(UserProfileType.AUTO_NEXT, false);
		setEnableUIComponent(UIComponentType.LOG_OFF, false);
		setEnableUIComponent(UIComponentType.NEW_REPORT, false);
		setEnableUIComponent(UIComponentType.DELETE_REPORT, false);
		DebugUtilities.printDebug("Disable PowerScribe ui elements is successful.");
	}

	@Override
	public void editReport(int reportId) throws PowerscribeException {
		try {
			invokeMethod("EditReport", new JComVariant(reportId));
			DebugUtilities.printDebug("Edit PowerScribe report is successful.");
		} catch (JComException exception) {
			throw new PowerscribeException("Could not edit PowerScribe report:" + reportId, exception.getComStatusCode());
		}
	}

	@Override
	public ReportText getReportText(int reportId) throws PowerscribeException {
		try {
			// Two separate COM calls fetch the text and its type code. fromSymbol maps the integer
			// code to a ReportTextType.
			JComVariant reportText = invokeMethod("GetReportText", new JComVariant(reportId));
			JComVariant reportTextType = invokeMethod("GetReportTextType", new JComVariant(reportId));
			return new ReportText(reportText.getString(), ReportTextType.fromSymbol(reportTextType.getInt()));
		} catch (JComException exception) {
			throw new PowerscribeException("Failed to get PowerScribe report text.", exception.getComStatusCode());
		}
	}

	@Override
	public ImmutableSet<Integer> getReportsByAccessionNumber(
			PowerscribeAccessionNumber accessionNumber) throws PowerscribeException {
		try {
			JComVariant result = invokeMethod("GetReportsByAccNumber", new JComVariant(accessionNumber.getAccessionNumber()));
			// The array is boxed and de-duplicated the same way as in accessionToUniqueID.
			ImmutableSet<Integer> found = ImmutableSet.copyOf(ArrayUtils.toObject(Com32BridgeUtilities.extractIntArray(result)));
			DebugUtilities.printDebug("PowerScribe reports for accession " + accessionNumber + ":" + found);
			return ImmutableSet.copyOf(found);
		} catch (ComVariantParseException exception) {
			throw new PowerscribeException("Failed to convert the received variant to an int array for accession: " + accessionNumber, exception);
		} catch (JComException exception) {
			throw new PowerscribeException("Failed to get reports by accession(" + accessionNumber + ").", exception.getComStatusCode());
		}
	}

	@Override
	public void setUserProfile(UserProfileType type, boolean value)
			throws PowerscribeException {
		try {
			// The profile value goes out in the -1/0 encoding, for example true becomes -1.
			int enableValue = value ? TRUE : FALSE;
			invokeMethod("SetUserProfile", new JComVariant(type.getValue()), new JComVariant(enableValue));
			DebugUtilities.printDebug("PowerScribe SET user profile type[" + type + "] to " + value);
		} catch (JComException exception) {
			throw new PowerscribeException("Could not Set User Profile " + type, exception.getComStatusCode());
		}
	}

	@Override
	public boolean getUserProfile(UserProfileType type) throws PowerscribeException {
		try {
			JComVariant userProfile = invokeMethod("GetUserProfile", new JComVariant(type.getValue()));
			DebugUtilities.printDebug("PowerScribe GET user profile type[" + type + "] result=" + userProfile);
			// The reply is read as a boolean variant rather than decoded from -1/0 by hand.
			return userProfile.getBoolean();
		} catch (JComException exception) {
			throw new PowerscribeException("Could not Get User Profile " + type, exception.getComStatusCode());
		}
	}

	@Override
	public void setEnableUIComponent(UIComponentType type, boolean enable)
			throws PowerscribeException {
		try {
			// The enable flag uses the same -1/0 encoding. The log prints that integer, so an
			// enabled component logs -1.
			int enableValue = enable ? TRUE : FALSE;
			invokeMethod("SetEnableUiComponent", new JComVariant(type.getValue()), new JComVariant(enableValue));
			DebugUtilities.printDebug("PowerScribe UI Component [" + type.getValue() + "] set to: " + enableValue);
		} catch (JComException exception) {
			// This exception is built from the message alone, without the COM status code.
			throw new PowerscribeException("An exception occured while trying to " + (enable ? "enable" : "disable") + " the UI component: " + type);
		}
	}

	private JComVariant getPowerScribeProperty(PowerscribeProperty powerscribeProperty) throws PowerscribeException {
		try {
			DebugUtilities.printDebug("Getting PowerScribe property: " + powerscribeProperty.name());
			// The COM property name is exactly the enum constant's name(), so renaming a
			// PowerscribeProperty constant changes which property is read.
			return getProperty(powerscribeProperty.name());
		} catch (JComException exception) {
			throw new PowerscribeException("Could not get PowerScribe property: " +
					powerscribeProperty, exception.getComStatusCode());
		}
	}

	@Override
	public <T> T getReportInfo(int reportId, TypeBinding<ReportColumn, T> typeBinding)
			throws PowerscribeException {
		try {
			DebugUtilities.printDebug("Getting PowerScribe Report Info [" + typeBinding.getEnum().getValue() + "] for mroId " + reportId);
			// The column's numeric value selects the field in GetReportInfo. The raw variant is
			// then decoded by the binding's column type.
			return getValueForVariant(typeBinding, invokeMethod("GetReportInfo", new JComVariant(reportId), new JComVariant(typeBinding.getEnum().getValue())));
		} catch (JComException exception) {
			throw new PowerscribeException("Could not get PowerScribe Report Info [" +
					typeBinding.getEnum().getValue() + "] for mroId " + reportId, exception.getComStatusCode());
		} catch (ComVariantParseException exception) {
			throw new PowerscribeException("Parse exception while trying to get report info [" + typeBinding.getEnum().getValue() + "] for mroId " + reportId, exception);
		}
	}

	private static <T> T getValueForVariant(
			TypeBinding<ReportColumn, T> typeBinding, JComVariant jcv) throws ComVariantParseException {
		// The decoding depends on the column. PON, MRN and STATE are read as strings, SIGNATOR_ID
		// as a string or an integer, and IS_ADDENDUM as a boolean. Any other column throws
		// ComVariantParseException, which getReportInfo wraps.
		switch (typeBinding.getEnum()) {
		case PON:
		case MRN:
		case STATE:
			return typeBinding.getValue(jcv.getString());
		case SIGNATOR_ID:
			// The signator ID can arrive as either a string or an integer variant. An integer is
			// turned into its decimal text, so 42 becomes "42" and callers always get a String
			// form.
			return typeBinding.getValue(jcv.isString() ? jcv.getString() : Integer.toString(Com32BridgeUtilities.extractInt(jcv)));
		case IS_ADDENDUM:
			return typeBinding.getValue(jcv.getBoolean());
		default:
			throw new ComVariantParseException(jcv);
		}
	}

	@Override
	public void hide() throws PowerscribeException {
		try {
			invokeMethod("Hide");
			DebugUtilities.printDebug("PowerScribe hide is successful.");
		} catch (JComException exception) {
			throw new PowerscribeException("Could not hide PowerScribe.", exception.getComStatusCode());
		}
	}

	@Override
	public void show() throws PowerscribeException {
		try {
			// Show is invoked with the integer argument 1.
			invokeMethod("Show", new JComVariant(1));
			DebugUtilities.printDebug("PowerScribe show is successful.");
		} catch (JComException exception) {
			throw new PowerscribeException("Could not show PowerScribe.", exception.getComStatusCode());
		}
	}

	@Override
	public void saveCurrentReport() throws PowerscribeException {
		try {
			invokeMethod("SaveCurrentReport");
			DebugUtilities.printDebug("Save current PowerScribe report is successful.");
		} catch (JComException exception) {
			throw new PowerscribeException("Could not save current PowerScribe report.", exception.getComStatusCode());
		}
	}

	@Override
	public ImmutableSet<String> uniqueIDToAccession(int uniqueId) throws PowerscribeException {
		try {
			// The COM method is invoked by the exact name string "UniqueIDToAccesion", so this
			// literal must match the server's method name.
			JComVariant result = invokeMethod("UniqueIDToAccesion", new JComVariant(uniqueId));
			// The string variant is extracted and collected into a set, so duplicate accession
			// numbers collapse.
			return ImmutableSet.copyOf(Com32BridgeUtilities.extractStringVariant(result));
		} catch (ComVariantParseException exception) {
			throw new PowerscribeException("Could fetch accesion numbers for PowerScribe unique ID: " + uniqueId, exception);
		} catch (JComException exception) {
			throw new PowerscribeException("Could fetch accesion numbers for PowerScribe unique ID: " + uniqueId, exception.getComStatusCode());
		}
	}

	@Override
	public int getCurrentAudioLength() throws PowerscribeException {
		// Like the other property getters, this reads one integer property, logs it, and
		// propagates read failures as PowerscribeException.
		int audioLength = getPowerScribeProperty(PowerscribeProperty.AudioLength).getInt();
		DebugUtilities.printDebug("PowerScribe current audio length is: " + audioLength);
		return audioLength;
	}

	@Override
	public int getCurrentUserId() throws PowerscribeException {
		int currentUser = getPowerScribeProperty(PowerscribeProperty.CurrentUser).getInt();
		DebugUtilities.printDebug("Current PowerScribe userId is: " + currentUser);
		return currentUser;
	}

	@Override
	public int getIsVisible() throws PowerscribeException {
		// IsVisible is returned as the raw integer the property holds, not converted to a boolean.
		int isVisible = getPowerScribeProperty(PowerscribeProperty.IsVisible).getInt();
		DebugUtilities.printDebug("PowerScribe is visible: " + isVisible);
		return isVisible;
	}
}
