/*
 * Builds the path from a watched drop directory to study events. A file processor keeps only names
 * made of a prefix, a dash, 14 digits and xml, then hands each file and an XML parser to
 * FileDrops. The open and close actions given to FileDrops wrap the caller's StudyAction in a
 * REMOTE EpicStudyEvent passed to handleEpicStudyEvent. initilizeEpicPeerReviewStudyManager builds
 * the processor and registers the directory in one call.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.lib.desktoputilities.integration.epic.EpicStudyEvent.AppOwnerType;
import com.syrobex.lib.desktoputilities.util.EpicXmlFileDropReader;
import com.syrobex.lib.desktoputilities.util.FileDropWatcher.FileProcessor;
import com.syrobex.lib.desktoputilities.util.FileDrops;
import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;
import com.syrobex.lib.desktoputilities.util.FileDrops.StudyAction;

import java.io.File;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Watches drop directories for Epic files and forwards the study events read
 * from them.
 */
public interface EpicPeerReviewStudyManager {
	
	/**
	 * Suffix shared by both matchers; for example, EpicHyperspace-12345678901234.xml fits the
	 * default pattern.
	 */
	static final String FILENAME_SUFFIX_PATTERN = "-\\d{14}.xml";
	
	public static final String EPIC_FILENAME_PREFIX = "EpicHyperspace";
	
	public static final Pattern EPIC_FILENAME_MATCHER = Pattern.compile(EPIC_FILENAME_PREFIX + FILENAME_SUFFIX_PATTERN);
	
	/**
	 * Handles a received study event.
	 *
	 * @param studyEvent
	 *            the received study event
	 */
	void handleEpicStudyEvent(EpicStudyEvent studyEvent);

	void addWatchedDirectory(File rootDir, FileProcessor processor);

	void removeWatchedDirectory(File rootDir);
	
	public static Predicate<File> defaultFilenameMatcher() {
		return file -> EPIC_FILENAME_MATCHER.matcher(file.getName()).matches();
	}
	
	/**
	 * The prefix is compiled as regex text, not quoted, so any metacharacters in it take effect;
	 * matches() needs the whole file name to fit.
	 */
	public static Predicate<File> createFilenameMatcher(String filenamePrefix) {
		Pattern matcher = Pattern.compile(filenamePrefix + FILENAME_SUFFIX_PATTERN);
		
		return file -> matcher.matcher(file.getName()).matches();
	}
	
	public static void initilizeEpicPeerReviewStudyManager(EpicPeerReviewStudyManager epicPeerReviewStudyManager, File dropDir, Predicate<File> filenameMatcher, String pacsIdentifier, StudyAction openAction, StudyAction closeAction) {
		FileProcessor processor = createFileProcessor(epicPeerReviewStudyManager, dropDir, filenameMatcher, pacsIdentifier, openAction, closeAction);
		
		epicPeerReviewStudyManager.addWatchedDirectory(dropDir, processor);
	}
	
	public static FileProcessor createFileProcessor(EpicPeerReviewStudyManager epicPeerReviewStudyManager, File dropDir, Predicate<File> filenameMatcher, String pacsIdentifier, StudyAction openAction, StudyAction closeAction) {
		// Open and close are wrapped separately so that each event sent on carries its own
		// EventType.
		StudyAction incomingOpenStudyAction = createStudyAction(epicPeerReviewStudyManager, pacsIdentifier, openAction, EventType.OPEN);
		StudyAction incomingCloseStudyAction = createStudyAction(epicPeerReviewStudyManager, pacsIdentifier, closeAction, EventType.CLOSE);
		
		return createFileProcessor(dropDir, filenameMatcher, incomingOpenStudyAction, incomingCloseStudyAction);
	}

	public static FileProcessor createFileProcessor(File dropDir, Predicate<File> filenameMatcher, StudyAction openAction, StudyAction closeAction) {
		// Each accepted file is read by EpicXmlFileDropReader, which gives back an Optional.
		Function dropFileParser = (Function<File, Optional>) f -> EpicXmlFileDropReader.read(f);
		
		return file -> {
			// The incoming path is appended to the absolute drop directory, so the processor
			// expects paths relative to dropDir.
			File fullPath = new File(dropDir.getAbsolutePath(), file.getPath());
			// Files whose names do not match are skipped silently.
			if (!filenameMatcher.test(fullPath)) {
				return;
			}
			
			FileDrops.applyStudyAction(fullPath, dropFileParser, openAction, closeAction);
		};
	}

	/**
	 * The returned action does not run studyAction; it packs it, with both ids and the event type,
	 * into a REMOTE EpicStudyEvent sent to handleEpicStudyEvent.
	 */
	public static StudyAction createStudyAction(EpicPeerReviewStudyManager epicPeerReviewStudyManager, String pacsIdentifier, StudyAction studyAction, EventType openEventType) {
		return (patientId, accessionNumber) -> {
			epicPeerReviewStudyManager.handleEpicStudyEvent(new EpicStudyEvent(pacsIdentifier, patientId, accessionNumber, openEventType, AppOwnerType.REMOTE, studyAction));
		};
	}

}
