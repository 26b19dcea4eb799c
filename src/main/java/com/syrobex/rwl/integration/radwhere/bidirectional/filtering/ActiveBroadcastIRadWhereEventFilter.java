package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.google.common.collect.Sets;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities;

import java.util.Set;
import java.util.stream.Collectors;

/**
 * The goal of this class if to ignore the events from PowerScribe360 that were initiated by an IV call.
 *
 * However, not all events from PowerScribe360 are initiated by an IV call. Some of them are manual action
 * that the user took "directly" on PowerScribe360. E.g. Closing the report instead of using IV close command.
 */
class ActiveBroadcastIRadWhereEventFilter implements InternalRadWhereEventFilter {

    private RadWhereEventCache mEventsToIgnore = new RadWhereEventCache();

    @Override
    public void registerEvent(RadWhereEvent event) {
        mEventsToIgnore.add(event);
    }

    @Override
    public boolean shouldIgnoreEvent(RadWhereEvent event) {
        // Not all events from PS360 are initiated by IV.
        // We remove first and then we figure out why...
        boolean exactMatchRemove = mEventsToIgnore.exactMatchRemove(event);
        if (exactMatchRemove) { /* NOSONAR */
            // We found an exact match. We successfully ignored the event and our cache looks good.
            return exactMatchRemove;

        } else {
            // Returns false only when nothing cached partially matches, so the event is not
            // ignored.
            return mEventsToIgnore.partialMatchRemove(event);
        }
    }

    static class RadWhereEventCache {
        /**
         * Being a set, registering an equal event twice keeps one entry, so only one matching echo
         * is ignored.
         */
        private Set<RadWhereEvent> mEventsToIgnore = Sets.newHashSet();

        /**
         * Exact match the event and remove it from the set of events to ignore if found.
         */
        public boolean exactMatchRemove(RadWhereEvent event) {
            return mEventsToIgnore.remove(event);
        }

        /**
         * Add this event to the list of events to ignore.
         *
         * But remove all events that already have a partial match with this event from the list. They are unnecessary and
         * will clutter our cache.
         */
        public void add(RadWhereEvent event) {
            // Earlier entries that partially match the new event are dropped before it is added.
            // This keeps stale near-duplicates from absorbing later unrelated events.
            Set<RadWhereEvent> matchingEvents = findPartiallyMatchingEvents(event);
            if (!matchingEvents.isEmpty()) {
                mEventsToIgnore.removeAll(matchingEvents);
            }

            mEventsToIgnore.add(event);
        }

        /**
         * We failed to find an exact match for the event, but failing is ok.
         *
         * But finding more than one partial match is a red flag. Remove all the partial matches and log info.
         */
        public boolean partialMatchRemove(RadWhereEvent event) {
            Set<RadWhereEvent> partialMatches = findPartiallyMatchingEvents(event);
            if (partialMatches.isEmpty()) {
                return false;

            } else if (partialMatches.size() == 1) {
                BiDirectionalRadWhereUtilities.printWarning(
                        "BroadcastIRadWhere filtering : Could only partially match the event." + " Does powerscribe have links we don't know about? If that is the case, then this is expected.");
                // The single match is removed and true is returned, so the event is ignored even
                // though it differs from what was registered.
                return mEventsToIgnore.remove(partialMatches.iterator().next());

            } else {
                return handleUnexpectedMultiplePartialMatches(event, partialMatches);
            }
        }

        private boolean handleUnexpectedMultiplePartialMatches(RadWhereEvent event, Set<RadWhereEvent> partialMatches) {
            BiDirectionalRadWhereUtilities.printWarning("BroadcastIRadWhere filtering : more than 1 event partially matches. This is unexpected."
                    + " received event : [" + event + "] matched events " + partialMatches);
            BiDirectionalRadWhereUtilities.printWarning("BroadcastIRadWhere filtering : will ignore received event and remove all matching events.");
            // Every element of partialMatches was taken from the cache, so removeAll returns true
            // here and the received event is ignored.
            return mEventsToIgnore.removeAll(partialMatches);
        }

        /**
         * Returns the set of events currently in the cache needing to be ignored that contains a partial match of this event.
         */
        private Set<RadWhereEvent> findPartiallyMatchingEvents(RadWhereEvent event) {
            // Linear scan of the whole cache, run on every add and on every exact-match miss.
            return mEventsToIgnore.stream()
                    .filter(eventToIgnore -> eventToIgnore.isPartiallyMatching(event))
                    .collect(Collectors.toSet());
        }
    }
}
