/*
 * Collects string constants for CDS service names so callers share one spelling of each.
 */
package com.syrobex.lib.mmodal;

/**
 * Frequently used service names.
 *
 */
public class CdsWebServiceNames {

	/**
	 * Several constant names differ from their values. For example, TRANSCRIPTIONIST holds
	 * "TranscriberSet" and MEDIATOOLS holds "repository", so look values up by constant rather
	 * than guessing from the name.
	 */
	public static final String AUTHOR = "AuthorSet";    
	public static final String CATALOG = "ServiceCatalog";
	public static final String CLINIC = "ClinicSet";
	public static final String CUSTOMER = "CustomerSet";
	public static final String DEPARTMENT = "DepartmentSet";
	public static final String DOCUMENTMODEL = "DocumentModelRepository";
	public static final String DOCUMENT = "DocumentRepository";
	public static final String FACILITY = "FacilitySet";
	public static final String INTERACTIVEDICTATION = "InteractiveDictation";
	public static final String JOBCONTROL = "JobControl";
	public static final String LIVEJOBCONTROL = "LiveJobControl";
	public static final String AUTHORCONTROL = "AuthorControl";
	public static final String MEDIA = "MediaRepository";
	public static final String MEDIATOOLS = "repository";
	public static final String MTSOCUSTOMER = "MtsoCustomer";
	public static final String NORMALTEXT = "NormalTextRepository";
	public static final String RELATEDENTITY = "RelatedEntitySet";
	public static final String REMOTERECOGNIZER = "RemoteRecognizerService";
	public static final String STATISTICS = "StatisticsRegistry";
	public static final String TRANSCRIPTIONIST = "TranscriberSet";
	public static final String USERMANAGER = "UserManager";
	public static final String VOCABULARY = "Vocabulary";

}
