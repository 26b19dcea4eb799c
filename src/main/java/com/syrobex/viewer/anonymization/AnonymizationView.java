/*
 * Dialog operations the anonymization actor drives: confirmation, search results, errors and
 * dismissal. Some of these calls receive the actor as an ActorRef.
 */
package com.syrobex.viewer.anonymization;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.awt.Window;

interface AnonymizationView {

    void showConfirmation(ActorRef actor, StudyKeySet anonymizer, Window dialogOwner);

    void dismiss();

    Window getWindow();

    void showSearchResults(AnonymizationRequest request);

    void showError(ActorRef actor, Throwable cause);

    void hideDialog();

}
