package com.syrobex.rwl.integration.fluencyforimaging;

import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionResult;

/**
 * Facade layer to perform operations in Fluency for Imaging dictation system
 */
public interface FluencyForImagingFacade {
	/**
	 * This method starts the Fluency application
	 */
	FluencyActionResult startFluencyClient();

	/**
	 * This method stops the Fluency application
	 * @throws FluencyForImagingException if the application could not be stopped
	 */
	void stopFluencyClient() throws FluencyForImagingException;

	/**
	 * This method sends a request to Fluency for Imaging to log a user in
	 * @param encryptedUsername - Encrypted username
	 * @param encryptedPassword - Encrypted password
	 * @return FluencyActionResult
	 */
	FluencyActionResult login(String encryptedUsername, String encryptedPassword);

	/**
	 * This method sends a request to Fluency for Imaging to log a user out
	 * @return FluencyActionResult
	 */
	FluencyActionResult logout();

	/**
	 * This method sends a request to Fluency for Imaging to open a report
	 * @param fluencyDictation - Associated medical record number and accession numbers
	 * @return FluencyActionResult
	 */
	FluencyActionResult openReport(FluencyDictation fluencyDictation);

	/**
	 * This method opens the Fluency for Imaging Client window
	 */
	FluencyActionResult showFluencyWindow();

	/**
	 * This method hides the Fluency for Imaging Client window
	 */
	FluencyActionResult hideFluencyWindow();

	/**
	 * This method sends a request to Fluency for Imaging to close a report
	 * @param fluencyDictation - Associated medical record number and accession numbers
	 * @param userCloseDictationAction - The action the user took to close the dictation
	 * @return FluencyActionResult
	 */
	FluencyActionResult closeReport(FluencyDictation fluencyDictation , UserCloseDictationAction userCloseDictationAction);

	/**
	 * Failures come back in the result rather than as a thrown exception. The change handler reads
	 * the medical record number and accession numbers from the result's event to check the report
	 * afterwards.
	 */
	FluencyActionResult addAccessionToCurrentReport(String mrn, String accession);

	/**
	 * Failures are reported in the result, as with adding. A successful result's event gives the
	 * report's accessions after the removal.
	 */
	FluencyActionResult removeAccessionFromCurrentReport(String mrn, String accession);
}
