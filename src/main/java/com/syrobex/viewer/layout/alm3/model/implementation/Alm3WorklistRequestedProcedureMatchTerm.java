/*
 * Describes one condition on a requested procedure: a property name, an operator and a list of
 * string values, persisted under three JSON keys. The @JsonCreator constructor resolves the
 * operator from its name and delegates to the typed constructor, which rejects nulls and copies
 * the values. The static helpers build a modality term, test whether a term is one, and pick the
 * first child of a composite term that satisfies a predicate.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3WorklistRequestedProcedureMatchTerm implements Alm3MatchTerm {

	private static final String REQUEST_PROCEDURE_PROPERTY_NAME = "requestProcedurePropertyName";
	private static final String OPERATOR = "operator";
	private static final String VALUES = "values";

	private final String mProcedurePropertyName;
	private final Alm3Operator mOperator;
	private final List<String> mValues;

	/**
	 * Property names a term can refer to. Within this class only MODALITY_PROPERTY_NAME is used,
	 * by createModalityTerm and isModalityTerm.
	 */
	public static final String MODALITY_PROPERTY_NAME = "NormalizedModality";
	public static final String PROCEDURE_CODE_PROPERTY_NAME = "NormalizedProcedureCode";
	public static final String BODY_PARTS_PROPERTY_NAME = "ProcedureBodyPartList";
	public static final String BODY_PART_DETAIL_PROPERTY_NAME = "Details";

	/**
	 * A null operator name throws NullPointerException before Alm3Operator.fromName is called. A
	 * null property name or values list is rejected by the typed constructor.
	 */
	@JsonCreator
	public Alm3WorklistRequestedProcedureMatchTerm(
			@JsonProperty(value = REQUEST_PROCEDURE_PROPERTY_NAME) String procedurePropertyName,
			@JsonProperty(value = OPERATOR) String operatorName,
			@JsonProperty(value = VALUES) List<String> values) {
		this(procedurePropertyName, Alm3Operator.fromName(Objects.requireNonNull(operatorName)), values);
	}

	public Alm3WorklistRequestedProcedureMatchTerm(String procedurePropertyName, Alm3Operator operator,
			List<String> values) {
		mProcedurePropertyName = Objects.requireNonNull(procedurePropertyName);
		mOperator = Objects.requireNonNull(operator);
		// The values are copied here and again in getValues, so neither the caller's list nor a
		// returned list can change the term. Order matters for equality: a term with ["A", "B"] is
		// not equal to one with ["B", "A"].
		mValues = new ArrayList<>(Objects.requireNonNull(values));
	}

	@JsonProperty(REQUEST_PROCEDURE_PROPERTY_NAME)
	public String getProcedurePropertyName() {
		return mProcedurePropertyName;
	}

	/**
	 * Written as the operator's name, which the creator turns back into the enum with fromName.
	 */
	@JsonProperty(OPERATOR)
	public String getOperator() {
		return mOperator.getName();
	}

	@JsonProperty(VALUES)
	public List<String> getValues() {
		return new ArrayList<>(mValues);
	}

	@Override
	public Alm3MatchTermType getType() {
		return Alm3MatchTermType.WORKLIST_REQUESTED_PROCEDURE_TERM;
	}

	/**
	 * Uses the same three fields as equals, so equal terms hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mOperator == null) ? 0 : mOperator.hashCode());
		result = prime * result + ((mProcedurePropertyName == null) ? 0 : mProcedurePropertyName.hashCode());
		result = prime * result + ((mValues == null) ? 0 : mValues.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Alm3WorklistRequestedProcedureMatchTerm other = (Alm3WorklistRequestedProcedureMatchTerm) obj;
		if (mOperator == null) {
			if (other.mOperator != null) {
				return false;
			}
		} else if (!mOperator.equals(other.mOperator)) {
			return false;
		}
		if (mProcedurePropertyName == null) {
			if (other.mProcedurePropertyName != null) {
				return false;
			}
		} else if (!mProcedurePropertyName.equals(other.mProcedurePropertyName)) {
			return false;
		}
		if (mValues == null) {
			if (other.mValues != null) {
				return false;
			}
		} else if (!mValues.equals(other.mValues)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Alm3WorklistRequestedProcedureMatchTerm [mProcedurePropertyName=" + mProcedurePropertyName
				+ ", mOperator=" + mOperator + ", mValues=" + mValues + "]";
	}

	/**
	 * The set is copied into a list in its iteration order, which becomes the order of the term's
	 * values. A null set throws NullPointerException from the ArrayList constructor.
	 */
	public static Alm3WorklistRequestedProcedureMatchTerm createModalityTerm(Set<String> modalities) {
		return new Alm3WorklistRequestedProcedureMatchTerm(MODALITY_PROPERTY_NAME, Alm3Operator.EXACTLY_IN,
				new ArrayList<>(modalities));
	}

	/**
	 * The term must be an Alm3CompositeTerm, or a ClassCastException is thrown. Children are cast
	 * one by one as the stream reaches them, so a child of another type fails only if it comes
	 * before the first match. The first match in getMatchTerms order is returned, and get() throws
	 * NoSuchElementException when none match. For example, passing isModalityTerm returns the
	 * first child whose property is "NormalizedModality".
	 */
	public static Alm3WorklistRequestedProcedureMatchTerm getTerm(Alm3MatchTerm term,
			Predicate<Alm3WorklistRequestedProcedureMatchTerm> predicate) {
		return ((Alm3CompositeTerm) term).getMatchTerms().stream()
				.map(requestedProcedureTerm -> (Alm3WorklistRequestedProcedureMatchTerm) requestedProcedureTerm)
				.filter(requestedProcedureTerm -> predicate.test(requestedProcedureTerm)).findFirst().get();
	}

	/**
	 * Checks only the property name, not the operator or the values; a null argument throws
	 * NullPointerException.
	 */
	public static boolean isModalityTerm(Alm3WorklistRequestedProcedureMatchTerm modalityTerm) {
		return MODALITY_PROPERTY_NAME.equals(modalityTerm.getProcedurePropertyName());
	}
}
