/*
 * Holds one comparison term: a path of DICOM tags that leads to an attribute, an operator, and the
 * values the attribute is compared against. Instances are immutable. Callers build them from a
 * single tag and value or from lists. JSON reading goes through the string-operator constructor,
 * which resolves the name with Alm3Operator.fromName and then applies the list constructor's
 * checks. Writing emits the operator by its name, so reading and writing use the same text form.
 * Equality and hashing cover path, operator and values, in list order.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3DicomTerm implements Alm3MatchTerm {
	/**
	 * These keys serve both the JSON annotations and the labels in toString.
	 */
	private static final String DICOM_TAG_PATH = "TagPath";
	private static final String OPERATOR = "Operator";
	private static final String VALUES = "Values";

	private final ImmutableList<DicomTag> mTagPath;
	private final Alm3Operator mOperator;
	private final ImmutableList<String> mValues;

	public Alm3DicomTerm(final DicomTag tag, final Alm3Operator operator, final String value) {
		// Wraps the single tag and value as one-element lists. ImmutableList.copyOf rejects null
		// elements, so a null tag or value fails in the delegated constructor with
		// NullPointerException.
		this(Lists.newArrayList(tag), operator, Lists.newArrayList(value));
	}

	public Alm3DicomTerm(final List<DicomTag> tagPath, final Alm3Operator operator, final List<String> values) {
		super();

		// Copying into ImmutableList detaches the term from later changes to the caller's lists.
		// It also lets the getters hand the lists out directly, because their mutators throw.
		mTagPath = ImmutableList.copyOf(Objects.requireNonNull(tagPath));
		mOperator = Objects.requireNonNull(operator);
		mValues = ImmutableList.copyOf(Objects.requireNonNull(values));
	}

	@JsonCreator
	public Alm3DicomTerm(@JsonProperty(DICOM_TAG_PATH) final List<DicomTag> tagPath,
			@JsonProperty(OPERATOR) final String operator,
			@JsonProperty(VALUES) final List<String> values) {
		// The operator name is checked for null first, so a missing "Operator" key fails with
		// NullPointerException before any lookup.
		this(tagPath, Alm3Operator.fromName(Objects.requireNonNull(operator)), values);
	}

	@Override
	public Alm3MatchTermType getType() {
		return Alm3MatchTermType.DICOM;
	}

	@JsonProperty(DICOM_TAG_PATH)
	public List<DicomTag> getTagPath() {
		return mTagPath;
	}

	@JsonProperty(OPERATOR)
	public String getOperatorName() {
		// This is the only getter that writes the operator. getOperator below is not annotated,
		// and getter auto-detection is off, so the typed value is never serialized.
		return mOperator.getName();
	}

	public Alm3Operator getOperator() {
		return mOperator;
	}

	@JsonProperty(VALUES)
	public List<String> getValues() {
		return mValues;
	}

	@Override
	public String toString() {
		// Example: a path of tags t1 and t2 with values "A" and "B" renders as Type[...]
		// TagPath[t1,t2] Operator[...] Values[A,B], using each element's own toString.
		return new StringBuilder()
				.append("Type[").append(getType()).append("] ")
				.append(DICOM_TAG_PATH).append("[").append(Joiner.on(',').join(mTagPath)).append("] ")
				.append(OPERATOR).append("[").append(getOperator()).append("] ")
				.append(VALUES).append("[").append(Joiner.on(',').join(mValues)).append("]")
				.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mOperator == null) ? 0 : mOperator.hashCode());
		result = prime * result + ((mTagPath == null) ? 0 : mTagPath.hashCode());
		result = prime * result + ((mValues == null) ? 0 : mValues.hashCode());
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Alm3DicomTerm other = (Alm3DicomTerm)obj;
		if (mOperator == null) {
			if (other.mOperator != null) {
				return false;
			}
		}
		else if (!mOperator.equals(other.mOperator)) {
			return false;
		}
		if (mTagPath == null) {
			if (other.mTagPath != null) {
				return false;
			}
		}
		else if (!mTagPath.equals(other.mTagPath)) {
			return false;
		}
		if (mValues == null) {
			if (other.mValues != null) {
				return false;
			}
		}
		else if (!mValues.equals(other.mValues)) {
			return false;
		}
		return true;
	}
}
