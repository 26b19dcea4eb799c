/*
 * A serializable value holding a quota and an objective, both Doubles, made through the nested
 * Builder. Builder.build checks that neither value is null before the constructor copies both.
 * Equality, hashing and toString cover both values.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;

public class PeerReviewUserQuota implements Serializable
{
	private Double mUserQuota;
	private Double mUserObjective;

	@SuppressWarnings("unused")
	private PeerReviewUserQuota()
	{
	}

	/**
	 * This constructor does no null checks of its own; only Builder.build runs validate, so
	 * passing an unfilled Builder here directly stores null fields.
	 */
	public PeerReviewUserQuota(Builder builder)
	{
		mUserObjective = builder.mUserObjective;
		mUserQuota = builder.mUserQuota;
	}

	public Double getUserObjective()
	{
		return mUserObjective;
	}

	public Double getUserQuota()
	{
		return mUserQuota;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		PeerReviewUserQuota that = (PeerReviewUserQuota)o;

		// No null guards here, because a built instance holds two non-null values; Double.equals
		// compares bit patterns, so 0.0 and -0.0 differ while NaN equals NaN.
		if (!mUserObjective.equals(that.mUserObjective))
		{
			return false;
		}
		if (!mUserQuota.equals(that.mUserQuota))
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		int result = mUserQuota.hashCode();
		result = 31 * result + mUserObjective.hashCode();
		return result;
	}

	@Override
	public String toString()
	{
		return "PeerReviewUserQuota{" +
				"mUserQuota=" + mUserQuota +
				", mUserObjective=" + mUserObjective +
				'}';
	}

	public static class Builder
	{
		Double mUserQuota;
		Double mUserObjective;

		public Builder quota(final Double userQuota)
		{
			mUserQuota = userQuota;
			return this;
		}

		public Builder objective(final Double userObjective)
		{
			mUserObjective = userObjective;
			return this;
		}

		public PeerReviewUserQuota build()
		{
			// Quota is checked before objective, so when both are missing the exception names the
			// quota.
			validate();
			return new PeerReviewUserQuota(this);
		}

		private void validate()
		{
			if (mUserQuota == null)
			{
				throw new IllegalArgumentException("'mUserQuota' cannot be null");
			}

			if (mUserObjective == null)
			{
				throw new IllegalArgumentException("'mUserObjective' cannot be null");
			}
		}
	}
}
