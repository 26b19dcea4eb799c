/*
 * Holds an optional range level plus a map from aggregation type to one Aggregation<T>. Callers
 * store and read results by type, and equality and hashing cover both the level and the map.
 */
package com.syrobex.datamodels.workflowquality;

import java.util.HashMap;
import java.util.Map;

/**
 * An object providing results of various statistical services. Its main component is a map of aggregation types to their values.
 */
public class ReportingResult<T>
{
	private AggregationRangeLevel mRangeLevel;

	/**
	 * Keyed by type, so each type holds one aggregation; adding again under the same type replaces
	 * the earlier value, and iteration order is not defined.
	 */
	private Map<AggregationType, Aggregation<T>> mAggregations = new HashMap<AggregationType, Aggregation<T>>();

    public ReportingResult()
	{
    }

	public ReportingResult(AggregationRangeLevel rangeLevel)
	{
		mRangeLevel = rangeLevel;
	}

	/**
	 * @return the rangeLevel
	 */
	public AggregationRangeLevel getRangeLevel()
	{
		return mRangeLevel;
	}

	/**
	 * @param rangeLevel the rangeLevel to set
	 */
	public void setRangeLevel(AggregationRangeLevel rangeLevel)
	{
		mRangeLevel = rangeLevel;
	}

	public Aggregation<T> getAggregation(AggregationType aggregationType)
	{
		return mAggregations.get(aggregationType);
	}

	public void addAggregation(AggregationType aggregationType, Aggregation<T> aggregation)
	{
		mAggregations.put(aggregationType, aggregation);
	}

	public Map<AggregationType, Aggregation<T>> getAggregations()
	{
		// Returns the internal map itself, so changes made through it alter this result, including
		// its equals and hashCode.
		return mAggregations;
	}

	public boolean isEmpty()
	{
		// Looks only at the aggregations; a result with a range level but no entries still counts
		// as empty.
		return mAggregations.isEmpty();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAggregations == null) ? 0 : mAggregations.hashCode());
		result = prime * result + ((mRangeLevel == null) ? 0 : mRangeLevel.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		// Raw cast: T is not checked at runtime, so two results whose maps are equal compare equal
		// whatever their declared T.
		ReportingResult other = (ReportingResult)obj;
		if (mAggregations == null)
		{
			if (other.mAggregations != null)
			{
				return false;
			}
		}
		else if (!mAggregations.equals(other.mAggregations))
		{
			return false;
		}
		if (mRangeLevel != other.mRangeLevel)
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return "ReportingResult [mRangeLevel=" + mRangeLevel + ", mAggregations=" + mAggregations + "]";
	}
}
