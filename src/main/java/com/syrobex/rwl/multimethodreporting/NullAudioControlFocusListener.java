package com.syrobex.rwl.multimethodreporting;

import com.syrobex.lib.desktoputilities.audio.ui.AudioControlFocusListener;

/**
 * For audio controls whose streamer state is made active by other means: focus changes are ignored.
 */
public class NullAudioControlFocusListener implements AudioControlFocusListener {
}
