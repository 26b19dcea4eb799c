/*
 * Maps each CadReportImage to its referenced image, giving the key CadReport indexes analyses by.
 */
package com.syrobex.viewer.mammocad.model;

import org.apache.commons.collections.Transformer;

final class CadReportKeyTransformer implements Transformer
{
  @Override
  public Object transform(final Object input)
  {
    return ((CadReportImage) input).getReferencedImage();
  }
}
