/*
 * Strategy that decides what one SpeechMike button event does. The boolean result lets a wrapping
 * mapping report events it declined.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.rwl.integration.multimethodreporting.external.SpeechMikeButtonEvent;

/**
 * Handles a SpeechMike button event; returns false when it is left for others to handle.
 */
public interface SpeechMikeButtonMapping {

    boolean handle(SpeechMikeButtonEvent event);
}
