/*
 * Wraps one StudyResults in a final public field that the constructor sets once.
 */
package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.StudyResults;

public class PatientSearchContext {

	public final StudyResults searchCriteria;

	public PatientSearchContext(StudyResults searchCriteria) {
		this.searchCriteria = searchCriteria;
	}

}
