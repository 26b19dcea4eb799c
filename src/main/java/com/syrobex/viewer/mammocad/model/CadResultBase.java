/*
 * Common base for CAD results: a code sequence naming the kind of result, the rendering intent and
 * the producing algorithm. ImageFinding and CompositeFeature extend it and pass these straight up
 * from their constructors.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

public abstract class CadResultBase
{
  private final CodeSequence codeSequence;

  private final RenderingIntent renderingIntent;

  private final Algorithm algorithm;

  public CadResultBase(final CodeSequence codeSequence, final RenderingIntent renderingIntent, final Algorithm algorithm)
  {
    this.codeSequence = codeSequence;
    this.renderingIntent = renderingIntent;
    this.algorithm = algorithm;
  }

  public CodeSequence getCodeSequence()
  {
    return codeSequence;
  }

  public RenderingIntent getRenderingIntent()
  {
    return renderingIntent;
  }

  public Algorithm getAlgorithm()
  {
    return algorithm;
  }
}
