/*
 * Describes one attribute of a match clause: on top of the AttributeInfo base it stores a list of
 * operators, a comparison value and a flag saying whether the clause is used. The four public
 * constructors all funnel into one private constructor, which passes an empty list to the base
 * class and rejects a null operator list or value. getUiString turns the operators and value into
 * display text only when the flag is set.
 */
package com.syrobex.viewer.layout.protocol.capture;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class MatchClauseAttributeInfo extends AttributeInfo {

	private static final String OPERATORS = "operators";
	private static final String VALUE = "value";
	private static final String USE_ATTRIBUTE = "useAttribute";

	private List<String> mOperators;
	private final String mValue;
	private final boolean mUseAttribute;

	/**
	 * Both operators and value throw NullPointerException when null, on every path including JSON
	 * reading, so a JSON object lacking either key fails to deserialize.
	 */
	private MatchClauseAttributeInfo(final String name, final Alm3ViewAttributeUId viewAttributeUId, final List<String> matches, final Optional<Integer> anyMatchIndex,
			final List<String> operators, final String value, final boolean useAttribute) {
		super(name, viewAttributeUId, matches, ImmutableList.of(), anyMatchIndex);
		mOperators = Objects.requireNonNull(operators);
		mValue = Objects.requireNonNull(value);
		mUseAttribute = useAttribute;
	}

	public MatchClauseAttributeInfo(final String name, final Alm3ViewAttributeUId viewAttributeUId, final List<String> matches,
			final List<String> operators, final String value, final boolean useAttribute) {
		this(name, viewAttributeUId, matches, Optional.empty(), operators, value, useAttribute);
	}

	public MatchClauseAttributeInfo(final String name, final Alm3ViewAttributeUId viewAttributeUId, final List<String> matches, final int anyMatchIndex,
			final List<String> operators, final String value, final boolean useAttribute) {
		this(name, viewAttributeUId, matches, Optional.of(anyMatchIndex), operators, value, useAttribute);
	}

	/**
	 * Builds a clause with the inherited UNUSED_VIEW_ATTRIBUTE_UID, the fixed match list "Any",
	 * "Specific" and match index 0, which is the position of "Any" in that list.
	 */
	public MatchClauseAttributeInfo(final String name, final List<String> operators, final String value, final boolean useAttribute) {
		this(name, UNUSED_VIEW_ATTRIBUTE_UID, ImmutableList.of(
				"Any",
				"Specific"),
				Optional.of(0),
				operators, value, useAttribute);
	}

	/**
	 * The attribute id arrives as a string and is turned into a view attribute id by
	 * Alm3UIdBuilder; a null or absent anyMatchIndex becomes Optional.empty, the same as the
	 * constructor without an index.
	 */
	@JsonCreator
	public MatchClauseAttributeInfo(@JsonProperty("name") final String name,
			@JsonProperty("attributeUId") final String attributeUId,
			@JsonProperty("matches") final List<String> matches,
			@JsonProperty("anyMatchIndex") final Integer anyMatchIndex,
			@JsonProperty(OPERATORS) final List<String> operators,
			@JsonProperty(VALUE) final String value,
			@JsonProperty(USE_ATTRIBUTE) final boolean useAttribute) {
		this(name, Alm3UIdBuilder.createViewAttributeUId(attributeUId), matches, Optional.ofNullable(anyMatchIndex),
				operators, value, useAttribute);
	}

	@JsonProperty(VALUE)
	public String getValue() {
		return mValue;
	}

	@JsonProperty(USE_ATTRIBUTE)
	public boolean getUseAttribute() {
		return mUseAttribute;
	}

	@JsonProperty(OPERATORS)
	public List<String> getOperators() {
		return mOperators;
	}

	/**
	 * When useAttribute is false the text is empty; otherwise operators ["contains", "starts
	 * with"] with value "T1" give: contains, starts with "T1".
	 */
	@Override
	public String getUiString() {
		if (!mUseAttribute) {
			return "";
		}
		return MessageFormat.format("{0} \"{1}\"", getOperatorsUiString(), getValue());
	}

	/**
	 * An empty operator list yields "", so the UI string then begins with a space before the
	 * quoted value.
	 */
	private String getOperatorsUiString() {
		return Joiner.on(", ").join(getOperators());
	}

	/**
	 * Wraps the operators in "[ " and " ]"; unlike getUiString it always includes the value and
	 * the flag.
	 */
	@Override
	public String toString() {
		return MessageFormat.format("MatchClauseAttributeInfo [mName={0}, mViewAttributeUId={1}, mOperators={2}, mValue={3}, mUseAttribute={4}]",
				getName(),
				getViewAttributeUId(),
				"[ " + Joiner.on(", ").join(mOperators) + " ]",
				mValue,
				mUseAttribute);
	}

}
