/*
 * Checks that DictationSystemUtilities builds the lock warnings, lock error bodies and lock error
 * titles from the bundle texts, with the user name or order identifier put in place, by comparing
 * each built string with its full expected wording.
 */
package com.syrobex.rwl.dictation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DictationLockMessagesTest {

    @Test
    void lockWarningsAreBuiltFromTheBundleTexts() {
        assertEquals("This order cannot be dictated because it is saved as draft by user1.",
                DictationSystemUtilities.buildWarningMessage("user1", "dictate-parked"));
        // With "no owner" and an empty second argument, the expected text names no user and uses
        // the generic locked-or-reserved wording.
        assertEquals("This order cannot be dictated because it is locked or reserved.",
                DictationSystemUtilities.buildWarningMessage("no owner", ""));
        assertEquals("This order is reserved by another user.\nOwner of the reservation: user1",
                DictationSystemUtilities.buildLockingErrorMessageFromDetectedMessageOnly("user1",
                        DictationLockErrorTypeInfo.RESERVED));
        assertEquals("Warning: Reservation detected for A1",
                DictationSystemUtilities.buildLockingErrorMessageTitle(DictationLockErrorTypeInfo.RESERVED, "A1"));
    }
}
