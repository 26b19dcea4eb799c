/*
 * Empty marker event published when a critical stat notification is cleared.
 */
package com.syrobex.lib.desktoputilities.notification.event;

public class ClearCriticalStatStudyEvent {
}
