/*
 * Identifies a workflow item by a random UUID drawn when the object is built, and also carries its
 * accession number, patient id, study UID and linked accession numbers. Every public constructor
 * chains down to the private one with UUID.randomUUID(). As a result, equality and hashing depend
 * only on that UUID and never on the descriptive fields.
 */
package com.syrobex.datamodels.worklist;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.UUID;

public final class UniversalWorkflowItemId implements Serializable
{
	private final String mAccessionNumber;
	private final String mPatientId;
	private final String mStudyInstanceUid;
	private final UUID mUuid;
	private final ImmutableSet<String> mLinkedAccessionNumbers;

	/**
	 * A null otherID gives null accession and patient id values, not an exception.
	 */
	public UniversalWorkflowItemId(WorkflowItemId otherID)
	{
		this(otherID == null ? null : otherID.getAccessionNumber(), otherID == null ? null : otherID.getPatientId());
	}

	public UniversalWorkflowItemId(String accessionNumber, String patientId)
	{
		this(accessionNumber, patientId, ImmutableSet.<String> of());
	}

	public UniversalWorkflowItemId(String accessionNumber, String patientId, String studyInstanceUid)
	{
		this(accessionNumber, patientId, studyInstanceUid, ImmutableSet.<String> of());
	}

	public UniversalWorkflowItemId(String accessionNumber, String patientId, ImmutableSet<String> linkedAcccessionNumbers)
	{
		this(accessionNumber, patientId, "", linkedAcccessionNumbers);
	}
	
	/**
	 * Each call draws a fresh UUID. Two ids built from identical arguments are therefore not
	 * equal.
	 */
	public UniversalWorkflowItemId(String accessionNumber, String patientId, String studyInstanceUid, ImmutableSet<String> linkedAcccessionNumbers)
	{
		this(accessionNumber, patientId, studyInstanceUid, UUID.randomUUID(), linkedAcccessionNumbers);
	}

	/**
	 * An item's own accession number may not appear among its linked accession numbers. For
	 * example, accession "A" with linked {"A"} throws IllegalArgumentException.
	 */
	private UniversalWorkflowItemId(String accessionNumber, String patientId, String studyInstanceUid, UUID uuid, ImmutableSet<String> linkedAcccessionNumbers)
	{
		Preconditions.checkArgument(!linkedAcccessionNumbers.contains(accessionNumber));
		mAccessionNumber = accessionNumber;
		mPatientId = patientId;
		mStudyInstanceUid = studyInstanceUid;
		mUuid = uuid;
		mLinkedAccessionNumbers = linkedAcccessionNumbers;
	}

	/**
	 * Returns the UUID typed as Object.
	 */
	public Object getUuid()
	{
		return mUuid;
	}

	public String getAccessionNumber()
	{
		return mAccessionNumber;
	}

	public String getPatientId()
	{
		return mPatientId;
	}

	public String getStudyInstanceUid()
	{
		return mStudyInstanceUid;
	}

	public ImmutableSet<String> getLinkedAcccessionNumbers()
	{
		return mLinkedAccessionNumbers;
	}

	@Override
	public String toString()
	{
		return "UWII Uuid[" + mUuid + "] Acc[" + mAccessionNumber + "] Pid[" + mPatientId + "] StudyUid["
				+ mStudyInstanceUid + "] LinkedAcc" + mLinkedAccessionNumbers;
	}

	/**
	 * Uses only the UUID, matching equals.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mUuid == null) ? 0 : mUuid.hashCode());
		return result;
	}

	/**
	 * Comparing with a WorkflowItemId throws IllegalArgumentException instead of returning false.
	 * Objects of any other class give false.
	 */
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
			if (obj instanceof WorkflowItemId)
			{
				throw new IllegalArgumentException("Potentially invalid comparison: cannot compare " + obj + " with " + this);
			}
			return false;
		}
		UniversalWorkflowItemId other = (UniversalWorkflowItemId) obj;
		if (mUuid == null)
		{
			if (other.mUuid != null)
			{
				return false;
			}
		}
		else if (!mUuid.equals(other.mUuid))
		{
			return false;
		}
		return true;
	}
}
