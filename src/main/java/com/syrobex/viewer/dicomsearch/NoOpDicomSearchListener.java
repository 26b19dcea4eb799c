/*
 * Listener that keeps every empty default callback; DicomSearchListener.NO_OP uses it.
 */
package com.syrobex.viewer.dicomsearch;

final class NoOpDicomSearchListener implements DicomSearchListener {}
