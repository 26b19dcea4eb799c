/*
 * Ranks report lifecycle states by their position in one fixed sequence, from DICTATABLE to
 * ADDENDING_PARKED, and exposes subsets of lock, parked and active addendum states. Comparisons
 * accept either State values or state names, and both reduce to comparing indexes in that
 * sequence.
 */
package com.syrobex.datamodels.worklistcommon;

import static com.syrobex.datamodels.worklistcommon.State.*;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

public class StateUtilities {

    /**
     * Position in this list is the rank used by every comparison, so reordering it changes every
     * comparison result.
     */
    private static final List<State> STATES = ImmutableList.of(
            DICTATABLE,
            DICTATE_RESERVED,
            DICTATING,
            DICTATE_PARKED,
            DICTATED,
            TRANSCRIBABLE,
            TRANSCRIBE_RESERVED,
            TRANSCRIBING,
            TRANSCRIBED,
            ADDENDING,
            ADDENDING_PARKED);

    public static final List<State> LOCK_STATES = ImmutableList.of(
            DICTATE_RESERVED,
            DICTATING,
            DICTATE_PARKED,
            TRANSCRIBE_RESERVED,
            TRANSCRIBING);

    public static final List<State> PARKED_STATES = ImmutableList.of(
            DICTATE_PARKED,
            ADDENDING_PARKED);

    public static final List<State> ACTIVE_ADDENDUM_STATES = Lists.newArrayList(ADDENDING, ADDENDING_PARKED);

    /**
     * A state absent from STATES gets index -1 and therefore ranks before DICTATABLE.
     */
    public static int compareStates(final State state1, final State state2) {
        return new Integer(STATES.indexOf(state1)).compareTo(new Integer(STATES.indexOf(state2)));
    }

    /**
     * Names are matched to positions, so the name of DICTATING compared with the name of
     * TRANSCRIBED compares 2 with 8 and gives a negative result.
     */
    public static int compareStates(final String state1, final String state2) {
        return Integer.valueOf(findIndex(state1)).compareTo(Integer.valueOf(findIndex(state2)));
    }

    /**
     * Linear scan that needs an exact match on getStateName; an unknown name or null returns -1,
     * which ranks before every known state.
     */
    private static int findIndex(final String state) {
        for (int i = 0; i < STATES.size(); ++i) {
            if (STATES.get(i).getStateName().equals(state)) {
                return i;
            }
        }
        return -1;
    }

}
