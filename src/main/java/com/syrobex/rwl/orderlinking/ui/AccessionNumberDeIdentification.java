/*
 * Holds two alternative panels for accession numbers, the real ones and a fixed "anonymized"
 * value, plus a flag that chooses which one getComponent returns. setDeIdentify only flips the
 * flag, so callers must fetch the component again and re-add it before the change shows. The
 * one-argument constructor uses an empty panel as the real one.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationable;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;

import java.awt.Component;

import javax.swing.JPanel;

class AccessionNumberDeIdentification implements DeIdentificationable
{
    private final JPanel mDisplayedAccessionNumbers;
    private final JPanel mDeIdentifiedAccessionNumber;
    private boolean mDeIdentified = false;

    public AccessionNumberDeIdentification(JPanel displayedAccessionNumbers, boolean deIdentify)
    {
        mDeIdentifiedAccessionNumber = KeyValuePanelFactory.buildKeyValuePanel("", "anonymized", true);
        mDisplayedAccessionNumbers = displayedAccessionNumbers;
        mDeIdentified = deIdentify;
    }

    public AccessionNumberDeIdentification(boolean deIdentify)
    {
        this(new JPanel(), deIdentify);
    }

    public Component getComponent()
    {
        if (mDeIdentified)
        {
            return mDeIdentifiedAccessionNumber;
        }
        else
        {
            return mDisplayedAccessionNumbers;
        }
    }

    @Override
    public void setDeIdentify(boolean enable)
    {
        mDeIdentified = enable;
    }

}
