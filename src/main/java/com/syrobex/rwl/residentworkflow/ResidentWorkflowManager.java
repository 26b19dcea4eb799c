/*
 * Builds the resident overread settings for the signed-in user from a WorklistDataService. It
 * reads the site's resident workflow configuration and checks that the workflow is turned on and
 * that WorkflowServices8 is available. It then works out the user's signing level and fetches the
 * radiologists who may sign, grouping them by level. The fellow and attending groups, the
 * configured labels and the user's level go into one ResidentWorkflowParameters that the manager
 * holds for its lifetime. Whenever the workflow is off or the user's level cannot be settled, a
 * single shared fallback manager is returned instead; reviewer choices made later flow through
 * saveReviewers into the held parameters.
 */
package com.syrobex.rwl.residentworkflow;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.lib.desktoputilities.residentworkflow.ResidentWorkflowConfiguration;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.worklistservice.lib.WorkflowServices8;

import java.util.Collection;

public class ResidentWorkflowManager {

    /**
     * Level given to any user whose record carries no signing level, both for the current user and
     * for each signing radiologist, so such users count as attendings.
     */
    private static final SigningLevel DEFAULT_SIGNING_LEVEL = SigningLevel.ATTENDING;
    /**
     * Shared fallback built once with no signing radiologists, so its fellow and attending lists
     * are empty. Every caller that gets it shares the same parameters object, so reviewers saved
     * through one caller are seen by all.
     */
    private static final ResidentWorkflowManager ATTENDING_WORKFLOW_MANAGER = new ResidentWorkflowManager(
        ImmutableList.<SigningUser> of(), 
        ResidentWorkflowConfiguration.DISABLED_RESIDENT_WORKFLOW_CONFIGURATION,
        SigningLevel.ATTENDING);

    private final ResidentWorkflowParameters mResidentWorkflowParameters;
    

    /**
     * Checks run in order and stop at the first failure. If the workflow is disabled, neither user
     * information nor signing radiologists are fetched. Only a user with a known, canonical
     * signing level gets a manager of their own.
     */
    public static ResidentWorkflowManager build(WorklistDataService dataService) {
        ResidentWorkflowConfiguration residentWorkflowConfiguration =
            dataService.getSiteConfiguration().getResidentWorkflowConfiguration();
        WorkflowServices8 workflowServices8 = dataService.getWorkflowServices8();
        
        if(!residentWorkflowEnabled(residentWorkflowConfiguration.getResidentWorkflowType(), workflowServices8)) {
            return ATTENDING_WORKFLOW_MANAGER;
        }

        // Absent user information gives an absent level and the fallback below. Present
        // information with no level becomes ATTENDING and passes this check.
        Optional<SigningLevel> signingLevel = getCurrentSigningLevel(dataService.getUserInformation());
        String pacsUsername = dataService.getUser().getUsername();

        if (!signingLevel.isPresent()) {
            DebugUtilities.printError("Could not determine signing level for user " + pacsUsername + ". Resident overread will be disabled.");
            return ATTENDING_WORKFLOW_MANAGER;
        }
        // A level that isCannonical rejects would not match the fellow or attending groupings, so
        // the user gets the attending fallback rather than an unusable setup.
        if (!signingLevel.get().isCannonical()) {
            DebugUtilities.printError("Signing level [" + signingLevel.get() + "] for user " + pacsUsername + " is not known to IV. Resident overread will be disabled.");
            return ATTENDING_WORKFLOW_MANAGER;
        }

        return new ResidentWorkflowManager(
            getSigningRadiologists(workflowServices8),
            residentWorkflowConfiguration,
            signingLevel.get());
    }

    /**
     * Returns true only when the type is not DISABLED and the service exists. The DISABLED test
     * runs first, so a disabled site logs that reason even when the service is also missing.
     */
    private static boolean residentWorkflowEnabled(ResidentWorkflowType residentWorkflowType, WorkflowServices8 workflowServices8){
        if(ResidentWorkflowType.DISABLED.equals(residentWorkflowType)) {
            DebugUtilities.printTrace("Resident overread is set to " + residentWorkflowType + ".");
            return false;
        } else if(workflowServices8 == null) {
            DebugUtilities.printTrace("WorkflowServices8 required by Resident overread is not available. Resident overread will be disabled.");
            return false;
        }
        return true;
    }

    /**
     * Multimap.get returns an empty collection for a level with no users, never null, so both
     * lists are always safe to copy. Radiologists at any level other than FELLOW or ATTENDING,
     * such as RESIDENT, are left out of the parameters.
     */
    private ResidentWorkflowManager(
        ImmutableList<SigningUser> signingRadiologists,
        ResidentWorkflowConfiguration residentWorkflowConfiguration,
        SigningLevel currentSigningLevel) {

        Multimap<SigningLevel, WorklistUser> usersBySigningLevel = createMapUsersBySigningLevel(signingRadiologists);
        Collection<WorklistUser> fellows = usersBySigningLevel.get(SigningLevel.FELLOW);
        Collection<WorklistUser> attendings = usersBySigningLevel.get(SigningLevel.ATTENDING);
        mResidentWorkflowParameters = new ResidentWorkflowParameters(
            residentWorkflowConfiguration.getResidentWorkflowType(),
            residentWorkflowConfiguration.getResidentLabel(),
            residentWorkflowConfiguration.getFellowLabel(),
            residentWorkflowConfiguration.getAttendingLabel(),
            currentSigningLevel,
            ImmutableList.copyOf(fellows),
            ImmutableList.copyOf(attendings));
    }


    /**
     * ArrayListMultimap keeps insertion order and duplicates within each level. Example: A with
     * FELLOW, B with no level and C with RESIDENT give FELLOW→[A], ATTENDING→[B], RESIDENT→[C],
     * and the constructor then keeps only A and B.
     */
    private static Multimap<SigningLevel, WorklistUser> createMapUsersBySigningLevel(
        ImmutableList<SigningUser> signingRadiologists) {
        Multimap<SigningLevel, WorklistUser> result = ArrayListMultimap.create();

        for (SigningUser signingRadiologist : signingRadiologists) {
            SigningLevel determineSigningLevel = determineSigningLevel(
                signingRadiologist.getSigningLevel(), signingRadiologist.getPacsUsername());
            result.put(determineSigningLevel, 
                new WorklistUser(signingRadiologist.getPacsUsername(), signingRadiologist.getPersonName()));
        }
        return result;
    }


    private static SigningLevel determineSigningLevel(Optional<SigningLevel> signingLevel, String pacsUsername) {
        if(signingLevel.isPresent()) {
            return signingLevel.get();
        }
        DebugUtilities.printTrace("No signing level found for user " + pacsUsername + ". Considering the user as " + DEFAULT_SIGNING_LEVEL);
        return DEFAULT_SIGNING_LEVEL;
    }

    
    /**
     * An absent Optional is accepted and clears the reviewer selection. Only a null reference is
     * rejected, with a NullPointerException, before the parameters are touched.
     */
    public void saveReviewers(Optional<ResidentWorkflowReviewers> reviewers) {
        Preconditions.checkNotNull(reviewers, "Don't try saving null reviewers.");
        mResidentWorkflowParameters.setReviewers(reviewers);
    }

    
    public ResidentWorkflowParameters getResidentWorkflowParameters() {
        return mResidentWorkflowParameters;
    }


    /**
     * The leading newline starts the parameter dump on its own line when it is appended to a log
     * message.
     */
    public String toDetailedString() {
        StringBuilder result = new StringBuilder();
        result.append("\n")
            .append(getResidentWorkflowParameters().toDetailedString());
        return result.toString();
    }

    /**
     * On a ServiceException the manager is still built with the workflow enabled, but the fellow
     * and attending lists are empty, so no reviewer can be picked from them. Other exceptions are
     * not caught.
     */
    private static ImmutableList<SigningUser> getSigningRadiologists(
        WorkflowServices8 workflowServices) {
        try {
            return ImmutableList.copyOf(workflowServices.getSigningRadiologists());
        } catch (ServiceException e) {
            DebugUtilities.printException("Unable to retrieve reviewers for resident workflow", e);
            return ImmutableList.of();
        }
    }

    /**
     * Present information always yields a level, falling back to the default, so absence here
     * means only that no user information was available.
     */
    private static Optional<SigningLevel> getCurrentSigningLevel(Optional<UserInformation> userInformationOptional) {
        if(!userInformationOptional.isPresent()) {
            return Optional.absent();
        }
        return Optional.of(determineSigningLevel(
            userInformationOptional.get().getSigningLevel(), userInformationOptional.get().getPacsUsername()));
    }
}
