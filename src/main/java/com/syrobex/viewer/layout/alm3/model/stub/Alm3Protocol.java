/*
 * Protocol with a protocol UId, a list of step sequences, and study match criteria.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

import com.syrobex.viewer.layout.alm3.model.implementation.Alm3StepSequence;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3StudyMatchCriteria;

import java.util.List;

public interface Alm3Protocol extends Alm3UniqueItem<Alm3ProtocolUId> {

	List<Alm3StepSequence> getStepSequences();
	
	Alm3StudyMatchCriteria getStudyMatchCriteria();
}
