/*
 * Pairs each search-framework Operator that the layout editor offers with a localized label. The
 * five instances are fixed, and ALL lists them in the order combos show them, with toString
 * returning the label for display. labelFor and findByLabel translate in each direction by linear
 * scan. An operator not in ALL yields an empty string, and an unknown label yields an empty
 * Optional.
 */
package MelvaVo;

import DataModels.SearchFramework.Operator;

import java.util.Arrays;
import java.util.Optional;

public class MatchOperator {

	public static final MatchOperator CONTAINS_ALL_OF = new MatchOperator(
			Operator.CONTAINSALL, LayoutMessages.localize("MatchOperator.ContainsAllOf.ComboBox.Label") );
	public static final MatchOperator CONTAINS_ANY_OF = new MatchOperator(
			Operator.CONTAINSANY, LayoutMessages.localize("MatchOperator.ContainsAnyOf.ComboBox.Label"));
	public static final MatchOperator EQUALS = new MatchOperator(Operator.EQUALS,
			LayoutMessages.localize("MatchOperator.Equals.ComboBox.Label"));
	public static final MatchOperator BEGINS_WITH = new MatchOperator(Operator.BEGINS,
			LayoutMessages.localize("MatchOperator.BeginsWith.ComboBox.Label"));
	public static final MatchOperator CONTAINS_NONE_OF = new MatchOperator(
			Operator.CONTAINSNONE, LayoutMessages.localize("MatchOperator.ContainsNoneOf.ComboBox.Label"));

	/**
	 * This array is also the set of operators MatchTermBase.validateOperator accepts and
	 * SearchTermEditor.operatorFor can map.
	 */
	public static final MatchOperator[] ALL = new MatchOperator[] { CONTAINS_ALL_OF, CONTAINS_ANY_OF, EQUALS,
			BEGINS_WITH, CONTAINS_NONE_OF };

	private Operator operator;
	private String label;

	private MatchOperator(Operator operator, String label) {
		this.operator = operator;
		this.label = label;
	}

	public Operator getOperator() {
		return operator;
	}

	/**
	 * Compares by identity, which works for Operator constants; for an operator outside ALL it
	 * returns "" and throws nothing.
	 */
	public static String labelFor(Operator operator) {
		for (MatchOperator v : ALL) {
			if( v.getOperator() == operator ) {
				return v.toString();
			}
		}
		return "";
	}
	
	/**
	 * Exact, case-sensitive comparison against the localized label, so a label saved under another
	 * locale will not match.
	 */
	public static Optional<MatchOperator> findByLabel(String label) {
		return Arrays.asList(ALL).stream().filter( v -> v.getLabel().equals(label) ).findFirst();
	}
	
	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

}
