package GuiUtilities.Util;

/**
 * A simple object holding an attribute, an operator and a value
 */
public class RowValue<Attribute,Operator>
{
	private Attribute mAttribute;
	private Operator mOperator;
	/**
	 * The value is stored as plain text whatever the Attribute and Operator types are; nothing
	 * here validates it.
	 */
	private String mValue;

	public RowValue(Attribute attribute, Operator operator, String value)
	{
		mAttribute = attribute;
		mOperator = operator;
		mValue = value;
	}

	/**
	 * @return Attribute
	 */
	public Attribute getAttribute()
	{
		return mAttribute;
	}

	/**
	 * @return Operator
	 */
	public Operator getOperator()
	{
		return mOperator;
	}

	/**
	 * @return String
	 */
	public String getValue()
	{
		return mValue;
	}
}
