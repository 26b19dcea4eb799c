/*
 * Builds the Fluency for Imaging dictation system from the service and preference parameters. It
 * wires a transfer manager and an XML integration layer, which launches the client from the
 * configured application path and exchanges files through the configured input and output folders.
 * It also wires an encrypter chosen from site configuration, an in-memory linked-orders cache and
 * an order-linking strategy. The event repository is shared between the XML layer and the
 * dictation system. The system is started before it is returned. Subclasses can change the audio
 * and order-linking behaviour through the protected hooks.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.AutomaticSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictation;
import com.syrobex.rwl.integration.fluencyforimaging.encryption.FluencyCredentialEncrypter;
import com.syrobex.rwl.integration.fluencyforimaging.encryption.FluencyEncryptionPolicyConfiguration;
import com.syrobex.rwl.integration.fluencyforimaging.encryption.FluencyPlainTextEncrypter;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyEventRepositoryImpl;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyForImagingXml;
import com.syrobex.rwl.orderlinking.InMemoryLinkedOrdersCache;
import com.syrobex.rwl.orderlinking.LinkedOrdersCache;
import com.syrobex.rwl.orderlinking.LinkedOrdersCache.OrderIdsExtractor;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;

import java.io.File;
import java.util.List;

public class FluencyForImagingDictationSystemBuilder
		extends AbstractDictationSystemBuilder<FluencyForImagingDictationSystem> {
	/**
	 * The plain-text encrypter, used when the site configuration has no Fluency encryption policy.
	 */
	private static final FluencyCredentialEncrypter DEFAULT_FLUENCY_ENCRYPTER =
			new FluencyPlainTextEncrypter();

	/**
	 * The instance callers use. The constructor is protected so that subclasses can build
	 * variants.
	 */
	public static final FluencyForImagingDictationSystemBuilder FLUENCY_FOR_IMAGING_BUILDER =
			new FluencyForImagingDictationSystemBuilder();

	protected FluencyForImagingDictationSystemBuilder() {
		super(DictationSystemEnum.FLUENCY_FOR_IMAGING);
	}

	@Override
	public FluencyForImagingDictationSystem buildDictationSystem(
			DictationSystemParameters parameters,
			DictationSystemPreferenceParameters preferenceParameters)
					throws DictationSystemInitializationException {
		// Calls an overridable hook; by default no audio is uploaded.
		TransferManager transferManager = createTransferManager(parameters);
		// The same repository instance goes to the XML layer and to the dictation system, so both
		// work on one store of Fluency events.
		FluencyEventRepositoryImpl eventRepository = new FluencyEventRepositoryImpl();
		FluencyForImagingXml xmlIntegrationLayer = new FluencyForImagingXml(eventRepository,
				new FluencyForImagingLauncher(preferenceParameters.getFluencyForImagingApplicationPath()),
				new File(preferenceParameters.getFluencyForImagingInputPath()),
				new File(preferenceParameters.getFluencyForImagingOutputPath()),
				parameters.getService().getSiteConfiguration());
		FluencyForImagingDictationSystem dictationSystem = new FluencyForImagingDictationSystem(
				getDictationSystemType(), parameters, new DictationFinalizer(transferManager),
				new AutomaticSynchronizationStrategy(new FluencyForImagingOpenOrderStrategy()),
				xmlIntegrationLayer, eventRepository, getCredentialEncrypter(parameters),
				createCache(), createOrderLinkingDataStrategy());
		// Started here, so callers receive a system that is already running.
		dictationSystem.startUp();
		return dictationSystem;
	}

	private LinkedOrdersCache<ThirdPartyDictation> createCache() {
		return new InMemoryLinkedOrdersCache<>(createOrderIdsExtractor());
	}

	/**
	 * Keys the cache by the order ids derived from each dictation's item ids. It is static and
	 * package-visible, so it can be used without building a full system.
	 */
	static OrderIdsExtractor<ThirdPartyDictation> createOrderIdsExtractor() {
		return new OrderIdsExtractor<ThirdPartyDictation>() {
			@Override
			public List<OrderId> extractOrderIds(ThirdPartyDictation dictation) {
				return WorklistOrderUtils.extractOrderIds(dictation.getItemIds());
			}
		};
	}

	/**
	 * Returns the encrypter from the site's Fluency encryption policy when one is configured, and
	 * the plain-text default otherwise. It logs which implementation was chosen.
	 */
	private FluencyCredentialEncrypter getCredentialEncrypter(DictationSystemParameters parameters) {
		Optional<FluencyEncryptionPolicyConfiguration> fluencyEncryptionPolicyConfiguration =
				parameters.getService().getSiteConfiguration()
						.getFluencyEncryptionPolicyConfiguration();
		if (fluencyEncryptionPolicyConfiguration.isPresent()) {
			FluencyCredentialEncrypter encryptionImpl =
					fluencyEncryptionPolicyConfiguration.get().getEncrypter();
			DebugUtilities.printTrace("The configuration specified the following encrypter implementation: "
					+ encryptionImpl.getClass().getName());
			return encryptionImpl;
		} else {
			DebugUtilities.printTrace("No fluency encryption policy has been specified. "
					+ "The following encrypter implementation will be used: " + DEFAULT_FLUENCY_ENCRYPTER.getClass().getName());
			return DEFAULT_FLUENCY_ENCRYPTER;
		}
	}

	/**
	 * By default, do not upload audio.
	 */
	protected TransferManager createTransferManager(DictationSystemParameters parameters) {
		return new NoAudioTransferManager(parameters.getService());
	}

	/**
	 * The base builder supplies no strategy and passes null to the dictation system. Subclasses
	 * override this method to provide one.
	 */
	protected OrderLinkingDataStrategy createOrderLinkingDataStrategy() {
		return null;
	}
}
