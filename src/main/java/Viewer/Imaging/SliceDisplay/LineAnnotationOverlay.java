package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.imaging.transform.BoundedLine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Overlay which draws a line and associated text (at a fixed distance from the line ends.)
 */
public class LineAnnotationOverlay implements OverlayBounds {
    
    private static final float baseScale = 1.0f;
    
    private static final Color highlightColor = Color.ORANGE;
    
    private static final double unitScale = 1.0;
    private static final double marginScale = 2.0;    
    private static final double horizontalGap = 0.2;
    private static final double verticalGap = 0.3;
    private static final double defaultTextSize = 20.0;        
    private static final double epsilon = 1e-6;
    
    //last drawn line and text
    private BoundedLine lastDrawnLine = null;
    private String lastDrawnText = null;
    
    /** the line shown by the overlay. user can adjust this. */
    private BoundedLine line = null;

    /** the text shown by the overlay.  user can adjust this */
    private String text = null;
    
    /** if false, the line is drawn as solid, otherwise dashed */
    private boolean dashed = false;
    
    /** bounding rectangle around a single text character (launch pad for the label text)   */
    private Rectangle2D charBounds = null;
    
    public void setLine(BoundedLine line) {
        this.line = line;
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
    public void setDashed(boolean dashed) {
        this.dashed = dashed;
    }

    // Graphics2D methods    
    
    @Override
    public void paintOverlay(Graphics2D g2d, SliceViewContext mapper) {
        // Cleared before any early return, so a paint that draws nothing leaves getBounds
        // returning null and getState treating the line as undrawn.
        lastDrawnLine = null;
        lastDrawnText = null;
        if (line == null) {
            return;
        }
        Point2D p1 = mapper.worldToScreen(line.getStart());
        Point2D p2 = mapper.worldToScreen(line.getEnd());
        // Skipped only when both ends lie beyond the same edge; a line that crosses a corner
        // outside the panel is still drawn.
        if (isOffScreen(p1, p2, mapper)) {
            return;
        }        
        ScaleFactor sf = ScaleFactor.getRenderingHint(g2d);
        g2d.setPaint(highlightColor);
        // The previous stroke is kept so it can be restored after drawing, leaving later painters
        // on this Graphics2D unaffected.
        Stroke oldStroke = g2d.getStroke();
        Stroke newStroke = dashed ? dashedStroke(sf) : solidStroke(sf);
        g2d.setStroke(newStroke);
        // This local shadows the line field; the field is read again below as this.line.
        Line2D line = new Line2D.Double(p1, p2);
        g2d.draw(line);        
        // The text must be set whenever the line is, since Graphics2D.drawString rejects a null
        // string.
        drawLabel(g2d, text, p1, p2, mapper); 
        g2d.setStroke(oldStroke);
        // Remembered so getBounds and getState refer to what is actually on screen, not to later
        // edits.
        this.lastDrawnLine = this.line;
        this.lastDrawnText = this.text;
    }    
  
    /**
     * Detects trivial cases of invisible lines. This method is called before trying to draw the line,
     * as an optimization.
     * 
     * @param a screen start point
     * @param b screen end point
     * @return true if a and b are both beyond any one of the screen edges.
     */
    private boolean isOffScreen(Point2D a, Point2D b, SliceViewContext mapper) {
        Dimension dim = mapper.getPanelSize();
        double width = dim.getWidth();
        double height = dim.getHeight();
        // goes off the left edge
        if (a.getX() < 0 && b.getX() < 0) {
            return true;
        }
        // goes off the top edge
        if ( a.getY() < 0 && b.getY() < 0) {
            return true;
        }
        // goes off the right edge
        if (a.getX() >= width && b.getX() >= width) {
            return true;
        }
        // goes off the bottom edge
        if (a.getY() >= height && b.getY() >= height) {
            return true;
        }
        return false;
    }
    
    private void drawLabel(Graphics2D g2d, String text, Point2D p1, Point2D p2, SliceViewContext mapper) {
        // Refreshed from the current font on every paint; computeBounds also reads it, and falls
        // back to defaultTextSize until the first paint.
        updateCharBounds(g2d);
        Point2D pos = computeLabelPosition(p1, p2, mapper);
        g2d.drawString(text, (float)pos.getX(), (float)pos.getY());
    }
    
    /**
     * Finds point where label text (including the gap used when drawing the line markers)
     * can be safely drawn without the text being clipped. These coordinates correspond to the bottom
     * left pixel of the label text baseline before special translation (specifically here's where the "dx" is 
     * added.)
     */
    private Point2D computeLabelPosition(Point2D p1, Point2D p2, SliceViewContext mapper) {
        // Coordinates here are screen pixels, with y growing downward.
        Point2D u = unitDirection(p1, p2);
        Point2D pu = perpendicular(u);
        
        Dimension dim = mapper.getPanelSize();
        double width = dim.getWidth();
        double height = dim.getHeight();
        double dx = marginScale * charBounds.getWidth();  //horizontal margin width (for start/end x coord)
        double dy = marginScale * charBounds.getHeight(); //vertical margin width (for start/end y coord)
        
        // text won't fit on screen at all
        if (dx > width || dy > height) {
            // A position far outside the panel, so the text is drawn but not visible.
            return new Point2D.Double(-100, -100);
        }
        
        // Both stay at the end point and the line direction unless the end point falls inside a
        // margin.
        int s = 1; //sign (-1 or +1) of pu, used to compute the marker gap
        Point2D pdir = u;
        double x = p2.getX();
        double y = p2.getY();
        // step 1 - find initial position. The baseline gets put next to the end point first.
        if ((x < dx || x >= width-dx) || (y < dy || y >= height-dy)) { // end point is too close to an edge
            x = p1.getX();
            y = p1.getY();
            s = -1;
            // if there's any rightward component in the drawn line, the endpoint can be inside one of the 
            // left-right margins
            if (u.getX() != 0) {
                if (x < dx) {
                    x = dx;
                    y = edgeIntersection(p1, u, x, false);
                    pdir = pu;
                } else if (x >= width - dx) {
                    x = width-dx;
                    y = edgeIntersection(p1,u,x,false);
                    pdir = pu;
                }
            }
            // if there's any upward component in the drawn line, the beginning can be inside the
            // top or bottom margins
            if (u.getY() != 0) {
                if (y < dy) {
                    y = dy;
                    x = edgeIntersection(p1, u, y, true);
                    pdir = pu;
                } else if (y >= height - dy) {
                    y = height - dy;
                    x = edgeIntersection(p1,u,y,true);
                    pdir = pu;
                }
            }
        }

        // step 2 - apply the marker gap to move the baseline above the gap. For combinations with vertical or 
        // horizontal lines, the gap may be bigger than necessary, i.e. sqrt(2) in the limit 
        x = x + (s*pdir.getX()*unitScale - horizontalGap)*charBounds.getWidth();
        y = y + (s*pdir.getY()*unitScale + verticalGap)*charBounds.getHeight();
        return new Point2D.Double(x, y);
    }
    
    /**
     * Given u and a vertical or horizontal boundary at coordinate w, find the point on the straight line
     * through p (with direction u) which crosses it.
     * <p>
     * If u has no component across the boundary, p's other coordinate is returned unchanged.
     * 
     * @param col true => the boundary is horizontal, i.e. w is the vertical coordinate of the line position 
     * and the method solves for the horizontal component, otherwise w is the horizontal coordinate and the
     * method solves for the vertical component.
     * @return the other coordinate of the point where the straight line p+tu crosses coordinate = w.
     */
    private double edgeIntersection(Point2D p, Point2D u, double w, boolean col) {
        double a, b, c, d;
        if (col) {
            a = p.getY();
            b = p.getX();
            c = u.getY();
            d = u.getX();
        } else {
            a = p.getX();
            b = p.getY();
            c = u.getX();
            d = u.getY();
        }
        // With no component across the boundary, the line never meets it, so the other coordinate
        // is kept and no division by zero occurs.
        if (c == 0.0) {
            return b;
        }
        return b + ((w-a)*d/c);
    }

    /**
     * A zero-length line yields (0,0) rather than dividing by zero.
     */
    private Point2D unitDirection(Point2D p1, Point2D p2) {
        double x = p2.getX() - p1.getX();
        double y = p2.getY() - p1.getY(); 
        double d = Math.sqrt(x*x + y*y);
        if (d > 0) {
            x = x/d;
            y = y/d;
        }
        return new Point2D.Double(x, y);
    }
    
    /**
     * Rotates by 90 degrees: (x, y) becomes (-y, x).
     */
    private Point2D perpendicular(Point2D p){
        return new Point2D.Double(-1*p.getY(), p.getX());
    }
    
    private void updateCharBounds(Graphics2D g2d) {
        charBounds = g2d.getFont().getMaxCharBounds(g2d.getFontRenderContext());
    }
    
    // Stroke methods
    
    private BasicStroke solidStroke(ScaleFactor sf) {
        float miterLimit = 5.0f;
        float dash[] = {sf.scale(8f)};
        return new BasicStroke(scaledLineWidth(sf), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, miterLimit);        
    }
    
    private BasicStroke dashedStroke(ScaleFactor sf) {
        float miterLimit = 5.0f;
        // Two-element dash pattern: a short on segment followed by a long gap, both scaled for the
        // display.
        float dash[] = {sf.scale(2f), sf.scale(8f)};
        return new BasicStroke(scaledLineWidth(sf), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, miterLimit, dash, 3.0f);
    }
    
    /**
     * The line width is the base width of 1, passed through the display scale factor.
     */
    private float scaledLineWidth(ScaleFactor sf) {       
        return sf.scale(baseScale);
    }


    // Bounds methods
    
    @Override
    public Rectangle getOverlayBounds(Graphics2D g2d, SliceViewContext mapper) {
        return computeBounds(line, text, mapper);
    }
    
    /**
     * Returns null when there is no line, so nothing is reported to repaint.
     */
    private Rectangle computeBounds(BoundedLine line, String text, SliceViewContext mapper) {
        
        if (line == null) {
            return null;
        }
        
        Point2D p1 = mapper.worldToScreen(line.getStart());
        Point2D p2 = mapper.worldToScreen(line.getEnd());
        
        double textPixelHeight = defaultTextSize;
        if (charBounds != null) {
            textPixelHeight = charBounds.getHeight();
        }
        
        // The character height doubles as a per-character width estimate. Example: height 20 and
        // text "abc" give 20*(1 + 3 + 0.3) = 86 pixels of margin on every side.
        double textH = textPixelHeight*(1 + (text == null ? 0 : text.length()) + Math.max(horizontalGap, verticalGap));
        double x, y, dx, dy;
        if (p1.getX() < p2.getX()) {
            x = p1.getX();
            dx = p2.getX() - p1.getX();
        } else {
            x = p2.getX();
            dx = p1.getX() - p2.getX();
        }
        if (p1.getY() < p2.getY()) {
            y = p1.getY();
            dy = p2.getY() - p1.getY();
        } else {
            y = p2.getY();
            dy = p1.getY() - p2.getY();
        }
        x = Math.round(x - textH);
        y = Math.round(y - textH);
        // The extra 1 includes the far edge pixel in the rectangle.
        dx = Math.round(dx + 2*textH + 1);
        dy = Math.round(dy + 2*textH + 1);
        
        return new Rectangle((int)x, (int)y, (int)dx, (int)dy);
    }

    /**
     * Uses the last drawn line and text, so repainting covers what is on screen even after setLine
     * or setText.
     */
    @Override
    public Rectangle getBounds(SliceViewContext mapper) {
        return computeBounds(lastDrawnLine, lastDrawnText, mapper);
    }
    
    // StatefulElement methods
    
    @Override
    public boolean getState() {        
        if (lastDrawnLine == null) {
            return line != null;
        } else {
            return !lastDrawnLine.isNear(line, epsilon); 
        }
    }

    
} // end class LineAnnotationOverlay
