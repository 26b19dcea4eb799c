/*
 * Installs an extra local recognizer package when the post-initialization data names a non-default
 * dictating language. executePostInitializationSteps reads the language from the configuration
 * map. installExtraLanguageRecognizer then builds an upgradable and an Upgrader and runs the
 * upgrade through a progress dialog whose callable reports status and meter changes back to that
 * dialog. Afterwards it inspects the throwable the dialog recorded. Upgrade failures are logged,
 * not rethrown, so the caller continues either way.
 */
package com.syrobex.rwl.integration.multimethodreporting.postinitialization;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictatingLanguage;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiModalLauncherUtils;
import com.syrobex.rwl.integration.multimethodreporting.upgrader.MultiModalRecognizerUpgradable;
import com.syrobex.upgrader.client.Upgrader;
import com.syrobex.upgrader.client.exception.UpgradePackageNotAvailableException;
import com.syrobex.upgrader.client.progress.UpgraderProgress;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class MultiModalPostInitializer implements PostInitializer {
	/**
	 * Delay value in milliseconds handed to each ProgressDialog this class builds.
	 */
	private static final long PROGRESS_DIALOG_DELAY_MS = 300;

	private final WorklistDataService mWorklistDataService;

	private final Component mParentComponent;

	/**
	 * Both arguments are required; a null makes Preconditions.checkNotNull throw
	 * NullPointerException.
	 */
	public MultiModalPostInitializer(Component parentComponent, WorklistDataService worklistDataService) {
        mParentComponent = Preconditions.checkNotNull(parentComponent);
		mWorklistDataService = Preconditions.checkNotNull(worklistDataService);
	}

	@Override
	public void executePostInitializationSteps(PostInitializationConfigurationData data) {
		DebugUtilities.printTrace("Executing post initialization steps with data: " + data);

		// With no language in the data there is nothing to install, so the method returns quietly.
		Optional<DictatingLanguage> maybeDictatingLanguage = getDictatingLanguage(data);
		if (!maybeDictatingLanguage.isPresent()) {
			return;
		}

		DictatingLanguage dictatingLanguage = maybeDictatingLanguage.get();
		installExtraLanguageRecognizer(dictatingLanguage);
	}

	private static Optional<DictatingLanguage> getDictatingLanguage(PostInitializationConfigurationData data) {
		Optional<Object> maybeLanguageCode = data.getConfigurationValue(PostInitializationConfigurationData.DICTATING_LANGUAGE_KEY);
		if (!maybeLanguageCode.isPresent()) {
			return Optional.absent();
		}

		// The stored value is cast directly, so a value of another type under this key throws
		// ClassCastException.
		DictatingLanguage dictatingLanguage = (DictatingLanguage) maybeLanguageCode.get();
		return Optional.of(dictatingLanguage);
	}

	private void installExtraLanguageRecognizer(DictatingLanguage dictatingLanguage) {
		DebugUtilities.printTrace("Intializing MultiMethodDictationSystem with dictating language: " + dictatingLanguage);
		// The default language needs no extra package.
		if (dictatingLanguage.isDefault()) {
			return;
		}

		DebugUtilities.printTrace("Starting installation of local recognizer for dictating language: ", dictatingLanguage);

		MultiModalRecognizerUpgradable recognizerUpgradable = new MultiModalRecognizerUpgradable(dictatingLanguage);
		Upgrader upgrader = MultiModalLauncherUtils.createMultiMethodUpgrader(recognizerUpgradable, mWorklistDataService, recognizerUpgradable.getComponentName());

		ProgressDialog<Object> upgraderProgressDialog = createUpgraderProgressDialog(upgrader, dictatingLanguage.getLanguageCode());
		upgraderProgressDialog.show();
		// Read after show returns; null means the dialog recorded no error from the upgrade
		// callable.
		Throwable throwable = upgraderProgressDialog.getThrowable();

		handleUpgradeException(dictatingLanguage, throwable);
	}

	private static void handleUpgradeException(DictatingLanguage dictatingLanguage, Throwable throwable) {
		if (throwable == null) {
			return;
		}

		// A missing package is logged as a plain error naming the fallback language; any other
		// failure is logged through printException with the throwable.
		if (throwable instanceof UpgradePackageNotAvailableException) {
			DebugUtilities.printError("Unable to install recognizer package for language " + dictatingLanguage.getLanguageCode()
                    + ". Default language " + "en-us"
                    + " will be used. This is caused by: "
                    + throwable.getMessage());
		}
        else {
			DebugUtilities.printException("Failed to upgrade local recognizer package for language " + dictatingLanguage, throwable);
		}
	}

	private ProgressDialog<Object> createUpgraderProgressDialog(Upgrader upgrader, String languageCode) {
		// Example: language code fr-ca gives the label "Installing language pack fr-ca for "
		// followed by the dictation system label, and the window title is that system label plus "
		// Upgrade".
		String dictationSystemLabel = DictationSystemLabels.getLabel(DictationSystemEnum.MULTI_METHOD);
		String label = "Installing language pack " + languageCode + " for " + dictationSystemLabel;
		ProgressDialog<Object> progressDialog = new ProgressDialog<Object>(SwingUtilities.windowForComponent(mParentComponent),
                dictationSystemLabel + " Upgrade",
                label, DesktopUtilitiesGuiCache.loadImage("logo32.png"), DesktopUtilitiesGuiCache.loadImage("logo32.png"),
                PROGRESS_DIALOG_DELAY_MS, false);
		// The callable links the upgrader to this same dialog through the progress adapter, so
		// status and meter updates land in the dialog that runs it.
		progressDialog.setCallable(MultiModalLauncherUtils.createUpgraderCallable(upgrader, createUpgraderProgress(progressDialog)));
		return progressDialog;
	}

	/**
	 * Adapter that forwards each status text and meter increment from the upgrader to the dialog
	 * unchanged.
	 */
	private static UpgraderProgress createUpgraderProgress(final ProgressDialog<Object> progressDialog) {
		return new UpgraderProgress() {
			@Override
			public void setStatus(String status) {
				progressDialog.setStatus(status);
			}
			@Override
			public void advanceMeter(double amount) {
				progressDialog.advanceMeter(amount);
			}
		};
	}
}
