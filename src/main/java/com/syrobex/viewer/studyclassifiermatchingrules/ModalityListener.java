package com.syrobex.viewer.studyclassifiermatchingrules;

import Viewer.Util.LogicalModality;

/**
 * Receives the new modality whenever ModalitySelector's selection changes.
 */
public interface ModalityListener {
	void onModalityChanged (LogicalModality modality);
}
