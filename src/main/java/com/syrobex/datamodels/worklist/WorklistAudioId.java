package com.syrobex.datamodels.worklist;

/**
 * Identifies a stored dictation audio file. Implementations compare by value.
 */
public interface WorklistAudioId {
}
