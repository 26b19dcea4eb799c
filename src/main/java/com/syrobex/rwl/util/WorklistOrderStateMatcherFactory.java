/*
 * Builds the fixed, ordered list of matchers that map an order's HL7 status onto a
 * WorklistOrderState, using the site's order status config, a string tag such as
 * "dictate-reserved", and optionally the locally tracked state and the current user.
 * createStateMatchers is the only public entry point: it adds single matchers inline and appends
 * groups built by private helpers for reading, parking, addending, addendum parking and to-sign.
 * The status sets for the addendum and to-sign groups are cut from the config's transition
 * sequence around the dictated and report-available statuses. If either of those statuses is
 * missing from the sequence, building fails with an IllegalStateException.
 */
package com.syrobex.rwl.util;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.rwl.localstate.LocalState.ADDENDING;
import static com.syrobex.rwl.localstate.LocalState.CANCEL_PENDING;
import static com.syrobex.rwl.localstate.LocalState.DICTATING;
import static com.syrobex.rwl.localstate.LocalState.checkExpectedStates;
import static com.syrobex.rwl.util.WorklistOrderState.DICTATED;
import static com.syrobex.rwl.util.WorklistOrderState.IN_PROGRESS;
import static com.syrobex.rwl.util.WorklistOrderState.LONG_TERM_PARKED;
import static com.syrobex.rwl.util.WorklistOrderState.LONG_TERM_PARKED_BY_OTHERS;
import static com.syrobex.rwl.util.WorklistOrderState.PARKED;
import static com.syrobex.rwl.util.WorklistOrderState.READING;
import static com.syrobex.rwl.util.WorklistOrderState.READING_BY_OTHERS;
import static com.syrobex.rwl.util.WorklistOrderState.RESERVED;
import static com.syrobex.rwl.util.WorklistOrderState.RESERVED_BY_OTHERS;
import static com.syrobex.rwl.util.WorklistOrderState.SIGNED;
import static com.syrobex.rwl.util.WorklistOrderState.TO_READ;
import static com.syrobex.rwl.util.WorklistOrderState.TO_SIGN;
import static com.syrobex.rwl.util.WorklistOrderState.TRANSCRIBING;
import static com.syrobex.rwl.util.WorklistOrderState.TRANSFERING;

import DataStructures.CollectionUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static factory methods, declared final so it cannot be subclassed.
 */
public final class WorklistOrderStateMatcherFactory {

    /**
     * The transitive skip list, configuration and tracker must be non-null, but user is passed
     * through unchecked. The matchers keep the order of the add calls below, so the more specific
     * matchers for a status sit ahead of the plain fallbacks for that status, such as the
     * dictated-only matcher and the SIGNED matcher.
     */
    public static ImmutableList<WorklistOrderStateMatcher> createStateMatchers(List<String> transitiveStatusesToSkip,
            SiteConfiguration configuration, WorklistDataServiceUser user,
            LocalOrderStateTracker localOrderStateTracker) {
        checkNotNull(transitiveStatusesToSkip);
        checkNotNull(configuration);
        checkNotNull(localOrderStateTracker);

        checkExpectedStates(13);
        Builder<WorklistOrderStateMatcher> stateMatchers = ImmutableList.<WorklistOrderStateMatcher>builder();
        Hl7OrderStatusConfig config = configuration.getOrderStatusConfig();

        // Works on a copy so the caller's list is not modified, and so that
        // transitiveStatusesToSkip still lacks the completed status when the IN_PROGRESS matcher
        // below uses it.
        List<String> statusToSkipWithCompleted = new ArrayList<>(transitiveStatusesToSkip);
        statusToSkipWithCompleted.add(config.statusCompleted());

        //Completed - Reserved
        stateMatchers.add(new WorklistOrderStateMatcher(CollectionUtilities.finalSet(statusToSkipWithCompleted),
                "dictate-reserved", RESERVED, user));
        // Same statuses and tag as the matcher above but with no user, so a reservation not held
        // by this user maps to RESERVED_BY_OTHERS.
        stateMatchers.add(new WorklistOrderStateMatcher(CollectionUtilities.finalSet(statusToSkipWithCompleted),
                "dictate-reserved", RESERVED_BY_OTHERS));
        // Built from the skip list alone, without the completed status that the two reserved
        // matchers add.
        stateMatchers.add(
                new WorklistOrderStateMatcher(CollectionUtilities.finalSet(transitiveStatusesToSkip), IN_PROGRESS));
        //Completed - To Read
        stateMatchers.add(new WorklistOrderStateMatcher(config.statusCompleted(), "dictatable", null, TO_READ,
                localOrderStateTracker));
        // A completed order tagged "dictatable" reads as TO_READ both with no local state and with
        // a pending cancel.
        stateMatchers.add(new WorklistOrderStateMatcher(config.statusCompleted(), "dictatable", CANCEL_PENDING, TO_READ,
                localOrderStateTracker));
        stateMatchers.addAll(createReadingStateMatchers(user, config, localOrderStateTracker));

        stateMatchers.addAll(createParkDictationStateMatchers(user, config, localOrderStateTracker));

        // Local tracker states decide these two cases regardless of tag: a local TRANSFERRING
        // gives TRANSFERING and a local DONE gives DICTATED.
        stateMatchers.add(new WorklistOrderStateMatcher(config.statusCompleted(), null, LocalState.TRANSFERRING,
                TRANSFERING, localOrderStateTracker));
        stateMatchers
                .add(new WorklistOrderStateMatcher(config.statusCompleted(), null, LocalState.DONE, DICTATED,
                        localOrderStateTracker));
        // Same DICTATED result for the "dictated" tag, without consulting the local tracker.
        stateMatchers.add(new WorklistOrderStateMatcher(config.statusCompleted(), "dictated", DICTATED));
        stateMatchers.add(new WorklistOrderStateMatcher(config.statusDictated(), "transcribe-locked", TRANSCRIBING));
        stateMatchers.addAll(createAddendingStateMatchers(user, config, localOrderStateTracker));
        stateMatchers.addAll(createAddendumParkedStateMatchers(user, config, localOrderStateTracker));
        // Unlike the matchers above, this one takes the whole post-dictating status set rather
        // than one status, and passes true and a null user.
        stateMatchers.add(new WorklistOrderStateMatcher(extractPostDictatingStatuses(config), null,
                LocalState.ADDENDUM_TRANSFERRING, true, TRANSFERING, localOrderStateTracker, null));

        // Plain dictated status with no tag is added only after the more specific matchers for
        // that status: the transcribe-locked one and the addending and addendum matchers.
        stateMatchers.add(new WorklistOrderStateMatcher(config.statusDictated(), DICTATED));

        stateMatchers.add(new WorklistOrderStateMatcher(config.statusReportAvailable(), "transcribe-locked", TRANSCRIBING));
        // The to-sign matchers go between the transcribe-locked and the plain SIGNED matchers.
        stateMatchers.addAll(createToSignOrderStateMatchers(config));
        stateMatchers.add(new WorklistOrderStateMatcher(config.statusReportAvailable(), SIGNED));
        return stateMatchers.build();
    }

    /**
     * Adds one TO_SIGN matcher for each status lying strictly between the dictated and
     * report-available statuses in the transition sequence.
     */
    private static ImmutableList<WorklistOrderStateMatcher> createToSignOrderStateMatchers(
            Hl7OrderStatusConfig config) {
        Builder<WorklistOrderStateMatcher> toSignStateMatchers = ImmutableList.<WorklistOrderStateMatcher>builder();
        for (String reportReadyToSign : extractReadyToSignStatuses(config)) {
            toSignStateMatchers.add(new WorklistOrderStateMatcher(reportReadyToSign, TO_SIGN));
        }
        return toSignStateMatchers.build();
    }

    /**
     * Builds five matchers on the completed status. A "dictate-locked" tag with this user and
     * either no local state or a pending cancel gives READING. A local DICTATING state also gives
     * READING, whatever the tag. The same tag without a user gives READING_BY_OTHERS.
     */
    private static ImmutableList<WorklistOrderStateMatcher> createReadingStateMatchers(WorklistDataServiceUser user,
            Hl7OrderStatusConfig config, LocalOrderStateTracker localOrderStateTracker) {

        Builder<WorklistOrderStateMatcher> readingStateMatchers = ImmutableList.<WorklistOrderStateMatcher>builder();

        readingStateMatchers.add(new WorklistOrderStateMatcher(config.statusCompleted(), "dictate-locked", null, READING,
                localOrderStateTracker, user));
        readingStateMatchers.add(new WorklistOrderStateMatcher(config.statusCompleted(), "dictate-locked", CANCEL_PENDING,
                READING, localOrderStateTracker, user));

        readingStateMatchers
                .add(new WorklistOrderStateMatcher(config.statusCompleted(), null, DICTATING, READING, localOrderStateTracker));
        readingStateMatchers.add(new WorklistOrderStateMatcher(config.statusCompleted(), "dictate-locked", null, READING_BY_OTHERS,
                localOrderStateTracker));
        readingStateMatchers.add(new WorklistOrderStateMatcher(config.statusCompleted(), "dictate-locked", CANCEL_PENDING,
                READING_BY_OTHERS, localOrderStateTracker));
        return readingStateMatchers.build();
    }

    /**
     * Builds five matchers on the completed status. A local TRANSFERRING_DRAFT gives TRANSFERING
     * and a local PARKED gives PARKED. The "dictate-parked" tag with this user, or a local
     * LONG_TERM_PARKED with this user, gives LONG_TERM_PARKED. The tag without a user gives
     * LONG_TERM_PARKED_BY_OTHERS.
     */
    private static ImmutableList<WorklistOrderStateMatcher> createParkDictationStateMatchers(WorklistDataServiceUser user,
            Hl7OrderStatusConfig config, LocalOrderStateTracker localOrderStateTracker) {

        Builder<WorklistOrderStateMatcher> stateBuilder = ImmutableList.<WorklistOrderStateMatcher>builder();

        stateBuilder
                .add(new WorklistOrderStateMatcher(config.statusCompleted(), null, LocalState.TRANSFERRING_DRAFT,
                        TRANSFERING, localOrderStateTracker));
        stateBuilder
                .add(new WorklistOrderStateMatcher(config.statusCompleted(), null, LocalState.PARKED, PARKED,
                        localOrderStateTracker));
        stateBuilder.add(
                new WorklistOrderStateMatcher(config.statusCompleted(), "dictate-parked", null, LONG_TERM_PARKED,
                        localOrderStateTracker, user));
        stateBuilder
                .add(new WorklistOrderStateMatcher(config.statusCompleted(), null, LocalState.LONG_TERM_PARKED,
                        LONG_TERM_PARKED, localOrderStateTracker, user));
        stateBuilder.add(
                new WorklistOrderStateMatcher(config.statusCompleted(), "dictate-parked", LONG_TERM_PARKED_BY_OTHERS));
        return stateBuilder.build();
    }

    /**
     * Repeats the parking pattern for addenda over every post-dictating status, using the
     * ADDENDUM_ local states and the "addendum-parked" tag.
     */
    private static ImmutableList<WorklistOrderStateMatcher> createAddendumParkedStateMatchers(
            WorklistDataServiceUser user, Hl7OrderStatusConfig config, LocalOrderStateTracker localOrderStateTracker) {

        Builder<WorklistOrderStateMatcher> addendumParakedMatchers = ImmutableList.<WorklistOrderStateMatcher>builder();

        ImmutableSet<String> postDictatingStatuses = extractPostDictatingStatuses(config);

        addendumParakedMatchers.add(
                new WorklistOrderStateMatcher(postDictatingStatuses, null, LocalState.ADDENDUM_PARKED, true, PARKED,
                        localOrderStateTracker, null));
        addendumParakedMatchers.add(new WorklistOrderStateMatcher(postDictatingStatuses, null,
                LocalState.ADDENDUM_TRANSFERRING_DRAFT, true, TRANSFERING, localOrderStateTracker, null));
        addendumParakedMatchers.add(new WorklistOrderStateMatcher(postDictatingStatuses, "addendum-parked", null, true,
                LONG_TERM_PARKED, localOrderStateTracker, user));
        addendumParakedMatchers.add(new WorklistOrderStateMatcher(postDictatingStatuses, null,
                LocalState.ADDENDUM_LONG_TERM_PARKED, true, LONG_TERM_PARKED, localOrderStateTracker, null));
        addendumParakedMatchers.add(
                new WorklistOrderStateMatcher(postDictatingStatuses, "addendum-parked", LONG_TERM_PARKED_BY_OTHERS));
        return addendumParakedMatchers.build();
    }

    /**
     * An "addending" tag with this user, a local ADDENDING state, or the tag with a pending cancel
     * and this user all give READING. The tag without a user gives READING_BY_OTHERS. Each of
     * these covers every post-dictating status.
     */
    private static ImmutableList<WorklistOrderStateMatcher> createAddendingStateMatchers(WorklistDataServiceUser user,
            Hl7OrderStatusConfig config, LocalOrderStateTracker localOrderStateTracker) {
        Builder<WorklistOrderStateMatcher> addendingStateMatchers = ImmutableList.<WorklistOrderStateMatcher>builder();
        ImmutableSet<String> postDictatingStatuses = extractPostDictatingStatuses(config);
        addendingStateMatchers.add(new WorklistOrderStateMatcher(postDictatingStatuses, "addending", null, true, READING,
                localOrderStateTracker, user));
        addendingStateMatchers
                .add(new WorklistOrderStateMatcher(postDictatingStatuses, null, ADDENDING, true, READING,
                        localOrderStateTracker, null));
        addendingStateMatchers.add(new WorklistOrderStateMatcher(postDictatingStatuses, "addending", CANCEL_PENDING, true,
                READING, localOrderStateTracker, user));
        addendingStateMatchers
                .add(new WorklistOrderStateMatcher(postDictatingStatuses, "addending", READING_BY_OTHERS));
        return addendingStateMatchers.build();
    }

    /**
     * Returns the dictated status and every status after it in the sequence. For example, [A, D,
     * X, R] with D as the dictated status yields {D, X, R}. ImmutableSet keeps the first-seen
     * order and drops repeats.
     */
    @VisibleForTesting
    static ImmutableSet<String> extractPostDictatingStatuses(Hl7OrderStatusConfig config) {
        List<String> transitionSequence = config.getTransitionSequence();
        int statusIndex = getDictatedStatusIndex(config, transitionSequence);
        return ImmutableSet.<String>copyOf(transitionSequence.subList(statusIndex, transitionSequence.size()));
    }

    /**
     * Returns the statuses after dictated and before report available, both ends excluded. For
     * example, with dictated at index 1 and report available at index 4, indexes 2 and 3 are
     * returned. Adjacent statuses give an empty set, and if report available comes before
     * dictated, subList throws.
     */
    @VisibleForTesting
    static ImmutableSet<String> extractReadyToSignStatuses(Hl7OrderStatusConfig config) {
        List<String> transitionSequence = config.getTransitionSequence();
        int statusIndex = getDictatedStatusIndex(config, transitionSequence);

        int readyToSignIndex = getStatusIndex(config.statusReportAvailable(), "report available", transitionSequence);

        return ImmutableSet.<String>copyOf(transitionSequence.subList(statusIndex + 1, readyToSignIndex));
    }

    private static int getDictatedStatusIndex(Hl7OrderStatusConfig config, List<String> transitionSequence) {
        int statusIndex = getStatusIndex(config.statusDictated(), "dictated", transitionSequence);
        return statusIndex;
    }

    /**
     * Uses the first occurrence in the sequence. The state argument only labels the exception
     * message.
     */
    private static int getStatusIndex(String statusDictated, String state, List<String> transitionSequence) {
        int statusIndex = transitionSequence.indexOf(statusDictated);
        if (statusIndex != -1) {
            return statusIndex;
        }
        throw new IllegalStateException(
                "The transition sequence should contain the " + state + "[" + statusDictated + "]");
    }
}
