/*
 * Static helpers that translate between service protocols and presentation wrappers, turn
 * definition ids into persistence ids, collect unique ids, and load a remote protocol cache behind
 * a progress dialog with error reporting.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceId;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocol;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.Log;
import com.syrobex.viewer.layout.alm3.model.Alm3SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatchUId;
import com.syrobex.viewer.layout.alm3.services.ProtocolRepositoryException;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinitionBuilder;
import com.syrobex.viewer.layout.protocol.persistence.converter.Alm3ProtocolConverter;
import com.syrobex.viewer.layout.protocol.persistence.converter.Alm3ProtocolConverter.Alm3ProtocolRepositoryDataConverterException;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

public class Alm3ProtocolRepositoryUtils {

	private Alm3ProtocolRepositoryUtils() {
		// static utility class, not instantiable
	}

	/**
	 * Casts to the Alm3 id type, so any other SequenceProtocolDefinitionId implementation throws
	 * ClassCastException.
	 */
	public static MelvaVoAlmPersistenceId getProtocolId(SequenceProtocolDefinitionId protocolDefinitionId) {
		Alm3SequenceProtocolDefinitionId protocolId = (Alm3SequenceProtocolDefinitionId)protocolDefinitionId;
		return new MelvaVoAlmPersistenceId(protocolId.getProtocolId());
	}

	/**
	 * Never throws a converter exception: a protocol that fails to convert is logged and replaced
	 * by a placeholder wrapper built from only a name and a description. For example, a protocol
	 * named Head yields a placeholder named Head (broken).
	 */
	public static SequenceProtocolDefinitionWrapper convertProtocol(MelvaVoAlmProtocol almProtocol,
		Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> viewAttributeMatchMap, Log logger) {
		try {
			return Alm3ProtocolConverter.convertProtocol(almProtocol, viewAttributeMatchMap);
		} catch (Alm3ProtocolRepositoryDataConverterException e) {
			logger.printException("Failed to convert protocol: " + almProtocol, e);
			return SequenceProtocolDefinitionWrapperBuilder.builder(SequenceProtocolDefinitionBuilder
				.builder()
				.setName(almProtocol.getName() + " (broken)")
				.setDescription("This protocol failed to convert")
				.build()).build();
		}
	}

	/**
	 * Converter failures are rethrown as ProtocolRepositoryException, with the wrapper in the
	 * message and the converter exception kept as the cause.
	 */
	public static MelvaVoAlmProtocol convertProtocol(SequenceProtocolDefinitionWrapper presentationProtocol,
		Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> viewAttributeMatchMap)
		throws ProtocolRepositoryException {
		try {
			return Alm3ProtocolConverter.convertProtocol(presentationProtocol, viewAttributeMatchMap);
		} catch (Alm3ProtocolRepositoryDataConverterException e) {
			throw new ProtocolRepositoryException(
				"Unexpected exception while attempting to delete protocol: " + presentationProtocol, e);
		}
	}

	public static Set<UUID> getUniqueIds(Set<SequenceProtocolDefinitionWrapper> protocolItems) {
		// Collects into a new set, so wrappers that share a unique id give one entry.
		return protocolItems.stream().map(SequenceProtocolDefinitionWrapper::getUniqueId).collect(Collectors.toSet());
	}

	public static void loadProtocolCache(Callable<Void> fetchRemoteData, UserPromptInterface prompt, Log logger,
		int timeoutInSeconds) {
		// Builds an indeterminate progress dialog that runs fetchRemoteData and receives the
		// timeout in seconds.
		ProgressDialogInterface progressDialog = prompt.buildProgressDialog(
			LayoutProtocolLocalization.getString("Alm3ProtocolRepositoryUtils.LoadingCache.Title"),
			LayoutProtocolLocalization.getString("Alm3ProtocolRepositoryUtils.LoadingCache.Message"),
			timeoutInSeconds,
			false);
		progressDialog.setIndeterminateProgress(true);
		progressDialog.setCallable(fetchRemoteData);
		progressDialog.show();
		// The throwable is checked once show has returned; a recorded failure is logged and then
		// reported to the user in an error dialog.
		if (progressDialog.getThrowable() != null) {
			logger.printException("Loading the cache failed", progressDialog.getThrowable());
			prompt.showErrorDialog(
				LayoutProtocolLocalization.getString("Alm3ProtocolRepositoryUtils.LoadingCacheError.Title"),
				LayoutProtocolLocalization.getString("Alm3ProtocolRepositoryUtils.LoadingCacheError.Message"));
		}
		progressDialog.getResult();
	}
}
