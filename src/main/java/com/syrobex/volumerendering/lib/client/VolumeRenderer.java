/*
 * Interface for drawing a volume into a Graphics2D at a given size. A renderer either draws at
 * once (renderNow) or takes a request to render later (renderRequest), in interactive or final
 * quality. Volume data, a listener for asynchronous images, and screen-to-world lookups are also
 * set or asked for through it. Behaviour belongs to implementations.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.IOException;

public interface VolumeRenderer {

    void renderNowFinal(Graphics2D g, VolumeRenderParameters parameters, Dimension size)
            throws VolumeRenderingException;

    void renderNowInteractive(Graphics2D g, VolumeRenderParameters parameters, Dimension size)
            throws VolumeRenderingException;

    void renderRequestInteractive(VolumeRenderParameters parameters, Dimension size) throws VolumeRenderingException;

    void renderRequestFinal(VolumeRenderParameters parameters, Dimension size) throws VolumeRenderingException;

    /**
     * Draws again using the last parameters, and returns those parameters so the caller can see
     * what was used.
     */
    VolumeRenderParameters renderLast(Graphics2D g, Dimension size, boolean finalRender)
            throws VolumeRenderingException;

    void changeVolumeDataContext(VolumeDataContext volumeDataContext);

    void setImageRenderListener(ImageAsyncRenderListener renderListener);

    void dispose() throws IOException;

    void close() throws IOException;

    /**
     * The first overload returns the coordinate directly; the second reports it through the given
     * CallListener.
     */
    Coordinate4D getWorldCoordinate(Point2D point);

    void getWorldCoordinate(Point2D point, CallListener<?> callListener);

    boolean isSynchronousRenderer();

    /**
     * Tells if the renderer has been modified since the last time it has
     * rendered.
     * 
     * @return True if the renderer has been modified, false otherwise.
     */
    boolean isModified();

}
