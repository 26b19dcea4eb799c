/*
 * Builds recognizer storage managers in directories under a given home folder. The default
 * language uses home/storageManager, and any other language uses
 * home/extraLanguageRecognizer/<language code>. A missing directory is created first. If creating
 * a non-default directory fails, the default storage manager is returned instead. Otherwise
 * AsyncRecognizerFactory constructs the manager from the directory's absolute path.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictatingLanguage;
import com.mmodal.cds.interactive.AsyncRecognizerFactory;
import com.mmodal.cds.interactive.IStorageManager;

import java.io.File;

public class StorageManagerFactory {
	private static final String DEFAULT_STORAGE_MANAGER_DIRECTORY = "storageManager";
	private final File mMModalHome;

	public StorageManagerFactory(File mmodalHome) {
		mMModalHome = mmodalHome;

	}

	public IStorageManager createDefaultStorageManager() {
		File defaultStorageManagerLocation = new File(mMModalHome, DEFAULT_STORAGE_MANAGER_DIRECTORY);
		IStorageManager storageManager = createStorageManager(defaultStorageManagerLocation);
		MultiModalUtilities.logTraceInBothComponents(
				"Constructing default storage manager at [" + defaultStorageManagerLocation.getAbsolutePath() + "]");
		return storageManager;
	}

	/**
	 * Default languages go straight to the default path, so they never reach
	 * determineLanguageStoragePath.
	 */
	public IStorageManager createStorageManager(DictatingLanguage language) {
		if (language.isDefault()) {
			return createDefaultStorageManager();
		}
		File languageSpecificStorageManagerLocation = determineLanguageStoragePath(language);
		return createStorageManager(languageSpecificStorageManagerLocation);
	}

	private File determineLanguageStoragePath(DictatingLanguage language) {
		// For example, a language code "de-de" gives home/extraLanguageRecognizer/de-de.
		File foldedLanguageRecognizerLocation = new File(mMModalHome, "extraLanguageRecognizer");
		return new File(foldedLanguageRecognizerLocation, language.getLanguageCode());
	}

	/**
	 * Creates the directory if needed, then constructs the manager. It can return the default
	 * manager instead of the one requested.
	 */
	private IStorageManager createStorageManager(File storageManagerDirectory) {
		IStorageManager manager;

		if (!storageManagerDirectory.exists()) {
			DebugUtilities.printWarning("Storage manager path not found at: " + storageManagerDirectory.getAbsolutePath()
					+ " creating directory...");
			// The default directory is excluded from the fallback. If it cannot be created,
			// construction goes ahead at that path rather than calling
			// createDefaultStorageManager, which would recurse without end.
			if (!storageManagerDirectory.mkdirs()
					&& !storageManagerDirectory.equals(new File(mMModalHome, DEFAULT_STORAGE_MANAGER_DIRECTORY))) {
				DebugUtilities.printError("Unable to find the storage manager at ["
						+ storageManagerDirectory.getAbsolutePath()
						+ "] and we failed to create the directory. Falling back to default storage manager for language "
						+ "en-us");
				return createDefaultStorageManager();
			}
		}
		MultiModalUtilities.logTraceInBothComponents("Constructing storage manager at: " + storageManagerDirectory.getAbsolutePath());
		manager = AsyncRecognizerFactory.constructStorageManager("", storageManagerDirectory.getAbsolutePath());
		return manager;
	}
}
