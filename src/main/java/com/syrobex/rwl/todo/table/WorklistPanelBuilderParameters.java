/*
 * Fixed bundle of services, preferences and per-user settings that a worklist panel builder reads.
 * Two public constructors feed one private constructor: the short form leaves the reservation,
 * image-count and prefetch providers absent, and the long form requires all three. The private
 * constructor stores the given collaborators and records the privilege answers once. It also
 * derives the site configuration, organizations, state matchers and patient class and location
 * mappings from the data service at construction time.
 */
package com.syrobex.rwl.todo.table;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.ImagePrefetchProvider;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderStateMatcher;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.factories.WorklistPrivilegeProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class WorklistPanelBuilderParameters
{

   public final WorklistDataService mWorklistDataService;
   /**
    * Absent when built through the short constructor, so callers check isPresent before calling
    * get, which throws on an absent Optional.
    */
   public final Optional<ReservationManager> mReservationManager;
   public final PreferenceNodeInterface mRootPreferences;
   public final LocalOrderStateTracker mStateTracker;
   public final Optional<ImagePrefetchProvider> mImagePrefetchProvider;
   public final SessionIdTracker mSessionIdTracker;
   public final SiteConfiguration mSiteConfiguration;
   public final Set<String> mOrganizations;
   public final ImmutableList<WorklistOrderStateMatcher> mStateMatchers;
   public final Optional<LocalImageCountProvider> mImageCountProvider;
   public final LinkedHashMap<String, WorklistPropertyKey> mPatientClassMapping;
   public final LinkedHashMap<String, String> mPatientLocationMapping;
   public final boolean mHideOrdersReservedByOthers;
   public final UserPreferenceProvider mUserPreferenceProvider;
   public final boolean mUserCanManageWorklistFilters;
   public final boolean mHasReportingWorklistPrivilege;
   public final boolean mUserHasDictateReportPrivilege;

   public WorklistPanelBuilderParameters(
      WorklistDataService worklistDataService,
      PreferenceNodeInterface rootPreferences,
      UserPreferenceProvider userPreferenceProvider,
      LocalOrderStateTracker stateTracker, SessionIdTracker sessionIdTracker,
      WorklistPrivilegeProvider privilegeProvider)
   {
      // Wraps all three optional collaborators as Optional.absent(), so panels built from this
      // form get no reservation manager, image count provider or prefetch provider.
      this(worklistDataService, Optional.<ReservationManager>absent(),
         rootPreferences, userPreferenceProvider,
         Optional.<LocalImageCountProvider>absent(), stateTracker,
         Optional.<ImagePrefetchProvider>absent(), sessionIdTracker,
         privilegeProvider);
   }

   public WorklistPanelBuilderParameters(
      WorklistDataService worklistDataService,
      ReservationManager reservationManager,
      PreferenceNodeInterface rootPreferences,
      UserPreferenceProvider userPreferenceProvider,
      LocalImageCountProvider imageCountProvider,
      LocalOrderStateTracker stateTracker,
      ImagePrefetchProvider imagePrefetchProvider,
      SessionIdTracker sessionIdTracker, WorklistPrivilegeProvider privilegeProvider)
   {
      // Optional.of throws NullPointerException on a null argument, so all three providers must be
      // non-null here; the shorter constructor covers the case where they are unavailable.
      this(worklistDataService, Optional.of(reservationManager), rootPreferences,
         userPreferenceProvider, Optional.of(imageCountProvider), stateTracker,
         Optional.of(imagePrefetchProvider), sessionIdTracker,
         privilegeProvider);

   }

   private WorklistPanelBuilderParameters(
      WorklistDataService worklistDataService,
      Optional<ReservationManager> reservationManager,
      PreferenceNodeInterface rootPreferences,
      UserPreferenceProvider userPreferenceProvider,
      Optional<LocalImageCountProvider> imageCountProvider,
      LocalOrderStateTracker stateTracker,
      Optional<ImagePrefetchProvider> imagePrefetchProvider,
      SessionIdTracker sessionIdTracker,
      WorklistPrivilegeProvider privilegeProvider)
   {
      mWorklistDataService = worklistDataService;
      mReservationManager = reservationManager;
      mRootPreferences = rootPreferences;
      mUserPreferenceProvider = userPreferenceProvider;
      mStateTracker = stateTracker;
      mImagePrefetchProvider = imagePrefetchProvider;
      mSessionIdTracker = sessionIdTracker;

      // Each privilege is queried exactly once here, and the final boolean fields keep that answer
      // for this object's lifetime.
      mHideOrdersReservedByOthers = privilegeProvider.hideOrdersReservedByOthers();
      mUserCanManageWorklistFilters = privilegeProvider.userCanManageWorklistFilters();
      mHasReportingWorklistPrivilege = privilegeProvider.userHasReportingWorklistPrivilege();
      mUserHasDictateReportPrivilege = privilegeProvider.userHasDictateReportPrivilege();

      // Captured at construction; mSiteConfiguration is not reloaded afterwards.
      mSiteConfiguration = worklistDataService.getSiteConfiguration();
      mOrganizations = worklistDataService.getUser().getOrganizations();
      // Reads mWorklistDataService and mStateTracker, so this call must stay after the assignments
      // of those fields above.
      mStateMatchers = WorklistOrderUtils.createWorklistOrderStateMatchers(
         mWorklistDataService, mStateTracker);
      mImageCountProvider = imageCountProvider;
      // One service property map feeds both the patient class mapping and the patient location
      // mapping, so it is fetched once.
      Map propertyMap = WorklistOrderUtils.
         getServiceProperties(mWorklistDataService);
      mPatientClassMapping = WorklistOrderUtils.getPatientClassMapping(propertyMap);
      mPatientLocationMapping = WorklistOrderUtils.getPatientLocationMapping(propertyMap);
   }

   /**
    * Returns the current period in milliseconds that the
    * table should perform periodic searches on.
    */
   public int getPeriodicSearchIntervalInMillis()
   {
      int numMinutesInAnHour = 60;
      int numMillisInSecond = 1000;
      // Calls getSiteConfiguration on each invocation instead of using mSiteConfiguration, then
      // scales the setting by 60 * 1000: a setting of 5 gives 300000. The arithmetic is int, so
      // settings above 35791 exceed Integer.MAX_VALUE and wrap.
      return mWorklistDataService.getSiteConfiguration().
         getPeriodicSearchInterval() * numMinutesInAnHour * numMillisInSecond;
   }

}
