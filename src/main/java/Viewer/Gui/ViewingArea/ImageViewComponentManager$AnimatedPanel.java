package Viewer.Gui.ViewingArea;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * While animating, paints a snapshot of its children shifted by progress instead of painting them
 * live.
 */
class ImageViewComponentManager$AnimatedPanel extends JPanel
{

    /**
     * The edge the details slide in from.
     */
    enum AnimationType
    {
        FROM_BOTTOM,
        FROM_TOP,
        FROM_RIGHT,
        FROM_LEFT;
    }

    private final ImageViewComponentManager$AnimatedPanel.AnimationType animationType;

    private boolean animating;

    private Timer animationTimer;

    private BufferedImage bufImg;

    private AffineTransform transform = new AffineTransform();

    float progress = 0;

    private boolean forward = true;

    private Runnable onComplete = null;

    public ImageViewComponentManager$AnimatedPanel(LayoutManager layout,
        ImageViewComponentManager$AnimatedPanel.AnimationType animationType)
    {
        super(layout, true);
        animating = false;
        this.animationType = animationType;
    }

    /**
     * A running animation restarts from its start value. The pending onComplete is replaced
     * without being run.
     */
    public void startAnimation(boolean forward, Runnable onComplete)
    {
        if (animationTimer == null)
        {
            createTimer();
        }
        animationTimer.stop();

        prepareAnimation(forward, onComplete);

        animationTimer.start();
    }

    private void prepareAnimation(boolean forward, Runnable onComplete)
    {
        animating = true;

        this.forward = forward;
        // Forward goes 0 to 1, backward 1 to 0.
        this.progress =
            forward ?
                0 :
                1;

        this.setVisible(true);
        this.onComplete = onComplete;
    }

    private void createTimer()
    {
        animationTimer = new Timer(0, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // Each tick repaints the parent, not this panel.
                progress = nextProgress();

                checkAnimationEnd();

                Container parent = getParent();
                if (parent != null)
                    parent.repaint();
            }
        });
        animationTimer.setRepeats(true);
        // 0.05 per 15 ms tick: about 20 ticks, roughly 300 ms per run.
        animationTimer.setDelay(15);
    }

    final float nextProgress()
    {
        if (forward)
            return (progress + 0.05f);

        return progress - 0.05f;
    }

    final void checkAnimationEnd()
    {

        // Ends only once progress leaves [0, 1]. The repaint after this tick is already painted
        // live because animating is false.
        if ((progress > 1) || (progress < 0))
        {
            animationTimer.stop();
            if (onComplete != null)
                onComplete.run();
            onComplete = null;
            animating = false;
        }
    }

    @Override
    public void paint(Graphics g)
    {
        if (!animating)
        {
            super.paint(g);
            return;
        }

        // A new snapshot is taken only when the size changes. At the same size, the image from an
        // earlier run is reused.
        if ((bufImg == null) ||
            (bufImg.getWidth() != getWidth()) ||
            (bufImg.getHeight() != getHeight()))
        {
            captureSnapshot();
        }

        // Painted live when no snapshot exists: no graphics configuration or a zero size.
        if (bufImg == null)
        {
            super.paint(g);
            return;
        }

        updateTransform();

        Graphics2D g2 = (Graphics2D) g;
        g2.drawImage(bufImg, transform, null);
        g2.dispose();
    }

    private void updateTransform()
    {
        transform.setToIdentity();
        if (animationType == ImageViewComponentManager$AnimatedPanel.AnimationType.FROM_BOTTOM)
        {
            translateFromBottom(transform, progress, this);
        }
        else if (animationType == ImageViewComponentManager$AnimatedPanel.AnimationType.FROM_TOP)
        {
            translateFromTop(transform, progress, this);
        }
        else if (animationType == ImageViewComponentManager$AnimatedPanel.AnimationType.FROM_RIGHT)
        {
            translateFromRight(transform, progress, this);
        }
        else if (animationType == ImageViewComponentManager$AnimatedPanel.AnimationType.FROM_LEFT)
        {
            translateFromLeft(transform, progress, this);
        }
    }

    private void captureSnapshot()
    {
        if ((this.getGraphicsConfiguration() == null) ||
            (this.getWidth() <= 0) ||
            (this.getHeight() <= 0))
        {
            return;
        }

        bufImg = this.getGraphicsConfiguration().createCompatibleImage(
            this.getWidth(), this.getHeight(), Transparency.TRANSLUCENT);
        // super.paint is JComponent's, so this does not re-enter the animated paint.
        super.paint(bufImg.getGraphics());
        bufImg.getGraphics().dispose();
    }

    private static AffineTransform translateFromRight(AffineTransform af, float progress,
        JPanel container)
    {
        // Width 200, progress 0.25 gives x offset 150. Progress 1 gives 0.
        af.setToTranslation(container.getWidth() - (container.getWidth() * progress), 0);
        return af;
    }

    private static AffineTransform translateFromLeft(AffineTransform af, float progress,
        JPanel container)
    {
        // Starts a full width to the left and ends at 0.
        af.setToTranslation(-container.getWidth() + (container.getWidth() * progress), 0);
        return af;
    }

    private static AffineTransform translateFromBottom(AffineTransform af, float progress,
        JPanel container)
    {
        // Height 100, progress 0.5 gives 50 px down.
        af.setToTranslation(0, container.getHeight() - (container.getHeight() * progress));
        return af;
    }

    private static AffineTransform translateFromTop(AffineTransform af, float progress,
        JPanel container)
    {
        af.setToTranslation(0, -container.getHeight() + (container.getHeight() * progress));
        return af;
    }
}
