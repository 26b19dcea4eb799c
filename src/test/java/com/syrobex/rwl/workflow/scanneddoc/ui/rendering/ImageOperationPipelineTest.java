/*
 * Checks that the image-operation pipeline folds repeated rotations and inversions together before
 * they are applied. Each test adds operations one at a time, renders a two-pixel page through a
 * transformer built from the pipeline's current operation list, and compares both the number of
 * stored operations and the pixels that come out. The assertions on list size only hold because
 * the pipeline merges turns into one net rotation and cancels a pair of inversions.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation.RenderingQuality;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationUtilities.RotateMode;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageOperationPipelineTest {

    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    /**
     * A 2 x 1 page: red on the left, blue on the right.
     */
    private static BufferedImage createPage() {
        // Two different colours make the direction of a turn visible, since a uniform page would
        // look the same after any rotation.
        BufferedImage page = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        page.setRGB(0, 0, RED);
        page.setRGB(1, 0, BLUE);
        return page;
    }

    private static BufferedImage render(ImageOperationPipeline pipeline, BufferedImage page) {
        // A new transformer is built on every call, so the result always reflects the pipeline's
        // list at the moment of rendering.
        return new CompoundImageOperationTransformer(pipeline.getOperationsList(), RenderingQuality.Fast)
                .transformImage(page);
    }

    @Test
    void rotatingAPageTurnsItAndTheTurnsAddUp() {
        ImageOperationPipeline pipeline = new ImageOperationPipeline();

        pipeline.addRotation(ImageOperationUtilities.createRotateOperation(RotateMode.CLOCKWISE));
        BufferedImage quarterTurn = render(pipeline, createPage());
        // The left pixel goes to the top: a 2 x 1 page becomes 1 x 2.
        assertEquals(1, quarterTurn.getWidth());
        assertEquals(2, quarterTurn.getHeight());
        assertEquals(RED, quarterTurn.getRGB(0, 0));
        assertEquals(BLUE, quarterTurn.getRGB(0, 1));

        pipeline.addRotation(ImageOperationUtilities.createRotateOperation(RotateMode.CLOCKWISE));
        // Two quarter turns are kept as one half turn.
        assertEquals(1, pipeline.getOperationsList().size());
        // A half turn keeps the 2 x 1 shape and swaps the ends, so red moves from x 0 to x 1.
        BufferedImage halfTurn = render(pipeline, createPage());
        assertEquals(BLUE, halfTurn.getRGB(0, 0));
        assertEquals(RED, halfTurn.getRGB(1, 0));

        // Two counter-clockwise quarter turns take back the stored half turn, giving 180 - 90 - 90
        // = 0 degrees.
        pipeline.addRotation(ImageOperationUtilities.createRotateOperation(RotateMode.COUNTER_CLOCKWISE));
        pipeline.addRotation(ImageOperationUtilities.createRotateOperation(RotateMode.COUNTER_CLOCKWISE));
        // Back where it started: nothing is left to apply.
        assertTrue(pipeline.getOperationsList().isEmpty());
        BufferedImage page = createPage();
        // An empty operation list makes the transformer hand back the very same image object
        // rather than a new one.
        assertSame(page, render(pipeline, page));
    }

    @Test
    void invertingTwiceGivesTheOriginalColoursBack() {
        ImageOperationPipeline pipeline = new ImageOperationPipeline();

        pipeline.addInvert(new InvertImageOperation());
        // getRGB on an RGB image always reports alpha as FF, so only the colour bits flip: red
        // FF0000 becomes 00FFFF.
        assertEquals(0xFF00FFFF, render(pipeline, createPage()).getRGB(0, 0));

        pipeline.addInvert(new InvertImageOperation());
        // The second inversion cancels the first, so the pipeline stores nothing at all instead of
        // two operations.
        assertTrue(pipeline.getOperationsList().isEmpty());
    }
}
