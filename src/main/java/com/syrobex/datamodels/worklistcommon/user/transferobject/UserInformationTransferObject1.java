/*
 * Holds a flat, field-by-field copy of a UserInformation and turns it back into one. The
 * constructor unwraps the optional signing level and email into nullable fields. readResolve feeds
 * the fields to UserInformation's builder and skips those two setters when null, so they stay
 * unset rather than being set to null.
 */
package com.syrobex.datamodels.worklistcommon.user.transferobject;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.datamodels.worklistcommon.user.UserInformation.UserInformationBuilder;

public class UserInformationTransferObject1 {

	private String mPacsUsername;
	private WorklistPersonName mUserPersonName;
	private SigningLevel mSigningLevel;
	private String mEmailAddress;
	private String mWorkflowQualityGroup;

	public UserInformationTransferObject1() {
	}

	public UserInformationTransferObject1(UserInformation userInformation) {
		mPacsUsername = userInformation.getPacsUsername();
		mUserPersonName = userInformation.getUserPersonName();
		// orNull turns an absent value into null here; readResolve relies on that null to leave
		// the signing level unset.
		mSigningLevel = userInformation.getSigningLevel().orNull();
		mEmailAddress = userInformation.getEmailAddress().orNull();
		mWorkflowQualityGroup = userInformation.getWorkflowQualityGroup();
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

		return builder.build();
	}
}
