/*
 * Creates CachedMelvaVoAlmService instances that share one service provider and one batch size,
 * the latter read once from the control file when the factory is built. createService builds a
 * service and loads its cache through Alm3ProtocolRepositoryUtils.loadProtocolCache with a Swing
 * prompt interface, this logger and a value of 3000.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.logging.PrefixLogger;

import java.util.Objects;

import javax.swing.JOptionPane;

public class CachedMelvaVoAlmServiceFactory {
	private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);
	private final AlmProtocolRepositoryFactory.MelvaVoAlmServiceProvider mAlmServiceProvider;
	private final int mBatchSize;

	public CachedMelvaVoAlmServiceFactory(AlmProtocolRepositoryFactory.MelvaVoAlmServiceProvider almServiceProvider,
											   ControlFile controlFile) {
		this.mAlmServiceProvider = Objects.requireNonNull(almServiceProvider);
		// Read once here, so later control-file changes do not reach services this factory
		// creates.
		this.mBatchSize = getBatchSize(controlFile);
	}

	public CachedMelvaVoAlmService createService(String profileName, String templateName) {
		CachedMelvaVoAlmService service = new CachedMelvaVoAlmService(mAlmServiceProvider, mBatchSize);
		SwingUserPromptInterface promptInterface = new SwingUserPromptInterface(null);
		Alm3ProtocolRepositoryUtils.loadProtocolCache(
				() -> {
					// The callable returns null because only the cache-loading side effect is
					// needed.
					service.loadCache(profileName, templateName);
					return null;
				},
				promptInterface,
				mLogger,
				3000
		);

		return service;
	}

	private static int getBatchSize(ControlFile controlFile) {
		try {
			return controlFile.GetIntValue("MelvaVo", CachedMelvaVoAlmService.MAXIMUM_BATCH_SIZE_CONFIGURATION_KEY);
		} catch (Exception e) {
			MultiMonitorOptionDialog.showMessageDialog(null,
					"Unable to read " + CachedMelvaVoAlmService.MAXIMUM_BATCH_SIZE_CONFIGURATION_KEY +
							" configuration.\nWill use the default batch size " +
							CachedMelvaVoAlmService.DEFAULT_BATCH_SIZE + " until the configuration is fixed.",
					"Error reading ALM configuration",
					JOptionPane.ERROR_MESSAGE);
			return CachedMelvaVoAlmService.DEFAULT_BATCH_SIZE;
		}
	}
}
