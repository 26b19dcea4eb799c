/*
 * Empty message that UploadTask sends when it finishes, moving the actor from uploadingFiles to
 * closed.
 */
package com.syrobex.viewer.screencapture.reviewer;

class UploadCompleteEvent {}
