/*
 * Declares one method that maps an elapsed time in seconds to a scrub unit in seconds.
 */
package com.syrobex.lib.desktoputilities.audio;

public interface ScrubUnitProvider {
    double getScrubUnitInSeconds(double elapsedSeconds);
}
