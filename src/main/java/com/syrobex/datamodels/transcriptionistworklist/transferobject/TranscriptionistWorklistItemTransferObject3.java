/*
 * Flattens a TranscriptionistWorklistItem's property map into plain fields, and rebuilds an
 * equivalent item from those fields. The item constructor reads each property. Along the way it
 * turns the audio and report types into their names, and it unwraps the Optional values in the
 * reviewer map into nullable entries. readResolve reverses each of these conversions and writes
 * every field back under the key it was read from. readResolve skips only the audio and report
 * types when they are null; every other property is written even when null.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionEditState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class TranscriptionistWorklistItemTransferObject3
{
	private TranscriptionState mTranscriptionState;
	private TranscriptionEditState mTranscriptionEditState;
	private String mTranscriptionOwnerUserName;
	private WorklistPersonName mTranscriptionOwnerPersonName;
	private Date mTranscriptionDate;
	private String mDictationAuthorUserName;
	private Date mDictationDate;
	private TranscriptionistItemId mTranscriptionItemId;
	private DictationType mDictationType;
	private Long mAudioLength;
	private Boolean mIsAddendum;
	private List<TranscriptionistOrderMetadata> mOrderMetadataList;
	private WorklistPersonName mDictationAuthorPersonName;
	/**
	 * Holds the result of AudioType.getName(), not the type itself. It is null when the item had
	 * no audio, and readResolve takes null to mean the AudioType property is left unset.
	 */
	private String mAudioType;
	private String mReportType;
	/**
	 * Reviewers keyed by signing level, with the Optional values unwrapped. A null value means the
	 * level is present but has no user. A null map means the item had no Reviewers property at
	 * all.
	 */
	private Map<SigningLevel, SigningUser> mReviewers;
	private SigningLevel mDictationAuthorSigningLevel;
	private String mLeadingAccessionNumber;
	
	/**
	 * Leaves every field null. Calling readResolve on such an instance gives an item with null
	 * properties and no audio or report type.
	 */
	public TranscriptionistWorklistItemTransferObject3()
	{
	}

	public TranscriptionistWorklistItemTransferObject3(TranscriptionistWorklistItem item)
	{
		mTranscriptionState = item.getProperty(TranscriptionistWorklistItem.TranscriptionState);
		mTranscriptionEditState = item.getProperty(TranscriptionistWorklistItem.TranscriptionEditState);
		mTranscriptionOwnerUserName = item.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName);
		mTranscriptionOwnerPersonName = item.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerPersonName);
		mTranscriptionDate = item.getProperty(TranscriptionistWorklistItem.TranscriptionDate);
		mDictationAuthorUserName = item.getProperty(TranscriptionistWorklistItem.DictationAuthorUserName);
		mDictationAuthorPersonName = item.getProperty(TranscriptionistWorklistItem.DictationAuthorPersonName);
		mDictationDate = item.getProperty(TranscriptionistWorklistItem.DictationDate);
		mTranscriptionItemId = item.getProperty(TranscriptionistWorklistItem.TranscriptionItemId);
		mDictationType = item.getProperty(TranscriptionistWorklistItem.DictationType);
		mAudioLength = item.getProperty(TranscriptionistWorklistItem.AudioLength);
		mIsAddendum = item.getProperty(TranscriptionistWorklistItem.IsAddendum);
		// The type is read only when the item reports audio; otherwise mAudioType stays null. The
		// report type below follows the same pattern with hasReport.
		if (item.hasAudio())
		{
			mAudioType = ((AudioType) item.getProperty(TranscriptionistWorklistItem.AudioType)).getName();
		}
		if (item.hasReport())
		{
			mReportType = ((ReportType) item.getProperty(TranscriptionistWorklistItem.ReportType)).getName();
		}
		// Copies the order metadata into a new list, so adding or removing entries in the item's
		// collection afterwards does not change this list.
		mOrderMetadataList = Lists.newArrayList(item.getOrderMetadatas());
		mReviewers = createReviewersForTransfer(item);
		mDictationAuthorSigningLevel = item.getProperty(TranscriptionistWorklistItem.DictationAuthorSigningLevel);
		mLeadingAccessionNumber = item.getProperty(TranscriptionistWorklistItem.LeadingAccessionNumber);
	}
	
	/**
	 * Converts each Optional value to a plain value in a HashMap. For example, {level1 -> absent,
	 * level2 -> present(u)} becomes {level1 -> null, level2 -> u}. A null Reviewers property
	 * returns null rather than an empty map, so the two cases stay distinct.
	 */
	private static Map<SigningLevel, SigningUser> createReviewersForTransfer(TranscriptionistWorklistItem item)
	{
		ImmutableMap<SigningLevel, Optional<SigningUser>> reviewerMap = item.getProperty(TranscriptionistWorklistItem.Reviewers);
		if (reviewerMap == null)
		{
			return null;
		}
		
		Map<SigningLevel, SigningUser> reviewers = Maps.newHashMap();
		for (Map.Entry<SigningLevel, Optional<SigningUser>> entry : reviewerMap.entrySet())
		{
			reviewers.put(entry.getKey(), entry.getValue().orNull());
		}
		return reviewers;
	}

	/**
	 * Builds a fresh item on each call, so repeated calls on one transfer object return separate
	 * item instances.
	 */
	public TranscriptionistWorklistItem readResolve()
	{
		TranscriptionistWorklistItem item = new TranscriptionistWorklistItem();
		item.setProperty(TranscriptionistWorklistItem.TranscriptionState, mTranscriptionState);
		item.setProperty(TranscriptionistWorklistItem.TranscriptionEditState, mTranscriptionEditState);
		item.setProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName, mTranscriptionOwnerUserName);
		item.setProperty(TranscriptionistWorklistItem.TranscriptionOwnerPersonName, mTranscriptionOwnerPersonName);
		item.setProperty(TranscriptionistWorklistItem.TranscriptionDate, mTranscriptionDate);
		item.setProperty(TranscriptionistWorklistItem.DictationAuthorUserName, mDictationAuthorUserName);
		item.setProperty(TranscriptionistWorklistItem.DictationAuthorPersonName, mDictationAuthorPersonName);
		item.setProperty(TranscriptionistWorklistItem.DictationDate, mDictationDate);
		item.setProperty(TranscriptionistWorklistItem.TranscriptionItemId, mTranscriptionItemId);
		item.setProperty(TranscriptionistWorklistItem.DictationType, mDictationType);
		item.setProperty(TranscriptionistWorklistItem.AudioLength, mAudioLength);
		item.setProperty(TranscriptionistWorklistItem.IsAddendum, mIsAddendum);
		item.setProperty(TranscriptionistWorklistItem.OrderMetadataList, mOrderMetadataList);
		
		if (mAudioType != null)
		{
			// fromString is the inverse of the getName call in the constructor. Changing either
			// side changes how the stored names map back to types.
			item.setProperty(TranscriptionistWorklistItem.AudioType, AudioType.fromString(mAudioType));
		}
		if (mReportType != null)
		{
			item.setProperty(TranscriptionistWorklistItem.ReportType, ReportType.fromString(mReportType));
		}
		// Reviewers is always written; it is set to null when mReviewers is null.
		item.setProperty(TranscriptionistWorklistItem.Reviewers, createReviewersFromTransfer(mReviewers));
		item.setProperty(TranscriptionistWorklistItem.DictationAuthorSigningLevel, mDictationAuthorSigningLevel);
		item.setProperty(TranscriptionistWorklistItem.LeadingAccessionNumber, mLeadingAccessionNumber);
		return item;
	}

	/**
	 * Wraps each value with Optional.fromNullable. For example, {level1 -> null, level2 -> u}
	 * becomes {level1 -> absent, level2 -> present(u)}. Entries follow the iteration order of the
	 * map passed in, which for the HashMap built by the constructor is not the item's original
	 * reviewer order.
	 */
	private static ImmutableMap<SigningLevel, Optional<SigningUser>>  createReviewersFromTransfer(Map<SigningLevel, SigningUser> map)
	{
		if (map == null)
		{
			return null;
		}
		
		ImmutableMap.Builder<SigningLevel, Optional<SigningUser>> builder = ImmutableMap.builder();
		for (Map.Entry<SigningLevel, SigningUser> entry : map.entrySet())
		{
			builder.put(entry.getKey(), Optional.fromNullable(entry.getValue()));
		}
		return builder.build();
	}
}
