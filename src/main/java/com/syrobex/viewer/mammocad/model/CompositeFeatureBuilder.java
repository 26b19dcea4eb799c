/*
 * Collects a code, rendering intent, algorithm and findings in call order, then builds a
 * CompositeFeature from them. Unlike the finding builders it holds no location, matching
 * CompositeFeature.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.ArrayList;
import java.util.List;

public class CompositeFeatureBuilder
{
  private CodeSequence code;

  private RenderingIntent renderingIntent;

  private Algorithm algorithm;

  private final List<ImageFinding> findings = new ArrayList<ImageFinding>();

  public void setCode(final CodeSequence code)
  {
    this.code = code;
  }

  public void setRenderingIntent(final RenderingIntent renderingIntent)
  {
    this.renderingIntent = renderingIntent;
  }

  public void setAlgorithm(final Algorithm algorithm)
  {
    this.algorithm = algorithm;
  }

  /**
   * Null findings are appended as given.
   */
  public void addFinding(final ImageFinding finding)
  {
    findings.add(finding);
  }

  public CompositeFeature build()
  {
    return new CompositeFeature(code, renderingIntent, algorithm, findings);
  }
}
