/*
 * Holds the rendering intent, algorithm and location shared by the finding builders; each subclass
 * passes these three, still null if never set, into the constructor it calls from build().
 */
package com.syrobex.viewer.mammocad.model;

public abstract class AbstractFindingBuilder
{
  protected RenderingIntent renderingIntent;

  protected Algorithm algorithm;

  protected FindingLocation location;

  public void setRenderingIntent(final RenderingIntent renderingIntent)
  {
    this.renderingIntent = renderingIntent;
  }

  public void setAlgorithm(final Algorithm algorithm)
  {
    this.algorithm = algorithm;
  }

  public void setLocation(final FindingLocation location)
  {
    this.location = location;
  }
}
