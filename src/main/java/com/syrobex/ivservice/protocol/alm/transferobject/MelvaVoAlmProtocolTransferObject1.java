/*
 * Flattens a MelvaVoAlmProtocol into eight fields, and readResolve rebuilds it through
 * MelvaVoAlmProtocolBuilder. Nested values such as the JSON content, version, persistence info and
 * owner info are stored as their domain objects rather than unwrapped here, so each keeps its own
 * transfer form.
 */
package com.syrobex.ivservice.protocol.alm.transferobject;

import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmEqualityUtils;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceInfo;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocol;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolBuilder;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmVersion;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoJsonContent;
import com.syrobex.ivservice.protocol.alm.models.OwnerInfo;
import com.syrobex.lib.serialization.transferobject.test.DomainObjectsEqual;

import java.util.Optional;

/**
 * Wire form of a protocol. It also gives the equality check used to compare a protocol with its
 * round-tripped copy, delegated to MelvaVoAlmEqualityUtils.
 */
public class MelvaVoAlmProtocolTransferObject1 implements DomainObjectsEqual<MelvaVoAlmProtocol> {
	/**
	 * Both Optionals are stored exactly as the protocol returns them; after the no-argument
	 * constructor they are null, and null is what reaches the builder.
	 */
	private Optional<MelvaVoAlmPersistenceInfo> mPersistenceInfo;
	private Optional<OwnerInfo> mOwnerInfo;
	private String mDescription;
	private MelvaVoJsonContent mJsonContent;
	private MelvaVoAlmVersion mVersion;
	private String mModality;
	private String mName;
	private boolean mIsPublic;

	public MelvaVoAlmProtocolTransferObject1()  {
	}

	public MelvaVoAlmProtocolTransferObject1(MelvaVoAlmProtocol protocol) {
		mDescription = protocol.getDescription();
		mJsonContent = protocol.getJsonContent();
		mVersion = protocol.getVersion();
		mModality = protocol.getModality();
		mName = protocol.getName();
		mPersistenceInfo = protocol.getPersistenceInfo();
		mOwnerInfo = protocol.getOwnerInfo();
		// A field added to the protocol must be copied here and also set in the readResolve
		// builder chain; if either step is missing, the value is lost in the round trip.
		mIsPublic = protocol.isPublic();
	}

	public MelvaVoAlmProtocol readResolve()  {
		return MelvaVoAlmProtocolBuilder.builder()
				.setDescription(mDescription)
				.setJsonContent(mJsonContent)
				.setModality(mModality)
				.setName(mName)
				.setPersistenceInfo(mPersistenceInfo)
				.setOwnerInfo(mOwnerInfo)
				.setIsPublic(mIsPublic)
				.setVersion(mVersion)
				.build();
	}

	@Override
	public boolean areDomainObjectsEqual(MelvaVoAlmProtocol obj1, MelvaVoAlmProtocol obj2) {
		// Both arguments go straight to the utility, and no field of this transfer object is used.
		return MelvaVoAlmEqualityUtils.equals(obj1, obj2);
	}
}
