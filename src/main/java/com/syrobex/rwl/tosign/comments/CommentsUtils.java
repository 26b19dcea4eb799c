/*
 * Builds the comments editor for signing items and the recipient entries shown in it.
 * createCommentsEditor passes three gates in order: signing services 3 must be available, the
 * workflow must be a resident type, and the current user's signing level must be canonical. Only
 * then does it ask a CommentsEditorProvider for an editor backed by a
 * CommentsServicesOperationImpl, and any failed gate yields an absent Optional. Recipient entries
 * start from SigningUser objects: each username is looked up to fetch an email, and the result is
 * packed into a RecipientInfoImpl with a function that renders its HTML display string. All
 * members are static and no state is kept.
 */
package com.syrobex.rwl.tosign.comments;

import DataStructures.CollectionUtilities;

import HtmlUtilities.HtmlUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.SigningService;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowManager;
import com.syrobex.rwl.tosign.comments.CommentsEditor.RecipientInfo;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public final class CommentsUtils {
	/**
	 * Package-visible overload that takes the provider, so tests can supply their own
	 * CommentsEditor in place of CommentsEditorImpl.
	 */
	@VisibleForTesting
	static Optional<CommentsEditor> createCommentsEditor(WorklistDataServiceUser wdUser, PreferenceNodeInterface prefnode,
													Optional<JComponent> parent, ResidentWorkflowManager residentWorkflowManager,
													SigningService signingService, CommentsEditorProvider provider,
													final DictionaryProvider dictionaryProvider) {
		// Checked first because the editor's service wrapper is built from this same object at the
		// end, so none of the other gates matter without it.
		if (signingService.getSigningServices3() == null) {
			// Nothing we can do
			DebugUtilities.printTrace("Comments disabled: SigningServices3 not avalable");
			return Optional.absent();
		}
		// Only ATTENDING_RESIDENT and ATTENDING_FELLOW_RESIDENT pass, and any other workflow type,
		// including null, returns absent.
		if (!isResidentWorkflow(residentWorkflowManager)) {
			DebugUtilities.printTrace("Comments disabled for user[" + wdUser.getUsername() + "] because resident overread is disabled.");
			return Optional.absent();
		}

		SigningLevel currentUserSigningLevel = residentWorkflowManager.getResidentWorkflowParameters().getCurrentUserSigningLevel();
		// A level that isCannonical rejects counts as unsupported, so the feature is switched off
		// with a warning rather than failing.
		if (!currentUserSigningLevel.isCannonical()) {
			DebugUtilities.printWarning("Comments feature disabled for user[" + wdUser.getUsername() + "]. Signing level["+currentUserSigningLevel+"] is unknown to this software version.");
			return Optional.absent();
		}
		DebugUtilities.printTrace("Comments enabled for user[" + wdUser.getUsername() + "] signing level["+currentUserSigningLevel+"]");
		// getSigningServices3() is read a second time here, and the wrapper also receives the
		// optional parent component.
		return Optional.of(provider.get(wdUser, prefnode, new CommentsServicesOperationImpl(signingService.getSigningServices3(), parent),
				residentWorkflowManager, dictionaryProvider));
	}
	
	/**
	 * Public entry point that uses CommentsEditorProvider.DEFAULT_PROVIDER, so callers get a
	 * CommentsEditorImpl whenever all gates pass.
	 */
	public static Optional<CommentsEditor> createCommentsEditor(WorklistDataServiceUser wdUser, PreferenceNodeInterface prefnode,
																Optional<JComponent> parent, ResidentWorkflowManager residentWorkflowManager,
																SigningService signingService, final DictionaryProvider dictionaryProvider) {
		return createCommentsEditor(wdUser, prefnode, parent, residentWorkflowManager, signingService,
				CommentsEditorProvider.DEFAULT_PROVIDER, dictionaryProvider);
	}

	public static List<SigningUser> getSigners(SigningItem signingItem) {
		// The resident comes before the fellow. Either Optional may be absent, and extractSigners
		// turns each absent one into a null that it hands to collectIgnoreNull.
		List<Optional<SigningUser>> usersInCharge = Lists.newArrayList(signingItem.getResidentSigner(), signingItem.getFellowSigner());
		return extractSigners(usersInCharge);
	}

	private static List<SigningUser> extractSigners(Collection<Optional<SigningUser>> signerOptionals) {
		return CollectionUtilities.collectIgnoreNull(signerOptionals, new Function<Optional<SigningUser>, SigningUser>() {
			@Override
			public SigningUser apply(Optional<SigningUser> signerOptional) {
				return signerOptional.orNull();
			}
		});
	}
	
	public static RecipientInfo createRecipientInfoFromSigningUser(CommentsServicesOperation commentsServicesOperation, SigningUser user) {
		// A null user throws NullPointerException here. The username is not checked in this
		// method, but RecipientInfoImpl rejects a null one.
		Preconditions.checkNotNull(user);

		String pacsUsername = user.getPacsUsername();

		// Makes one service lookup per call. The result supplies only the email address, while the
		// name and signing level come from the SigningUser.
		Optional<UserInformation> userInfoOptional = getUserInfo(commentsServicesOperation, pacsUsername);
		Optional<String> emailAddress = Optional.absent();

		Optional<SigningLevel> signingLevel = user.getSigningLevel();
		
		if (userInfoOptional.isPresent()) {
			emailAddress = userInfoOptional.get().getEmailAddress();
		}
		// The error flag is true whenever no UserInformation came back, which covers both a failed
		// service call and a user the service did not return. A found user with no email gives an
		// absent email and a false flag.
		return createRecipientInfo(pacsUsername, user.getPersonName(), emailAddress, signingLevel, createDefaultUiStringFunction(), !userInfoOptional.isPresent());
	}

	
	/**
	 * Looks up a single username and turns two soft failures into an absent result: an empty list
	 * logs a warning, and a ServiceException is logged and swallowed.
	 */
	public static Optional<UserInformation> getUserInfo(CommentsServicesOperation commentsServicesOperation, String pacsUsername) {
		try {
			List<UserInformation> users = commentsServicesOperation.getUsers(Lists.newArrayList(pacsUsername));
			if (users.isEmpty()) {
				DebugUtilities.printWarning("UserInformation not found for user["+pacsUsername+"]");
				return Optional.absent();
			}
			// More than one match throws IllegalStateException, and the catch below does not
			// handle it, so it reaches the caller.
			Preconditions.checkState(users.size() == 1, "Expected to received 1 UserInformation for username["+pacsUsername+"] but got "+users.size());
			return Optional.of(users.get(0));
		} catch (ServiceException e) {
			DebugUtilities.printException("Failed to get UserInformation for username["+pacsUsername+"]", e);
			return Optional.absent();
		}
	}
	
	public static RecipientInfo createRecipientInfo(String pacsUsername, WorklistPersonName worklistPersonName, Optional<String> emailAddress,
													Optional<SigningLevel> signingLevel, Function<RecipientInfo, String> uiStringFunction,
													boolean errorFetchingEmail) {
		// The uiStringFunction is stored, not applied, so the display string is built later from
		// this object's own fields.
		return new RecipientInfoImpl(pacsUsername, worklistPersonName, emailAddress, signingLevel, uiStringFunction, errorFetchingEmail);
	}
	
	
	private static boolean isResidentWorkflow(ResidentWorkflowManager residentWorkflowManager) {
		return Sets.newHashSet(ResidentWorkflowType.ATTENDING_RESIDENT, ResidentWorkflowType.ATTENDING_FELLOW_RESIDENT)
				.contains(residentWorkflowManager.getResidentWorkflowParameters().getResidentWorkflowType());
	}
	
	/**
	 * Renders the signing level, a dash, the full name and then the email line. For example, level
	 * RESIDENT, full name "A B" and a present email give "Resident - A B<br>( email )" before
	 * HtmlUtilities adds the html and body tags. Without a level, both the prefix and its dash are
	 * dropped.
	 */
	private static Function<RecipientInfo, String> createDefaultUiStringFunction() {
		return new Function<RecipientInfo, String>() {
			
			@Override
			public String apply(RecipientInfo input) {
				Optional<String> signingLevelString = getSigningLevelString(input);
				String uiString = (signingLevelString.isPresent() ? signingLevelString.get() + " - " : "") + getFullName(input) + getEmailAddress(input);
				return HtmlUtilities.addHtmlAndBodyTags(uiString);
			}
		};
	}

	/**
	 * Display text for the author's own entry: a fixed "Send me a copy" label plus the same email
	 * line, with no name or signing level.
	 */
	public static Function<RecipientInfo, String> createAuthorUiStringFunction() {
		return new Function<RecipientInfo, String>() {
			
			@Override
			public String apply(RecipientInfo input) {
				return HtmlUtilities.addHtmlAndBodyTags("Send me a copy" + getEmailAddress(input));
			}
		};
	}

	
	static String getFullName(RecipientInfo input) {
		return input.getWorklistPersonName().getFullName();
	}

	static String getEmailAddress(RecipientInfo input) {
		// Returns the email as its own HTML line, "<br>( address )", or an empty string when
		// absent, so callers can append the result without checking.
		return input.getEmailAddress().isPresent() ? "<br>( " + input.getEmailAddress().get() + " )" : "";
	}

	/**
	 * @return the signer level with a capitalized first letter, lowercased after that. Ie: Resident, Fellow, Attending
	 */
	static Optional<String> getSigningLevelString(RecipientInfo input) {
		Optional<SigningLevel> signingLevelOptional = input.getSigningLevel();
		if (signingLevelOptional.isPresent()) {
			return Optional.of(StringUtils.capitalize(signingLevelOptional.get().getName().toLowerCase()));
		}
		return Optional.absent();
	}
	
	private CommentsUtils() {
		
	}

	/**
	 * Factory that receives an already-built CommentsServicesOperation. DEFAULT_PROVIDER forwards
	 * all five arguments unchanged to the CommentsEditorImpl constructor.
	 */
	@VisibleForTesting
	interface CommentsEditorProvider {
		CommentsEditorProvider DEFAULT_PROVIDER = new CommentsEditorProvider() {
			@Override
			public CommentsEditor get(WorklistDataServiceUser user, PreferenceNodeInterface prefNode, CommentsServicesOperation commentsServicesOperation,
						ResidentWorkflowManager residentWorkflowManager, final DictionaryProvider dictionaryProvider) {
				return new CommentsEditorImpl(user, prefNode, commentsServicesOperation, residentWorkflowManager, dictionaryProvider);
			}
		};
		CommentsEditor get(WorklistDataServiceUser user, PreferenceNodeInterface prefNode, CommentsServicesOperation commentsServicesOperation,
						   ResidentWorkflowManager residentWorkflowManager, DictionaryProvider dictionaryProvider);
	}

	/**
	 * Immutable recipient value whose identity is the PACS username alone. Two instances with the
	 * same username but a different email, name or level are equal and collapse into one entry in
	 * a set or map.
	 */
	static class RecipientInfoImpl implements RecipientInfo {
		private final String mPacsUsername;
		private final WorklistPersonName mWorklistPersonName;
		private final Optional<String> mEmailAddress;
		private final Optional<SigningLevel> mSigningLevel;
		private final boolean mErrorFetchingEmail;
		private final Function<RecipientInfo, String> mUiStringFunction;
		
		/**
		 * @param pacsUsername the pacs username
		 * @param worklistPersonName the name of the person
		 * @param emailAddress if present, the email address of this person
		 * @param signingLevel if present, the signing level of this person
		 * @param uiStringFunction builds the display string of this recipient
		 * @param errorFetchingEmail if true, an error was thrown while attempting to fetch this email
		 */
		public RecipientInfoImpl(String pacsUsername, WorklistPersonName worklistPersonName, Optional<String> emailAddress,
										Optional<SigningLevel> signingLevel, Function<RecipientInfo, String> uiStringFunction
										, boolean errorFetchingEmail) {
			// Every argument except the flag must be non-null, so an absent email or level has to
			// be passed as Optional.absent().
			mPacsUsername = Preconditions.checkNotNull(pacsUsername);
			mWorklistPersonName = Preconditions.checkNotNull(worklistPersonName);
			mEmailAddress = Preconditions.checkNotNull(emailAddress);
			mSigningLevel = Preconditions.checkNotNull(signingLevel);
			mUiStringFunction = Preconditions.checkNotNull(uiStringFunction);
			mErrorFetchingEmail = errorFetchingEmail;
		}
		
		@Override
		public String getPacsUsername() {
			return mPacsUsername;
		}

		@Override
		public Optional<SigningLevel> getSigningLevel() {
			return mSigningLevel;
		}

		@Override
		public Optional<String> getEmailAddress() {
			return mEmailAddress;
		}

		@Override
		public Function<RecipientInfo, String> getUiStringFunction() {
			return mUiStringFunction;
		}

		@Override
		public WorklistPersonName getWorklistPersonName() {
			return mWorklistPersonName;
		}

		@Override
		public boolean haveErrorFetchingEmail() {
			return mErrorFetchingEmail;
		}

		@Override
		public String toString() {
			return "PacsUsername[" + getPacsUsername() + "] WorklistPersonName[" + getWorklistPersonName() + "] SigningLevel[" + getSigningLevel() +
					"] Email["+getEmailAddress()+"] errorFetchingEmail[" + haveErrorFetchingEmail() + "]";
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The hash uses only the username, matching equals. With a username hash of h, the
			// result is 31 * 1 + h = 31 + h.
			result = prime * result + ((mPacsUsername == null) ? 0 : mPacsUsername.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Requires an exact class match, so a subclass instance is never equal to a
			// RecipientInfoImpl even when the username is the same.
			if (getClass() != obj.getClass())
				return false;
			RecipientInfoImpl other = (RecipientInfoImpl) obj;
			if (mPacsUsername == null) {
				if (other.mPacsUsername != null)
					return false;
			} else if (!mPacsUsername.equals(other.mPacsUsername))
				return false;
			return true;
		}
	}
}
