/*
 * Holds a flat copy of a UserInformation, including its credentials as a list, and rebuilds one
 * through UserInformation's builder. The constructor unwraps the optional signing level and email
 * into nullable fields. readResolve sets those two, and the credentials, only when they are
 * non-null, so missing values stay unset in the builder.
 */
package com.syrobex.datamodels.worklistcommon.user.transferobject;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.datamodels.worklistcommon.user.UserInformation.UserInformationBuilder;

import java.util.List;

public class UserInformationTransferObject2 {

	private String mPacsUsername;
	private WorklistPersonName mUserPersonName;
	private SigningLevel mSigningLevel;
	private String mEmailAddress;
	private String mWorkflowQualityGroup;
	private List<String> mCredentials;

	public UserInformationTransferObject2() {
	}

	public UserInformationTransferObject2(UserInformation userInformation) {
		mPacsUsername = userInformation.getPacsUsername();
		mUserPersonName = userInformation.getUserPersonName();
		mSigningLevel = userInformation.getSigningLevel().orNull();
		mEmailAddress = userInformation.getEmailAddress().orNull();
		mWorkflowQualityGroup = userInformation.getWorkflowQualityGroup();
		// Lists.newArrayList puts the credentials into a new ArrayList, so this object holds its
		// own list rather than the source collection.
		mCredentials = Lists.newArrayList(userInformation.getCredentials());
	}

	public UserInformation readResolve() {
		UserInformationBuilder builder =
				UserInformation.builder().
						setPacsUsername(mPacsUsername).
						setUserPersonName(mUserPersonName);

		if (mSigningLevel != null) {
			builder.setSigningLevel(mSigningLevel);
		}

		if (mEmailAddress != null) {
			builder.setEmailAddress(mEmailAddress);
		}

		builder.setWorkflowQualityGroup(mWorkflowQualityGroup);

		// The list is null when the field was never filled, as after the no-argument constructor.
		// ImmutableSet.copyOf drops duplicate entries and rejects null elements.
		if (mCredentials != null) {
			builder.setReportingCredentials(ImmutableSet.copyOf(mCredentials));
		}

		return builder.build();
	}
}
