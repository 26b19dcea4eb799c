/*
 * A named SR template giving its top-level rows and lookup of any row by number.
 */
package com.syrobex.datamodels.dicom.sr.template;

import java.util.List;

public interface SrTemplate {

    String getId();

    String getName();

    List<? extends ItemDescription> getItemDescriptions();

    ItemDescription getItemDescription(int templateRow);
}
