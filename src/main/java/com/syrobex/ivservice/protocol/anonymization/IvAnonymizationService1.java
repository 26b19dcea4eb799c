package com.syrobex.ivservice.protocol.anonymization;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.io.InputStream;

/**
 * Bundle use follows this order: requestBundleAnonymization returns a job id,
 * isAnonymizedBundleReady is polled with it, downloadAnonymizedBundle then fetches the archive,
 * and deleteBundle removes it. Every method may throw ServiceException.
 */
public interface IvAnonymizationService1 {

	/**
	 * Request anonymization for a list of series. The list of series do not have to be
	 * associated to the same patient or from the same study.
	 * Each case is considered independently, so if series from 2 patients are provided, each
	 * one is associated with a separate patient ID, a separate StudyInstanceUid, etc.
	 * This method is equivalent to making a request for each SeriesInstanceUid individually.
	 *
	 * @param anonymizationRequest info on the series to anonymize and the user note
	 *
	 * @return Result where status is ok if the request was successful.
	 * Unsuccessful requests will also be signaled if they have not used a valid Anonymization rule or
	 * no series was provided.
	 */
	IvAnonymizationRequestResult requestAnonymization(IvAnonymizationRequest anonymizationRequest) throws ServiceException;

	/**
	 * Checks if Generic Anonymization is currently enabled server side.
	 * @return true if Generic Anonymization is enabled, otherwise false.
	 */
	boolean isGenericAnonymizationSupported() throws ServiceException;

	/**
	 * Request anonymization for a list of series. The anonymized series will be contained in an archive.
	 *
	 * @param anonymizationRequest info on the series to anonymize and the user note
	 *
	 * @return A job id that will provide the bundle when ready.
	 */
	IvAnonymizationRequestJobId requestBundleAnonymization(IvAnonymizationRequest anonymizationRequest) throws ServiceException;

	/**
	 * Checks if an anonymized bundle is ready.
	 *
	 * @param jobId job id pointing to the result of a past anonymization request
	 *
	 * @return true if the bundle if ready, false otherwise.
	 */
	boolean isAnonymizedBundleReady(IvAnonymizationRequestJobId jobId) throws ServiceException;

	/**
	 * Download an anonymized bundle.
	 *
	 * @param jobId job id pointing to the result of a past anonymization request
	 *
	 * @return stream of the anonymized bundle.
	 */
	InputStream downloadAnonymizedBundle(IvAnonymizationRequestJobId jobId) throws ServiceException;

	/**
	 * Deletes an anonymized bundle.
	 *
	 * @param jobId job id pointing to the result of a past anonymization request
	 */
	void deleteBundle(IvAnonymizationRequestJobId jobId) throws ServiceException;
}
