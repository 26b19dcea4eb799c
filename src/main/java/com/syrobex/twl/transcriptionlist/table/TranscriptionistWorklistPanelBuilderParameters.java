/*
 * Holds the collaborators and settings a worklist panel builder needs. It keeps the services and
 * flag the caller passes in, and derives the site configuration, the user's organizations and a
 * date-time formatter from them once, at construction. The two interval getters instead ask the
 * data service for the site configuration on every call, so they follow what it currently reports,
 * while mSiteConfiguration keeps the instance read here.
 */
package com.syrobex.twl.transcriptionlist.table;

import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;

import java.util.Set;

public class TranscriptionistWorklistPanelBuilderParameters {

    public final TranscriptionistDataService mTranscriptionistDataService;

    public final ReservationManager<Transcriptionist, TranscriptionistWorklistItem> mReservationManager;

    public final DateTimeFormatter mDateTimeFormatter;

    public final PreferenceNodeInterface mRootPreferences;

    public final UserPreferenceProvider mUserPreferenceProvider;

    public final SessionIdTracker mSessionIdTracker;

    public final LocalTranscriptionStateTracker mTracker;

    public final TranscriptionistWorklistSiteConfiguration mSiteConfiguration;

    /**
     * Organizations of the user the data service reports, read once in the constructor.
     */
    public final Set<String> mOrganizations;

    /**
     * Passed through unchanged from the caller; nothing in this class derives it.
     */
    public final boolean mUserCanManageWorklistFilters;

    public TranscriptionistWorklistPanelBuilderParameters(TranscriptionistDataService transcriptionistDataService,
                                                          ReservationManager<Transcriptionist, TranscriptionistWorklistItem> reservationManager,
                                                          PreferenceNodeInterface rootPreferences,
                                                          UserPreferenceProvider userPreferenceProvider,
                                                          SessionIdTracker sessionIdTracker,
                                                          LocalTranscriptionStateTracker tracker,
                                                          boolean userCanManageWorklistFilters) {
        mTranscriptionistDataService = transcriptionistDataService;
        mReservationManager = reservationManager;
        mRootPreferences = rootPreferences;
        mUserPreferenceProvider = userPreferenceProvider;
        mSessionIdTracker = sessionIdTracker;
        mTracker = tracker;

        // These reads go through the data service field, so it must be assigned first; likewise
        // the user preference provider must be set before the formatter is built below.
        mSiteConfiguration = mTranscriptionistDataService.getSiteConfiguration();
        mOrganizations = mTranscriptionistDataService.getUser().getOrganizations();
        mUserCanManageWorklistFilters = userCanManageWorklistFilters;

        mDateTimeFormatter = DateTimePreferences.createDateTimeFormater(mUserPreferenceProvider.getPreferenceNodeInterfaceRoot());
    }

    /**
     * Converts the site's interval from minutes to milliseconds, e.g. 5 minutes becomes 5 * 1000 *
     * 60 = 300000; the int product stays in range up to 35791 minutes.
     */
    public int getPeriodicSearchIntervalInMillis() {
        return mTranscriptionistDataService.getSiteConfiguration().getPeriodicSearchInterval() * 1000 * 60; //mins to milliseconds
    }

    /**
     * Same minutes-to-milliseconds conversion for the transcribed list, e.g. 2 minutes gives
     * 120000.
     */
    public int getTranscribedPeriodicSearchIntervalInMillis() {
        return mTranscriptionistDataService.getSiteConfiguration().getTranscribedPeriodicSearchIntervalInMinutes() * 1000 * 60;
    }
}
