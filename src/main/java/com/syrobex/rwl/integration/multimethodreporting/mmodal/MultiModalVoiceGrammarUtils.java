/*
 * Registers voice commands with an asynchronous recognizer so that a command phrase followed by a
 * quick text or report template name is recognized, and maps the recognized text back to the item.
 * For each list it adds preamble words for the command phrases. Then, for each item, it sanitizes
 * the name, registers it as a macro word and adds a JSGF grammar whose tag sets commandId and
 * text, and it commits once at the end. parseResult reads a result's JSON into RecognizerResult,
 * and the lookups compare its already sanitized text with the sanitized item names. Every
 * recognizer call runs inside the COM executor.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.util.LogFileUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.CdaFieldUtils;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.mmodal.cds.interactive.IAsyncRecognizer;
import com.mmodal.cds.interactive.UserWord;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class MultiModalVoiceGrammarUtils {

	private static final String SPOKEN_AMPERSAND = " and ";
	/**
	 * Matches each character other than ASCII letters, digits, underscore and space;
	 * sanitizeItemName deletes these matches.
	 */
	private static final Pattern ALPHA_NUMERIC_AND_SPACE_PATTERN = Pattern.compile("[^a-zA-Z_0-9 ]");
	private static final Pattern DASH_OR_APOSTRPHE_PATTERN = Pattern.compile("-|'");
	private static final Pattern AMPERSAND_PATTERN = Pattern.compile("&");

	private static final String LOG_PREFIX = "MultiModalVoiceGrammarUtils - ";

	/**
	 * This cost goes to every UserWord configured here, and the confidence below goes to both the
	 * normal and the embedded grammar field.
	 */
	public static final float MMODAL_RECOMMENDED_WORD_COST = -2.3f;
	public static final float MMODAL_RECOMMENDED_GRAMMAR_CONFIDENCE = 0.5f;

	/**
	 * These serve as the word class and the id prefix of the UserWords for command phrases and for
	 * item names respectively.
	 */
	public static final String MACRO_PREAMBLE_CLASS = "@@MACRO_PREAMBLE@";
	public static final String MACRO_CLASS = "@@MACRO@";

	/**
	 * Command texts for quicktext data have multiple possibilities:
	 * - quicktext
	 * - quick text
	 * - insert
	 */
	public static final String INSERT_QUICK_TEXT_COMMAND_1 = "quicktext";
	public static final String INSERT_QUICK_TEXT_COMMAND_2 = "quick text";
	public static final String INSERT_QUICK_TEXT_COMMAND_3 = "insert";
	/**
	 * A JSGF alternative group, so any of the three phrases may come before a quick text name in
	 * the grammar.
	 */
	public static final String INSERT_QUICK_TEXT_COMMAND = "(" + INSERT_QUICK_TEXT_COMMAND_1 + "|" + INSERT_QUICK_TEXT_COMMAND_2
			+ "|" + INSERT_QUICK_TEXT_COMMAND_3 + ")";
	public static final String INSERT_QUICK_TEXT_COMMAND_ID = "insertQuickText";
	public static final String SELECT_REPORT_TEMPLATE_COMMAND = "template";
	public static final String SELECT_REPORT_TEMPLATE_COMMAND_ID = "selectReportTemplate";
	public static final String EMBEDDED_GRAMMAR_FIELD_PREFIX = "embeddedGrammar";

	public static RecognizerResult parseResult(String jsonData) {
		// Unknown properties are skipped, so only commandId and text are taken. When the JSON
		// cannot be read or mapped, the failure is logged and null is returned.
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Ignore fields that RecognizerResult does not know about.
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			RecognizerResult result = mapper.readValue(jsonData, RecognizerResult.class);
			return result;
		} catch (JsonParseException e) {
			handleJSonParseException(e, jsonData);
		} catch (JsonMappingException e) {
			handleJSonParseException(e, jsonData);
		} catch (IOException e) {
			handleJSonParseException(e, jsonData);
		}
		// Reached only after one of the catches has logged the failure, so callers must handle
		// null.
		return null;
	}

	public static void addQuickTextGrammar(MultiModalComExecutor comExecutor, IAsyncRecognizer asyncRecognizer,
			List<MultiMethodQuickText> quickTexts) throws MultiModalCommunicationException {
		// An empty list returns before touching the recognizer, so nothing is configured or
		// committed.
		if (quickTexts.isEmpty()) {
			printTrace("There are no quick texts, no quick text insertion voice commands will be configured.");
			return;
		}

		printTrace("Configuring voice commands for " + quickTexts.size() + " quick texts. More details in the "
				+ LogFileUtils.appendLogExtension(MultiModalUtilities.MMODAL_CAPTURE_LOG_BASE_FILE_NAME) + " file.");

		// Each of the three phrases becomes its own preamble word, matching the alternatives in
		// INSERT_QUICK_TEXT_COMMAND.
		configureVoiceCommandAsPreamble(comExecutor, asyncRecognizer, INSERT_QUICK_TEXT_COMMAND_1);
		configureVoiceCommandAsPreamble(comExecutor, asyncRecognizer, INSERT_QUICK_TEXT_COMMAND_2);
		configureVoiceCommandAsPreamble(comExecutor, asyncRecognizer, INSERT_QUICK_TEXT_COMMAND_3);

		for (MultiMethodQuickText quickText : quickTexts) {
			buildGrammarAndUpdateRecognizer(comExecutor, asyncRecognizer, INSERT_QUICK_TEXT_COMMAND_ID, INSERT_QUICK_TEXT_COMMAND,
					quickText.getName());
		}

		// commitChanges runs once, after all words and grammars for the list are added, rather
		// than once per item.
		commitAsynRecognizerChanges(comExecutor, asyncRecognizer);
	}

	public static void addReportTemplateGrammar(MultiModalComExecutor comExecutor, IAsyncRecognizer asyncRecognizer,
			List<MultiMethodDictationTemplate> reportTemplates) throws MultiModalCommunicationException {
		if (reportTemplates.isEmpty()) {
			printTrace("There are no report templates, not template selection voice commands will be configured.");
			return;
		}

		printTrace("Configuring voice commands for " + reportTemplates.size() + " report templates. More details in the "
				+ LogFileUtils.appendLogExtension(MultiModalUtilities.MMODAL_CAPTURE_LOG_BASE_FILE_NAME) + " file.");

		configureVoiceCommandAsPreamble(comExecutor, asyncRecognizer, SELECT_REPORT_TEMPLATE_COMMAND);
		for (MultiMethodDictationTemplate reportTemplate : reportTemplates) {
			// Templates are keyed by display name, which getTemplateBySanitizedDisplayName also
			// compares against after sanitizing.
			buildGrammarAndUpdateRecognizer(comExecutor, asyncRecognizer, SELECT_REPORT_TEMPLATE_COMMAND_ID, SELECT_REPORT_TEMPLATE_COMMAND,
					reportTemplate.getDisplayName());
		}

		commitAsynRecognizerChanges(comExecutor, asyncRecognizer);
	}

	private static void buildGrammarAndUpdateRecognizer(MultiModalComExecutor comExecutor, IAsyncRecognizer asyncRecognizer,
			String voiceCommand, String commandText, String itemName) throws MultiModalCommunicationException {
		// Sanitize the item name just before generating the grammar.
		itemName = sanitizeItemName(itemName);
		// "Chest CT" becomes Chest_CT, which gives the field name
		// insertQuickText_GrammarFieldName_Chest_CT for a quick text. Two items whose names
		// sanitize to the same string get the same field name and the same macro word.
		String itemNameWithNoSpaces = underscoreSpaces(itemName);

		// Build a grammar field name from the command and the item name.
		String grammarFieldName = voiceCommand + "_" + "GrammarFieldName" + "_" + itemNameWithNoSpaces;

		// Construct the grammar.
		String grammar = buildGrammarString(voiceCommand, commandText, itemName);

		// Configure the item name as a macro.
		configureItemNameAsMacro(comExecutor, asyncRecognizer, itemName);

		// Add the grammar to the recognizer.
		addGrammarToRecognizer(comExecutor, asyncRecognizer, grammar, grammarFieldName);
	}

	/**
	 * Finds the report template whose sanitized display name equals the given name.
	 */
	public static Optional<MultiMethodDictationTemplate> getTemplateBySanitizedDisplayName(String sanitizedDisplayName, Collection<MultiMethodDictationTemplate> reportTemplates) {
		// The first template whose sanitized display name equals the argument wins. The argument
		// is not sanitized here, so it must already be in sanitized form, such as the text from a
		// RecognizerResult.
		for (MultiMethodDictationTemplate reportTemplate : reportTemplates) {
			String currentTemplateName = reportTemplate.getDisplayName();
			String currentSanitizedTemplateName = sanitizeItemName(currentTemplateName);
			if (sanitizedDisplayName.equals(currentSanitizedTemplateName)) {
				return Optional.of(reportTemplate);
			}
		}
		printTrace("Could not find report template with sanitized name: [" + sanitizedDisplayName +"] in the repository, returning null.");
		return Optional.empty();
	}

	/**
	 * Finds the quick text whose sanitized name equals the given name.
	 */
	public static Optional<MultiMethodQuickText> getQuickTextBySanitizedName(String sanitizedName, Collection<MultiMethodQuickText> quickTexts) {
		// Same first-match rule as the template lookup, but by quick text name.
		for (MultiMethodQuickText quickText : quickTexts) {
			String currentSanitizedName = sanitizeItemName(quickText.getName());
			if (currentSanitizedName.equals(sanitizedName)) {
				return Optional.of(quickText);
			}
		}
		printTrace("Could not find quick text with name: [" + sanitizedName +"] in the repository, returning null.");
		return Optional.empty();
	}

	private static void addGrammarToRecognizer(MultiModalComExecutor comExecutor, final IAsyncRecognizer asyncRecognizer,
			String grammar, String grammarFieldName) throws MultiModalCommunicationException {
		String logMessage = "Adding grammar field " + grammarFieldName + " : [" + grammar + "]";
		printDebug(logMessage);
		MultiModalUtilities.logTrace(logMessage);
		// Each grammar is registered twice: once as a normal field and once as an embedded field
		// whose name gets the prefix, such as
		// embeddedGrammarinsertQuickText_GrammarFieldName_Chest_CT.
		comExecutor.executeMultiModalCallable(() -> {
			asyncRecognizer.addGrammarField(grammarFieldName, false, grammar, MMODAL_RECOMMENDED_GRAMMAR_CONFIDENCE);
			asyncRecognizer.addEmbeddedGrammarField(EMBEDDED_GRAMMAR_FIELD_PREFIX + grammarFieldName, false, grammar, MMODAL_RECOMMENDED_GRAMMAR_CONFIDENCE);
			return null;
		});
	}

	private static void commitAsynRecognizerChanges(MultiModalComExecutor comExecutor, final IAsyncRecognizer asyncRecognizer)
			throws MultiModalCommunicationException {
		MultiModalUtilities.logTraceInBothComponents(LOG_PREFIX + "Commiting changes on AsyncRecognizer.");
		comExecutor.executeMultiModalCallable(() -> {
			asyncRecognizer.commitChanges();
			return null;
		});
	}

	private static void configureVoiceCommandAsPreamble(MultiModalComExecutor comExecutor, final IAsyncRecognizer asyncRecognizer, String voiceCommand)
			throws MultiModalCommunicationException {
		comExecutor.executeMultiModalCallable(() -> {
			// The word id joins the class and the command, such as "@@MACRO_PREAMBLE@_template",
			// and the command is passed as both of the next two strings.
			UserWord wordForVoiceCommand = new UserWord(MACRO_PREAMBLE_CLASS + "_" + voiceCommand, voiceCommand, voiceCommand, MACRO_PREAMBLE_CLASS,
					MMODAL_RECOMMENDED_WORD_COST);
			printDebug("Configuring voice command: " + voiceCommand + " as preamble using UserWord: " + wordForVoiceCommand);
			asyncRecognizer.configureWord(wordForVoiceCommand);
			return null;
		});
	}

	private static void configureItemNameAsMacro(MultiModalComExecutor comExecutor, final IAsyncRecognizer asyncRecognizer, String itemName)
			throws MultiModalCommunicationException {
		comExecutor.executeMultiModalCallable(() -> {
			// Same shape as the preamble word but with MACRO_CLASS, such as "@@MACRO@_Chest CT".
			// It uses the sanitized name with its spaces kept.
			UserWord quickTextWord = new UserWord(MACRO_CLASS + "_" + itemName, itemName, itemName, MACRO_CLASS, MMODAL_RECOMMENDED_WORD_COST);
			asyncRecognizer.configureWord(quickTextWord);
			return null;
		});
	}

	@VisibleForTesting
	protected static String buildGrammarString(String voiceCommand, String commandText, String itemName) {
		String itemNameWithNoSpaces = underscoreSpaces(itemName);
		String grammarName = voiceCommand + "_" + itemNameWithNoSpaces;
		String ruleName = voiceCommand + "_" + itemNameWithNoSpaces;
		// The grammar and rule names are the same string. With selectReportTemplate, template and
		// Chest CT this yields grammar selectReportTemplate_Chest_CT, rule body "template Chest
		// CT" and tag {this.commandId = 'selectReportTemplate'; this.text='Chest CT'}, which
		// parseResult later reads back. Sanitizing has already turned apostrophes into spaces, so
		// a name cannot close the quoted text early.
		return "#JSGF V1.0 ASCII en;grammar " + grammarName + ";public <" + ruleName + "> = " + commandText + " " + itemName
				+ " {this.commandId = '" + voiceCommand + "'; this.text='" + itemName + "'}";
	}

	@VisibleForTesting
	protected static String sanitizeItemName(String itemName) {
		// Blank input returns the empty string without running the patterns.
		if (StringCheck.isStringBlank(itemName)) {
			return "";
		}
		// Order matters: dashes and apostrophes become spaces and & becomes " and " before the
		// final strip, which would otherwise delete them and join words. "X-Ray & CT's" becomes "X
		// Ray & CT s", then "X Ray  and  CT s" with two spaces on each side of "and", and the
		// strip leaves that unchanged.
		itemName = DASH_OR_APOSTRPHE_PATTERN.matcher(itemName).replaceAll(" ");
		itemName = AMPERSAND_PATTERN.matcher(itemName).replaceAll(SPOKEN_AMPERSAND);
		return ALPHA_NUMERIC_AND_SPACE_PATTERN.matcher(itemName).replaceAll("");
	}

	@VisibleForTesting
	protected static String underscoreSpaces(String itemName) {
		// Each space is replaced on its own, so "X Ray  and" becomes X_Ray__and.
		return itemName.replaceAll(" ", "_");
	}

	private static void handleJSonParseException(Exception exception, String jsonData) {
		// The logged message is built from the raw JSON that failed to parse.
		DebugUtilities.printException(CdaFieldUtils.generateJsonExceptionMessage(jsonData), exception);
	}

	private static void printTrace(String message) {
		DebugUtilities.printTrace(LOG_PREFIX + message);
	}

	private static void printDebug(String message) {
		DebugUtilities.printDebug(LOG_PREFIX + message);
	}

	/**
	 * A voice command heard by the recognizer, read from the result's JSON detail; the grammar
	 * rules set its command id and text.
	 */
	public static class RecognizerResult {
		private String mCommandId;
		private String mText;

		public String getCommandId() {
			return mCommandId;
		}

		/**
		 * Jackson binds the JSON properties commandId and text through these setter names, which
		 * match the keys set in the grammar tag.
		 */
		public void setCommandId(String commandId) {
			mCommandId = commandId;
		}

		public String getText() {
			return mText;
		}

		public void setText(String text) {
			mText = text;
		}
	}
}
