/*
 * Checks that an error recorded for the render thread is thrown by the next renderLast call and
 * then cleared, so that a second call paints without throwing. The renderer is built with null
 * arguments and never started, and the test sets its error field directly.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class FoviaAsyncVolumeRendererTest {

    @Test
    void aFailedRenderIsReportedOnceAndLaterPaintsGoOn() throws Exception {
        FoviaAsyncVolumeRenderer renderer = new FoviaAsyncVolumeRenderer(null, null);
        Graphics2D g = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB).createGraphics();
        // What the render thread records when one render fails but the renderer stays valid.
        renderer.mRenderException = new VolumeRenderingException("one render failed", true, null);

        assertThrows(VolumeRenderingException.class, () -> renderer.renderLast(g, new Dimension(16, 16), false));
        // This call has no assertion: the test fails only if it throws the recorded error a second
        // time.
        renderer.renderLast(g, new Dimension(16, 16), false);
    }
}
