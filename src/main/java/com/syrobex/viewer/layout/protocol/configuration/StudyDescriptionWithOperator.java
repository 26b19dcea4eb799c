/*
 * JSON-serialized pair of a study description and the label of its match operator, one entry of a
 * protocol's study description list. Equality and hash code compare both fields and treat null
 * safely, so equal pairs match in lists, sets and map keys.
 */
package com.syrobex.viewer.layout.protocol.configuration;

import com.syrobex.jxbrowser.EventBusDataModel;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class StudyDescriptionWithOperator implements EventBusDataModel {

	private static final String STUDY_DESCRIPTION = "studyDescription";
	private static final String STUDY_DESCRIPTION_OPERATOR = "operatorLabel";
	
	private final String mStudyDescription;
	private final String mOperatorLabel;
	
	/**
	 * Unlike ProtocolConfigurationModel, this constructor checks nothing, so either field may be
	 * null. The operator label comes first in the parameters.
	 */
	@JsonCreator
	public StudyDescriptionWithOperator(@JsonProperty(STUDY_DESCRIPTION_OPERATOR)
											final String operatorLabel,
										@JsonProperty(STUDY_DESCRIPTION)
											final String studyDescription) {
		super();
		mOperatorLabel = operatorLabel;
		mStudyDescription = studyDescription;
	}
	
	@JsonProperty(STUDY_DESCRIPTION_OPERATOR)
	public String getOperatorLabel() {
		return mOperatorLabel;
	}
	
	@JsonProperty(STUDY_DESCRIPTION)
	public String getStudyDescription() {
		return mStudyDescription;
	}
	
	@Override
	public String toString() {
		return "StudyDescriptionWithOperator [mStudyDescription=" + mStudyDescription + ", mOperatorLabel="
				+ mOperatorLabel + "]";
	}
	
	/**
	 * Combines both fields with multiplier 31 and counts null as 0, consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mOperatorLabel == null ? 0 : mOperatorLabel.hashCode());
		result = prime * result + (mStudyDescription == null ? 0 : mStudyDescription.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing getClass() means an instance of a subclass never equals an instance of this
		// class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final StudyDescriptionWithOperator other = (StudyDescriptionWithOperator)obj;
		if (mOperatorLabel == null) {
			if (other.mOperatorLabel != null) {
				return false;
			}
		} else if (!mOperatorLabel.equals(other.mOperatorLabel)) {
			return false;
		}
		if (mStudyDescription == null) {
			if (other.mStudyDescription != null) {
				return false;
			}
		} else if (!mStudyDescription.equals(other.mStudyDescription)) {
			return false;
		}
		return true;
	}
	
	
	

}
