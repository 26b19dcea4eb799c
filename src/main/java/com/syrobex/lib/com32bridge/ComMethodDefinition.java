/*
 * Value object pairing a COM event method index with the Java method name and parameter types used
 * to find the callback by reflection.
 */
package com.syrobex.lib.com32bridge;

/**
 * This class represents one com32 method on an arbitrary class.
 */
public class ComMethodDefinition
{

	private final Integer mComMethodIndex;
	private final String mJavaMethodName;
	private final Class<?>[] mJavaMethodArguments;

	/**
	 * The argument type array is stored as given, not copied.
	 */
	public ComMethodDefinition(final Integer comMethodIndex, final String javaMethodName, final Class<?>[] javaMethodArguments)
	{
		mJavaMethodName = javaMethodName;
		mComMethodIndex = comMethodIndex;
		mJavaMethodArguments = javaMethodArguments;
	}

	public String getJavaMethodName()
	{
		return mJavaMethodName;
	}

	public Integer getComMethodIndex()
	{
		return mComMethodIndex;
	}

	public Class<?>[] getMethodArguments()
	{
		return mJavaMethodArguments;
	}

	/**
	 * Equality and hashing use only the index and the method name, not the argument types. Two
	 * definitions that differ only in parameter types are therefore equal and hash alike.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mComMethodIndex == null) ? 0 : mComMethodIndex.hashCode());
		result = prime * result + ((mJavaMethodName == null) ? 0 : mJavaMethodName.hashCode());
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
		ComMethodDefinition other = (ComMethodDefinition)obj;
		if (mComMethodIndex == null)
		{
			if (other.mComMethodIndex != null)
			{
				return false;
			}
		}
		else if (!mComMethodIndex.equals(other.mComMethodIndex))
		{
			return false;
		}
		if (mJavaMethodName == null)
		{
			if (other.mJavaMethodName != null)
			{
				return false;
			}
		}
		else if (!mJavaMethodName.equals(other.mJavaMethodName))
		{
			return false;
		}
		return true;
	}
}
