/*
 * What the template matching screen offers its background tasks and actions: closing it, reaching
 * its dialog, overlaying a component, and getting the saving and loading progress panels.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import GuiUtilities.Util.EnhancedDialog;

import com.syrobex.lib.guiutilities.progress.TransparentProgressPanel;

import javax.swing.JComponent;

/**
 * The template matching screen, as its background tasks and actions see it.
 */
public interface ManageTemplateMatchingScreen {

    void close();

    EnhancedDialog getDialog();

    /**
     * Shows or hides the component over the whole screen, blocking its input while shown.
     */
    void setGlassPaneEnabled(JComponent component, boolean isVisible);

    TransparentProgressPanel getSavingProgressPanel();

    TransparentProgressPanel getLoadingProgressPanel();
}
