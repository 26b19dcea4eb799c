/*
 * Puts mixer enumeration and lookup by mixer info behind an interface that other code can
 * implement.
 */
package com.syrobex.lib.desktoputilities.audio;

import javax.sound.sampled.Mixer;

/**
 * The mixer lookups of the audio system.
 */
interface AudioSystemWrapper {

    Mixer.Info[] getMixerInfo();

    Mixer getMixer(Mixer.Info mixerInfo);
}
