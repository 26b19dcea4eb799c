package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.DrawingUtils;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * <p>A text edit box that can be added to a slice. Text edit boxes can
 * be moved as a whole.
 */
public class TextAnnotation extends PaddedMeasurement {

    private static final Color HIGHLIGHT_COLOR2 = Color.red;

    private String[] lines;

    /**
     * Bounding box of text at current zoom level
     */
    private Rectangle2D boundingBox = null;
    private Rectangle bounds = null;
    /**
     * The last view we were displayed on.
     */
    private SliceViewContext currentView = null;

    private AnnotationViewBinder editor = null;

    private int lineIndex = 0;
    private int caretIndex = 0;
    /**
     * Cleared by the empty-box constructor and set again by onReset. canMove reads it.
     */
    private boolean pendingEdit = true;
    private boolean drawBorder;

    /**
     * Construct a text edit box with no content
     *
     * @param origin The upper-left hand corner of the text edit box
     */
    public TextAnnotation(Coordinate4D origin) {
        // One empty line keeps lines[lineIndex] valid for the caret methods. Clearing pendingEdit
        // lets an empty new box still move.
        this(origin, new String[]{""});
        pendingEdit = false;
    }

    /**
     * Construct a text edit box with the specified content
     *
     * @param origin The upper-left hand corner of the text edit box
     * @param lines The initial text to display in the text edit box
     */
    public TextAnnotation(Coordinate4D origin, String[] lines) {
        this(origin, lines, true);
    }

    public TextAnnotation(Coordinate4D origin, String[] lines, boolean drawBorder) {
        this.setOrigin(origin);
        // The caller's array is copied, so editing it later does not change this box. The copy is
        // shallow, which is enough because strings are immutable.
        this.lines = copyLines(lines);
        this.drawBorder = drawBorder;
        // The outline is made the active control point so that updateControlPoint drags the box
        // straight away.
        selectControlPoint(TOOL_OUTLINE_ID);
        setTextAttached(true);
    }

    public TextAnnotation(TextAnnotation other) {
        super(other);
        // The cached view, bounds and editor are not copied. A copy fails isInsideShape until it
        // has been drawn once.
        this.lines = copyLines(other.lines);
        this.boundingBox = other.boundingBox == null ? null : (Rectangle2D) other.boundingBox.clone();
        this.lineIndex = other.lineIndex;
        this.caretIndex = other.caretIndex;
        this.drawBorder = other.drawBorder;
    }

    public boolean isDrawBorder() {
        return drawBorder;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    @Override
    public MeasurementTool copy() {
        return new TextAnnotation(this);
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * @return the origin of where we draw the text label.
     */
    private Point2D toViewPoint(SliceViewContext imageLoc) {
        return imageLoc.worldToScreen(getOrigin());
    }

    /**
     * <p>Create a graphic to display on top of a slice. Methods which call this
     * method should use the returned graphic to render to the slice.</p>
     *
     * @param graphics The slice graphical context to render the graphic to
     * @param imageLoc the image parameters the graphic is being rendered on top of
     * @return The initial/current graphic used to renderer to the slice
     */
    @Override
    public RenderableLayer createGraphic(Graphics2D graphics, SliceViewContext imageLoc) {
        RenderableLayer g = new RenderableLayer(getOrigin());

        // Goes through getLines so that subclasses generating their text are rendered. When every
        // line is blank the layer is returned empty.
        String[] checkedLines = getLines();
        if (hasNonBlankText(checkedLines)) {
            Point2D originPoint = imageLoc.worldToSlice(getOrigin());
            RenderableText renderableText = new RenderableText(originPoint, true, checkedLines);
            g.addObject(renderableText);

            g.setSelected(isSelected());
            g.setFocused(isFocused());
        }
        return g;
    }

    /**
     * Override default method of drawing the graphic.
     */
    @Override
    public void drawMeasurement(Graphics2D g, SliceViewContext imageLoc) {
        this.currentView = imageLoc;
        // The view and box are cached for isInsideShape, drawOutline and drawSelection, which have
        // no context of their own. They all see the last draw.
        this.boundingBox = this.computeBounds(g, imageLoc);
        this.bounds = this.getBounds(g, imageLoc);

        if (isHovered()) {
            // The background is filled before the text so the text sits on top of it.
            drawSelection(g);
        }
        // Needed again because drawSelection left the graphics colour changed.
        applyStyle(g);

        RenderableLayer g2 = createGraphic(g, imageLoc);
        g2.drawMeasurement(g, imageLoc);

        if (isHovered()) {
            drawCaret(g, imageLoc);
        }

        if (!isHovered() && isSelected() && hasNonBlankText(getLines())) {
            drawOutline(g);
        }
    }

    /**
     * Draw the handle at the lower-left corner of the text box.
     */
    protected void drawOutline(Graphics2D g) {
        if (!drawBorder) {
            return;
        }
        Rectangle2D fixed = this.boundingBox;
        setPaintFor(g, getActiveControlPoint());
        float baseLineWidth = MeasurementTool.getLineWidth(g);
        // The handle straddles the lower-left corner. Example: box x=100, y=50, height=20 and
        // handle size 8 gives the call (96, 74, 8).
        DrawingUtils.fillSquare(g, fixed.getX() - getHandleSize(baseLineWidth) / 2.0,
                fixed.getY() + fixed.getHeight() + getHandleSize(baseLineWidth) / 2.0, getHandleSize(baseLineWidth));
    }

    /**
     * Draw the current caret index.
     */
    private void drawCaret(Graphics2D g, SliceViewContext imageLoc) {
        Font font = g.getFont();
        FontRenderContext frc = g.getFontRenderContext();
        // The caret needs lineIndex to be in range. An empty line becomes a space because
        // TextLayout rejects a zero-length string.
        String line = getLines()[lineIndex];
        if (line.length() == 0) {
            line = " ";
        }
        TextLayout layout = new TextLayout(line, font, frc);
        Shape[] carets = layout.getCaretShapes(caretIndex);

        Point2D originPoint = toViewPoint(imageLoc);
        double lineHeight = font.getMaxCharBounds(frc).getHeight();

        AffineTransform originalTransform = g.getTransform();
        final double tx = originPoint.getX();
        // Each line is offset by the font's maximum character height. Example: lineIndex 2 with
        // height 15 gives ty = origin.y + 30.
        final double ty = originPoint.getY() + lineIndex * lineHeight;
        g.translate(tx, ty);
        g.setColor(HIGHLIGHT_COLOR2);
        // The first shape is the strong caret.
        g.draw(carets[0]);
        // The transform is restored so later drawing is not shifted by the caret offset.
        g.setTransform(originalTransform);
    }

    /**
     * Fill the text box background and draw its outline (drawn with text).
     */
    private void drawSelection(Graphics2D g) {
        g.setColor(Color.DARK_GRAY);
        g.fill(getBoundingRect());
        applyStyle(g);
        g.draw(getBoundingRect());
    }

    private Rectangle2D getBoundingRect() {
        Rectangle2D fixed = expandBounds(boundingBox);
        return fixed;
    }

    public Rectangle2D computeBounds(Graphics2D g, SliceViewContext imageLoc) {
        return RenderableText.computeTextBoundingBox(g, toViewPoint(imageLoc), getLines());
    }

    /**
     * There are no control points in a text edit box, there is only an outline.
     */
    @Override
    protected int getControlPointCount() {
        return 0;
    }

    /**
     * Get the control point with the specified id in a text edit box. The
     * outline will be the only control point
     *
     * @param id The zero based index of the control point to return
     */
    @Override
    protected ControlPointId getControlPoint(int id) {
        // Every id maps to the outline, the only control point.
        return TOOL_OUTLINE_ID;
    }

    /**
     * Only one control point exists to draw the dragged outline -- move it as
     * necessary.
     */
    @Override
    protected void moveControlPoint(Coordinate4D point) {
        // Only a box that is not yet attached may be placed this way. All constructors mark boxes
        // attached, so this throws unless a subclass overrides it.
        if (isTextAttached()) {
            throw new IllegalStateException("Cannot add new points once the tool is complete");
        }
        updateControlPoint(point);

        setTextAttached(true);
    }

    /**
     * A point is considered to be inside a text edit box if it is inside the
     * outline of the text box.
     */
    @Override
    public boolean isInsideShape(Coordinate4D stackPoint, double zoomFactor) {
        // This needs an earlier draw. Before the first draw, or with only blank text, no point is
        // inside.
        if (this.currentView != null && hasText()) {
            Point2D point = this.currentView.worldToScreen(stackPoint);
            Rectangle2D fixed = expandBounds(boundingBox);
            return fixed.contains(point);
        }
        return false;
    }

    /**
     * The outline is the only draggable control point in a text edit box.
     */
    @Override
    public void updateControlPoint(Coordinate4D point) {
        if (getActiveControlPoint() == TOOL_OUTLINE_ID) {
            moveBy(point);
        }
    }

    @Override
    public Coordinate4D getControlPointCoordinate(ControlPointId id) {
        return getOrigin();
    }

    @Override
    protected Coordinate4D constrain(Coordinate4D stackPoint) {
        return stackPoint;
    }

    @Override
    public Rectangle getBounds(Graphics2D g, SliceViewContext imageLoc) {
        boundingBox = computeBounds(g, imageLoc);
        Rectangle2D cbB = expandBounds(boundingBox);
        // The box is padded by 10 on the left and top and 30 on the right and bottom. Example:
        // expanded box (100,50,60,20) becomes (90,40,100,60).
        return new Rectangle((int) (cbB.getX()) - 10, (int) (cbB.getY()) - 10,
                (int) cbB.getWidth() + 40, (int) cbB.getHeight() + 40);
    }

    /**
     * A text edit box is complete once its text is attached, as every constructor leaves it.
     */
    @Override
    public boolean isComplete() {
        if (isTextAttached()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Attach the text editor to the view.
     */
    @Override
    protected void onViewSet(ImageView view, boolean setView) {
        // Showing the box in a view puts it into the hovered, editing state. One binder is created
        // and reused for each attach.
        setHovered(true);
        if (editor == null) {
            editor = new AnnotationViewBinder(this);
        }
        editor.attach(view);
    }

    /**
     * Detach the editor and clear the active control point.
     */
    @Override
    protected void onReset() {
        setHovered(false);
        if (editor != null) {
            editor.detach();
        }
        // Marks the box as pending an edit again for the next time it is hovered.
        pendingEdit = true;
        selectControlPoint(NO_CONTROL_POINT);
    }

    /**
     * At the start of a line the caret moves to the end of the previous line. At the very start of
     * the text nothing happens.
     */
    void moveCaretLeft() {
        if (caretIndex > 0) {
            caretIndex--;
        } else if (lineIndex > 0) {
            lineIndex--;
            caretIndex = lines[lineIndex].length();
        }
    }

    void moveCaretRight() {
        // At the end of a line the caret moves to the start of the next line. At the end of the
        // last line nothing happens.
        if (caretIndex >= lines[lineIndex].length()) {
            if (lineIndex >= lines.length - 1) {
                return;
            }
            lineIndex++;
            caretIndex = 0;
        } else {
            caretIndex++;
        }
    }

    void moveLineUp() {
        if (lineIndex <= 0) {
            return;
        }
        lineIndex--;
        // Keeps the caret inside the new line when that line is shorter.
        clampCaret();
    }

    void moveLineDown() {
        if (lineIndex >= lines.length - 1) {
            return;
        }
        lineIndex++;
        clampCaret();
    }

    void moveCaretToLineStart() {
        caretIndex = 0;
    }

    void moveCaretToLineEnd() {
        caretIndex = lines[lineIndex].length();
    }

    private void clampCaret() {
        if (caretIndex > lines[lineIndex].length()) {
            caretIndex = lines[lineIndex].length();
        }
    }

    void insertChar(char c) {
        String line = lines[lineIndex];
        lines[lineIndex] = line.substring(0, caretIndex) + c + line.substring(caretIndex);
        moveCaretRight();
    }

    void splitLine() {
        int numLines = lines.length;
        String[] newLines = new String[numLines + 1];
        // The lines up to and including the current one are copied, then the rest shift down one
        // place, leaving index lineIndex+1 free. Example: 3 lines at index 0 gives 0→0, 1→2, 2→3.
        System.arraycopy(lines, 0, newLines, 0, lineIndex + 1);
        System.arraycopy(lines, lineIndex + 1, newLines, lineIndex + 2, numLines - lineIndex - 1);
        this.lines = newLines;
        String line = lines[lineIndex];
        // With the caret at or past the end of the line, the new line starts empty.
        if (caretIndex < line.length()) {
            lines[lineIndex] = line.substring(0, caretIndex);
            lines[lineIndex + 1] = line.substring(caretIndex);
        } else {
            lines[lineIndex + 1] = "";
        }
        lineIndex++;
        moveCaretToLineStart();
    }

    private void removeLine(int _lineIndex) {
        int numLines = lines.length;
        String[] newLines = new String[numLines - 1];
        System.arraycopy(lines, 0, newLines, 0, _lineIndex);
        if (_lineIndex < numLines - 1) {
            System.arraycopy(lines, _lineIndex + 1, newLines, _lineIndex, numLines - _lineIndex - 1);
        }
        this.lines = newLines;
    }

    void backspace() {
        if (this.caretIndex == 0) {
            if (lineIndex == 0) {
                return;
            }
            // The join position is taken before the merge, so the caret lands exactly where the
            // two lines meet.
            this.caretIndex = this.lines[lineIndex - 1].length();
            lines[lineIndex - 1] = new StringBuilder().append(lines[lineIndex - 1]).append(this.lines[lineIndex]).toString();
            // The line is removed before the index is decremented, since removeLine needs the old
            // index.
            removeLine(lineIndex);
            lineIndex--;
        } else {
            // The position is saved before moving the caret. The removed character is the one just
            // before it.
            int i = this.caretIndex;
            moveCaretLeft();
            String line = this.lines[lineIndex];
            this.lines[lineIndex] = line.substring(0, i - 1) + line.substring(i);
        }
    }

    void deleteChar() {
        // At the end of a line the next line is joined onto it. At the end of the last line
        // nothing happens.
        if (caretIndex >= this.lines[this.lineIndex].length()) {
            if (this.lineIndex == this.lines.length - 1) {
                return;
            }
            lines[this.lineIndex] = new StringBuilder().append(lines[this.lineIndex]).append(this.lines[this.lineIndex + 1]).toString();
            removeLine(this.lineIndex + 1);
        } else {
            String line = this.lines[this.lineIndex];
            this.lines[this.lineIndex] = line.substring(0, caretIndex) + line.substring(caretIndex + 1);
        }
    }

    /**
     * @return Whether the annotation has non-blank text.
     */
    public boolean hasContent() {
        return hasNonBlankText(lines);
    }

    /**
     * @return Whether the lines passed in have non-blank text.
     */
    protected static boolean hasNonBlankText(String[] lines) {
        if (lines == null) {
            return false;
        }
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i] != null && lines[i].trim().length() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canMove() {
        // A box can move when it has text, when it is still unattached, or when it is not waiting
        // for an edit.
        return hasText() || !isTextAttached() || !pendingEdit;
    }

    /**
     * Used to insert a block of text into the box.
     *
     * @param text Text to add to the box.
     */
    public void insertText(String text) {
        // Each character goes through insertChar, so a newline is stored as a literal character
        // and does not split the line.
        for (int i = 0; i < text.length(); i++) {
            insertChar(text.charAt(i));
        }
    }

    /**
     * @return The visible lines of the annotation.  Override if the text is to
     * be generated programatically.
     */
    public String[] getLines() {
        return getLinesCopy();
    }

    /**
     * @return True if the annotation contains some text.
     */
    public boolean hasText() {
        return hasNonBlankText(getLines());
    }

    /**
     * <p>
     * Get the lines of text in this text edit box</p>
     *
     * @return The lines of text in the text edit box
     */
    public String[] getLinesCopy() {
        return copyLines(lines);
    }

    /**
     * Helper method for copying lines.
     *
     * @param toCopy lines to copy.
     * @return the copy.
     */
    protected static String[] copyLines(String[] toCopy) {
        // A null array stays null rather than becoming an empty array.
        if (toCopy == null) {
            return null;
        }
        String[] result = new String[toCopy.length];
        System.arraycopy(toCopy, 0, result, 0, toCopy.length);
        return result;
    }

    /**
     * <p>
     * Set the lines of text in this text edit box</p>
     *
     * @param lines The lines of text to place in the text edit box
     */
    public void setLines(String[] lines) {
        this.lines = copyLines(lines);
    }

    @Override
    public String getName() {
        return AnnotationMessages.getMessage("TextAnnotation.TextAnnotation.Name");
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        // Output looks like "| first | second | position: ...".
        for (int i = 0; i < this.getLinesCopy().length; i++) {
            sb.append("| ").append(this.getLinesCopy()[i]).append(" ");
        }
        sb.append("| position: ").append(formatCoordinate(getOrigin()));
        return super.describe() + " " + sb.toString();
    }

    @Override
    public void setOrigin(Coordinate4D origin) {
        super.setOrigin(origin);
    }
}
