/*
 * Helpers around the capture library. They load author settings with retries and a fallback to
 * empty settings, log to both the application debug log and the library's capture log, and format
 * values. getSettings retries getSettingsNoRetry, which checks the user manager's cache before
 * asking the server and, when the server returns null, builds empty settings through
 * getSettingsFallback. getEffectiveSettings skips both the cache and the retries. Every settings
 * call runs inside the COM executor.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.util.LogFileUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.capture.CaptureLog;
import com.mmodal.cds.capture.IAction;
import com.mmodal.cds.interactive.AsyncRecognizerFactory;
import com.mmodal.cds.interactive.IUserManager;
import com.mmodal.cds.interactive.IUserSettings;
import com.mmodal.cds.interactive.UserWord;
import com.mmodal.cds.service.vocab.CodedValue;

import java.io.File;

public class MultiModalUtilities {
	public static final String MMODAL_CAPTURE_LOG_BASE_FILE_NAME = "MModalCapture";

	/**
	 * getSettings makes up to RETRY_COUNT attempts and sleeps RETRY_SLEEP_MS after each failure,
	 * the last one included. Five failures therefore cost about 2.5 seconds of sleep.
	 */
	private static final int RETRY_COUNT = 5;
	private static final int RETRY_SLEEP_MS = 500;

	public static String codedValueToString(CodedValue codedValue) {
		return "Code: " + codedValue.getCode() + ", Code System: " + codedValue.getCodeSystem() + ", Display Name: " + codedValue.getDisplayName();
	}

	public static IUserSettings getSettings(MultiModalComExecutor comExecutor, IUserManager userManager, ObjectId authorId) throws MultiModalCommunicationException {
		String settingsAuthorId = authorId.toString();
		Optional<MultiModalCommunicationException> lastException = Optional.absent();
		for (int i = 1; i <= RETRY_COUNT; ++i) {
			try {
				return getSettingsNoRetry(comExecutor, userManager, authorId, settingsAuthorId);
			} catch (MultiModalCommunicationException mmce) {
				// RETRY_COUNT - i counts 4, 3, 2, 1, 0 over the five attempts.
				DebugUtilities.printException("Failed to retrieve M*Modal author settings, " + (RETRY_COUNT - i) + " retries left.", mmce);
				lastException = Optional.of(mmce);
			}
			try {
				logTraceInBothComponents("Failed to retrieve settings, retrying getSettings in " + RETRY_SLEEP_MS + " miliseconds.");
				Thread.sleep(RETRY_SLEEP_MS);
			} catch (InterruptedException exception) {
				// The interrupt flag is restored and the loop goes on. With the flag set, each
				// later sleep throws at once, so the remaining attempts run without delay.
				Thread.currentThread().interrupt();
			}
		}
		// Reached only after every attempt threw, so lastException is always present here and the
		// last failure is rethrown.
		throw lastException.get();
	}

	private static IUserSettings getSettingsNoRetry(MultiModalComExecutor comExecutor, IUserManager userManager, ObjectId authorId,
			String settingsAuthorId) throws MultiModalCommunicationException {
		return comExecutor.executeMultiModalCallable(() -> {
			logTraceInBothComponents("Looking for cached M*Modal user settings for authorId: " + authorId);
			IUserSettings cachedSettings = userManager.getCachedSettings(settingsAuthorId);
			// A cached hit is returned as it is; only a server result goes through the null
			// fallback.
			if (cachedSettings != null) {
				logTraceInBothComponents("Found cached settings.");
				return cachedSettings;
			}
			logTraceInBothComponents("No settings were cached, getting M*Modal user settings from server for authorId: " + authorId);
			IUserSettings userSettings = userManager.getSettings(settingsAuthorId);
			logTraceInBothComponents("M*Modal user settings have been retrieved.");
			return getSettingsFallback(comExecutor, userSettings, settingsAuthorId);
		});
	}

	public static IUserSettings getEffectiveSettings(MultiModalComExecutor comExecutor, IUserManager userManager, ObjectId authorId) throws MultiModalCommunicationException {
		String settingsAuthorId = authorId.toString();
		// No retry and no cache lookup here, so a failure surfaces on the first attempt.
		return comExecutor.executeMultiModalCallable(() -> {
			logTraceInBothComponents("Getting effective settings from server for authorId " + authorId);
			IUserSettings userSettings = userManager.getEffectiveSettings(settingsAuthorId);
			return getSettingsFallback(comExecutor, userSettings, settingsAuthorId);
		});
	}

	public static void logTraceInBothComponents(String message) {
		DebugUtilities.printTrace(message);
		logTrace(message);
	}

	public static void logTrace(String message) {
		// The prefix marks this application's lines among the library's own output in the capture
		// log.
		CaptureLog.writeLine("Northwind - " + message);
	}

	public static void listWordsFromSettings(IUserSettings settings) {
		// Returns early so the word list is not walked when debug output is off.
		if (!DebugUtilities.canPrintDebug()) {
			return;
		}
		DebugUtilities.printDebug("UserSettings contains following words:");
		for (UserWord userWord : settings.getWords()) {
			DebugUtilities
					.printDebug("User word internal form: " + userWord.getInternalForm() + " spoken form: " + userWord.getSpokenForm());
		}
	}

	public static File determineAudioFile(String audioFileName) {
		// The extension is appended to the name as given: "dictation1" becomes dictation1.wav,
		// resolved against the working directory when the path is relative.
		return new File(audioFileName + ".wav");
	}

	public static String actionStateToString(int action) {
		String decoded = "UNKNOWN";
		// Linear scan of the enum by numeric value. A value with no match keeps UNKNOWN, so 99
		// gives "ActionState.UNKNOWN - 99".
		for (IAction.ActionState actionState : IAction.ActionState.values()) {
			if (actionState.intValue() == action) {
				decoded = actionState.name();
				break;
			}
		}
		return String.format("ActionState.%s - %d", decoded, action);
	}

	public static void enableMModalLogging(File logPath) {
		final File logFile = new File(logPath, LogFileUtils.appendLogExtension(MMODAL_CAPTURE_LOG_BASE_FILE_NAME));
		DebugUtilities.printTrace("Enabling logging by file to: " + logFile.getAbsolutePath() + "...");
		CaptureLog.enableLoggingByFile(logFile.getAbsolutePath());
	}

	private static IUserSettings getSettingsFallback(MultiModalComExecutor comExecutor, IUserSettings userSettings, String settingsAuthorId) {
		if (userSettings != null) {
			return userSettings;
		}
		// No settings were returned, so construct an empty settings object instead.
		logTraceInBothComponents("Settings for: " + settingsAuthorId + " were null, constructing user settings object.");
		// Settings keyed by the author id string stand in for a null server result, so the server
		// path hands back a constructed object instead of null.
		return AsyncRecognizerFactory.constructUserSettings(settingsAuthorId);
	}
}
