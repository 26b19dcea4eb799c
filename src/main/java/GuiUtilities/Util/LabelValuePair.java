package GuiUtilities.Util;

import java.util.Comparator;

/**
 * A simple label/value generic class to hold a label/value pair.
 */
public class LabelValuePair
{
	private String mLabel;
	private Object mValue;

	public LabelValuePair( Object value, String label )
	{
		mLabel = label;
		mValue = value;
	}

	/**
	 * @return String
	 */
	public String getLabel()
	{
		return mLabel;
	}

	/**
	 * @return Object
	 */
	public Object getValue()
	{
		return mValue;
	}

	/**
	 * Two LabelValuePairs are equals if they are both not <code>null</code> and they have
	 * equals values.
	 */
	@Override
	public boolean equals( Object other )
	{
		// value pair
		if ( !(other instanceof LabelValuePair) )
		{
			// Equality depends only on the value; labels are ignored.
			return false;
		}

		// value pair null-safe value comparison
		if ( getValue() == null )
		{
			// A pair with a null value equals nothing, not even itself, and hashCode then falls
			// back to identity.
			return false;
		}
		return getValue().equals(((LabelValuePair) other).getValue());
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// null-safe hash code
		if ( getValue() == null )
		{
			return super.hashCode();
		}
		return getValue().hashCode();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "{value=" + getValue() + ", label=" + getLabel() + "}";
	}

	/**
	 * @return Comparator<LabelValuePair>
	 */
	public static Comparator<LabelValuePair> compareByLabel()
	{
		return new Comparator<LabelValuePair>()
		{
			@Override
			public int compare( LabelValuePair labelValuePair1, LabelValuePair labelValuePair2 )
			{
				// Labels must be non-null; a null label throws NullPointerException.
				return labelValuePair1.getLabel().compareTo( labelValuePair2.getLabel() );
			}
		};
	}
}
