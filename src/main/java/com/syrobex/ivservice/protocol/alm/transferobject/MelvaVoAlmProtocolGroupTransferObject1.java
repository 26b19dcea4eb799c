/*
 * Converts a protocol group to a transfer form and back. The constructor copies the protocol ids
 * into a new ArrayList. readResolve turns that list into an ImmutableSet and then hands the
 * persistence info, ids and identifier to MelvaVoAlmProtocolGroupBuilder.
 */
package com.syrobex.ivservice.protocol.alm.transferobject;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceId;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceInfo;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroup;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroupBuilder;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroupIdentifier;

import java.util.Collection;
import java.util.Optional;

public class MelvaVoAlmProtocolGroupTransferObject1 {

	private Optional<MelvaVoAlmPersistenceInfo> mPersistenceInfo;
	private MelvaVoAlmProtocolGroupIdentifier mGroupIdentifier;
	private Collection<MelvaVoAlmPersistenceId> mProtocolIds;

	public MelvaVoAlmProtocolGroupTransferObject1() {
	}

	public MelvaVoAlmProtocolGroupTransferObject1(MelvaVoAlmProtocolGroup protocolGroup) {
		mPersistenceInfo = protocolGroup.getPersistenceInfo();
		mGroupIdentifier = protocolGroup.getGroupIdentifier();
		// A plain list is held instead of the source collection; ImmutableSet.copyOf in
		// readResolve merges entries that are equal under equals, so ids [7, 7, 9] come back as
		// {7, 9}, and any null entry makes copyOf throw NullPointerException.
		mProtocolIds = Lists.newArrayList(protocolGroup.getProtocolIds());
	}

	public MelvaVoAlmProtocolGroup readResolve() {
		return MelvaVoAlmProtocolGroupBuilder.builder()
				.setPersistenceInfo(mPersistenceInfo)
				.setProtocolIds(ImmutableSet.copyOf(mProtocolIds))
				.setGroupIdentifier(mGroupIdentifier)
				.build();
	}
}
