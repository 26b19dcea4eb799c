package com.syrobex.viewer.datasource;

/** SourceKeys are data objects to act as unique keys for data sources.
 * The source key represents the source itself plus an optional qualifier
 * that further refines how the source is being used.
 *
 * */

public class SourceKey implements DataSourceOwner
{
	private DataSource source;
	private DataSourceMatcher qualifier;

	public SourceKey(DataSource source)
	{
		this(source, null);
	}

	/**
	 * The qualifier may be null. A null qualifier equals only another null qualifier.
	 */
	public SourceKey(DataSource source, DataSourceMatcher source2)
	{
		this.source = source;
		qualifier = source2;
	}

	/**
	 * Get the qualifier that further refines which specific datasets are
	 * required, if any. Maybe null.
	 */
	public DataSourceMatcher getQualifier()
	{
		return qualifier;
	}

	@Override
	public DataSource getDataSource()
	{
		return source;
	}

	/** equals()/hashcode() policy for this object:
	 * -- Two SourceKeys that are semantically identical are treated as the same object,
	 * so the default identity-based equals method is overridden.
	 * -- SourceKeys use source equality in equals() instead of identity-based
	 * equality, together with equality of the qualifiers.
	 * -- hashcode() matches this by using only the source's hash code.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof SourceKey))
		{
			return false;
		}
		SourceKey ok = (SourceKey)obj;

		// Two keys are equal only when both the sources and the qualifiers are equal.
		return qualifiersEqual(ok.getQualifier(), getQualifier()) && getDataSource().equals(ok.getDataSource());
	}

	@Override
	public int hashCode()
	{
		// Qualifiers are left out of the hash. Keys with the same source but different qualifiers
		// share a hash and still compare unequal, which keeps equals and hashCode consistent.
		return getDataSource().hashCode();
	}

	private boolean qualifiersEqual(DataSourceMatcher k1, DataSourceMatcher k2)
	{
		if (k1 == k2)
		{
			return true;
		}
		else if (k1 == null || k2 == null)
		{
			return false;
		}
		else
		{
			return k1.equals(k2);
		}
	}
}
