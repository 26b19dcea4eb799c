/*
 * Supplies an item's template name as both the sort key and the displayed cell value of a table
 * column, so sorting and display agree.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table.extractors;

import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;

/** An extractor for the Name of the template */
public class TemplateNameExtractor implements TemplateItemExtractor {
  /** {@inheritDoc} */
  @Override
  public Comparable<?> extractTemplateValue(final TemplateItem item) {
    return item.getTemplate().getName();
  }

  /** {@inheritDoc} */
  @Override
  public Object extractValue(final TemplateItem item) {
    return extractTemplateValue(item);
  }
}
