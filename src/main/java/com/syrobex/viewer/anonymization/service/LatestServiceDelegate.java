/*
 * Adapts a ClientProvider to the LatestIvAnonymizationService interface by forwarding every
 * operation to whatever client the provider returns at call time. Nothing is cached, so the bundle
 * workflow needs no client state carried between calls: request a bundle job, poll
 * isAnonymizedBundleReady, download, then delete. Only the job id links those steps.
 */
package com.syrobex.viewer.anonymization.service;

import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequest;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequestJobId;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequestResult;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationService1;
import com.syrobex.ivservice.protocol.anonymization.LatestIvAnonymizationService;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.io.InputStream;

/**
 * Holds no state other than the provider, so one instance can serve repeated or interleaved
 * requests.
 */
public class LatestServiceDelegate implements LatestIvAnonymizationService {

	private final ClientProvider provider;

	public LatestServiceDelegate(ClientProvider provider) {
		this.provider = provider;
	}

	@Override
	public IvAnonymizationRequestResult requestAnonymization(IvAnonymizationRequest request) throws ServiceException {
		return currentService().requestAnonymization(request);
	}

	@Override
	public IvAnonymizationRequestJobId requestBundleAnonymization(IvAnonymizationRequest request)
			throws ServiceException {
		return currentService().requestBundleAnonymization(request);
	}

	@Override
	public boolean isAnonymizedBundleReady(IvAnonymizationRequestJobId jobId) throws ServiceException {
		return currentService().isAnonymizedBundleReady(jobId);
	}

	@Override
	public InputStream downloadAnonymizedBundle(IvAnonymizationRequestJobId jobId) throws ServiceException {
		// The returned stream comes straight from the service client; closing it is the caller's
		// job.
		return currentService().downloadAnonymizedBundle(jobId);
	}

	@Override
	public void deleteBundle(IvAnonymizationRequestJobId jobId) throws ServiceException {
		currentService().deleteBundle(jobId);

	}

	/**
	 * Each public method goes through here, so a ServiceException from the provider surfaces as
	 * that method's own failure.
	 */
	private IvAnonymizationService1 currentService() throws ServiceException {
		return provider.getService();
	}

	@Override
	public boolean isGenericAnonymizationSupported() throws ServiceException {
		return currentService().isGenericAnonymizationSupported();
	}

}
