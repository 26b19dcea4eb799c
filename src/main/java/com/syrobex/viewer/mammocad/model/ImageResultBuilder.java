/*
 * Accumulates findings and composite features for one rendering intent, then builds an
 * ImageResult; entries keep call order and nulls are not filtered.
 */
package com.syrobex.viewer.mammocad.model;

import java.util.ArrayList;
import java.util.List;

public class ImageResultBuilder
{
  private RenderingIntent renderingIntent;

  private final List<ImageFinding> findings = new ArrayList<ImageFinding>();

  private final List<CompositeFeature> compositeFeatures = new ArrayList<CompositeFeature>();

  public void setRenderingIntent(final RenderingIntent renderingIntent)
  {
    this.renderingIntent = renderingIntent;
  }

  public void addFinding(final ImageFinding finding)
  {
    findings.add(finding);
  }

  public void addCompositeFeature(final CompositeFeature compositeFeature)
  {
    compositeFeatures.add(compositeFeature);
  }

  /**
   * Passes the builder's own lists, so adds made after build() still change what a later build()
   * receives.
   */
  public ImageResult build()
  {
    return new ImageResult(renderingIntent, findings, compositeFeatures);
  }
}
