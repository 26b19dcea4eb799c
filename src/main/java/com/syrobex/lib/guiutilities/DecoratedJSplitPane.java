package com.syrobex.lib.guiutilities;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.rx.swingobservable.PropertyChangeEventSource;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.rx.subscription.RollingSubscription;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalSplitPaneUI;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

/**
 * This SplitPane duplicates the standard <code>JSplitPane</code> in all regards
 * apart from the fact that it gives the programmer a bit more control over the
 * decorate JSplitPane and its divider instances.
 * <p>
 * The following deviations from JSplitPane are present:
 * <ul>
 * <li> Only support for the <code>HORIZONTAL_SPLIT</code> orientation is supported
 * <li> Look at the enums for full configuration
 * </ul>
 */
public class DecoratedJSplitPane extends JSplitPane {

    private OneClickExpandPolicy mOneClickExpandPolicy;
    /**
     * Holds the subscription made by installOneClickExpandPolicy; each install hands its new
     * subscription to set.
     */
    private final RollingSubscription mOneClickExpandPolicySubscription;
    
    public enum OneClickExpandPolicy {
        /**
         *  Show one click expand arrows for both collapsed sides
         */
        EXPAND_RIGHT_AND_LEFT, 
        /**
         * Hide the expand arrow that appears when the right side is collapsed
         */
        EXPAND_RIGHT_ONLY,
        /**
         * Hide the expand arrow that appears when the left side is collapsed
         */
        EXPAND_LEFT_ONLY
    }
    
    /**
     * What the two buttons on each side of the divider do.
     */
    public enum ExpansionDirection {
        RIGHT,
        LEFT;
    }

    public enum SplitPaneExpansionState {
        /**
         * The right component is collapsed to zero width.
         */
        EXPANDED_RIGHT, 
        /**
         * Neither side of the SplitPane is collapsed
         */
        NOT_EXPANDED,
        /**
         * The left component is collapsed to zero width.
         */
        EXPANDED_LEFT
    }
    
    /**
     * Events related to whether or not a side is about to expand or expanded.
     */
    public static class ExpansionEvent {
        
        public enum EventType {
            WILL_EXPAND,
            HAS_EXPANDED
        }
        
        private final ExpansionDirection mDireciton;
        private final EventType mEventType;
        
        public ExpansionEvent(ExpansionDirection direction, EventType type) {
            mDireciton = Preconditions.checkNotNull(direction);
            mEventType = Preconditions.checkNotNull(type);
        }

        public ExpansionDirection getDirection() {
            return mDireciton;
        }

        public EventType getEventType() {
            return mEventType;
        }
    }
    
    /**
     * The superclass constructor already installs the UI through the overridden updateUI, before
     * the fields below are assigned, so updateUI must not depend on them.
     */
    public DecoratedJSplitPane() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        mOneClickExpandPolicy = OneClickExpandPolicy.EXPAND_RIGHT_AND_LEFT;
        mOneClickExpandPolicySubscription = new RollingSubscription();
    }
    
    /**
     * Setting the orientation is not supported at this point
     * @param orientation won't accept anything asides from {@link JSplitPane#HORIZONTAL_SPLIT}
     */
    @Override
    public void setOrientation(int orientation) {
        // Every call throws, including one passing HORIZONTAL_SPLIT.
        throw new IllegalArgumentException(this.getClass().getSimpleName() + " only supports left/right layout for now. ");
    }
    
    /**
     * Which arrows to display when the user is using one click expand button. 
     * @param oneClickExpandPolicy the policy that will decide how the one click expand buttons will work. 
     */
    public void setOneClickExpandPolicy(OneClickExpandPolicy oneClickExpandPolicy) {
        // Re-setting the same policy is a no-op, so the UI is not rebuilt.
        if (mOneClickExpandPolicy == oneClickExpandPolicy) {
            return;
        }
        
        mOneClickExpandPolicy = oneClickExpandPolicy;
        // updateUI replaces the divider and its buttons, so the policy is installed afterwards to
        // act on the new buttons.
        updateUI(); 
        installOneClickExpandPolicy();
    }
    

    /**
     * Fires events whenever the one click expand buttons are pressed. We capture this information
     * by wrapping all {@link ActionListener} instances that correspond to each button
     * and publish the event information.
     * @return an {@link Observable}, every notification of which is a an {@link ExpansionEvent}
     */
    public Observable<ExpansionEvent> getExpansionEvents() {
        // The stream belongs to the current divider; when updateUI replaces the UI, for example on
        // a policy change, it completes and callers must subscribe again.
        return getDecoratedUi().getExpansionEvents(); 
    }
    
    private DecoratedSplitPaneMetalUI getDecoratedUi() {
        SplitPaneUI ui = getUI();
        // Throws ClassCastException if a UI of another type was installed with setUI.
        return ui == null ? null : (DecoratedSplitPaneMetalUI) ui;
    }
    
    /**
     * For the less common expand policies, based on expansion events publish the expansion policy to each
     * one touch button
     */
    private void installOneClickExpandPolicy() {
        // Arrows on both sides are the divider's default behaviour, so nothing needs rewiring.
        if (mOneClickExpandPolicy == OneClickExpandPolicy.EXPAND_RIGHT_AND_LEFT) {
            return; 
        }
       
        // Only last-divider-location changes with one-touch enabled count, and
        // distinctUntilChanged rewires the buttons only when the collapsed side changes.
        Subscription s = PropertyChangeEventSource.fromPropertyChangeEventsOf(this)
                .filter(e -> e.getPropertyName() == LAST_DIVIDER_LOCATION_PROPERTY)
                .filter(e -> isOneTouchExpandable())
                .map(e -> computeExpandedState())
                .distinctUntilChanged()
                .subscribe(x -> updateOneClickExpandButtons(x)); 
        
        mOneClickExpandPolicySubscription.set(s);
    }
    
    /**
     * Right is checked first, so if both widths are 0 the result is EXPANDED_RIGHT; a null
     * component never counts as collapsed.
     */
    private SplitPaneExpansionState computeExpandedState() {
        if (rightComponent != null && rightComponent.getWidth() == 0) {
            return SplitPaneExpansionState.EXPANDED_RIGHT; 
        } else if (leftComponent != null && leftComponent.getWidth() == 0) {
            return SplitPaneExpansionState.EXPANDED_LEFT;
        } 
        return SplitPaneExpansionState.NOT_EXPANDED;
    }
    
    /**
     * With EXPAND_RIGHT_ONLY both buttons move the divider right until the right side is
     * collapsed, then both move it left to restore it; EXPAND_LEFT_ONLY mirrors this.
     */
    private void updateOneClickExpandButtons(SplitPaneExpansionState state) {
         DecoratedSplitPaneMetalUI decoratedUi = getDecoratedUi();
        if (mOneClickExpandPolicy == OneClickExpandPolicy.EXPAND_RIGHT_ONLY) {
            decoratedUi.setButtonsExpandDirection(state == SplitPaneExpansionState.EXPANDED_RIGHT ? ExpansionDirection.LEFT : ExpansionDirection.RIGHT);
        } else if (mOneClickExpandPolicy == OneClickExpandPolicy.EXPAND_LEFT_ONLY) {
            decoratedUi.setButtonsExpandDirection(state == SplitPaneExpansionState.EXPANDED_LEFT ? ExpansionDirection.RIGHT : ExpansionDirection.LEFT);
        } 
    }

    @Override
    public void updateUI() {
        boolean isOneTouchExpandable = isOneTouchExpandable();
        setOneTouchExpandable(false); // disable one touch expansion while the UI is swapped, then restore it
        // Completes the old divider's expansion stream before it is discarded.
        destroyExistingUi();
        // Always installs the Metal-based UI, whatever the current look and feel.
        setUI(new DecoratedSplitPaneMetalUI());
        setOneTouchExpandable(isOneTouchExpandable);
    }
    
    private void destroyExistingUi() {
        DecoratedSplitPaneMetalUI ui = getDecoratedUi();
        if (ui != null) {
            ui.destroy();
        }
    }

    /**
     * Split pane UI that installs a {@link DecoratedSplitPaneDivider}.
     */
    static class DecoratedSplitPaneMetalUI extends MetalSplitPaneUI implements Destroyable {
        
        public Observable<ExpansionEvent> getExpansionEvents() {
            return getDividerUi().getExpansionEvents();
        }
        
        public void  setButtonsExpandDirection(ExpansionDirection direction) {
            getDividerUi().setButtonsExpandDirection(direction);
        }

        @Override
        public BasicSplitPaneDivider createDefaultDivider() {
            // Every divider made here is decorated, which the cast in getDividerUi relies on.
            return new DecoratedSplitPaneDivider(this);
        }
        
        @Override
        public void destroy() {
            getDividerUi().destroy();
        }
        
        private DecoratedSplitPaneDivider getDividerUi() {
            BasicSplitPaneDivider divider = getDivider();
            return divider == null ? null : (DecoratedSplitPaneDivider) divider;
        }
    }

    /**
     * Divider between the two sides of the SplitPane.
     */
    static class DecoratedSplitPaneDivider extends BasicSplitPaneDivider implements Destroyable {

        private final PublishSubject<ExpansionEvent> mExpansionEvents;
        
        /**
         * Wrappers around the buttons' original listeners, set once in oneTouchExpandableChanged;
         * setButtonsExpandDirection moves them between buttons.
         */
        private ActionListener mExpandLeftActionListener = null;       // listener to the left arrow button
        private ActionListener mExpandRightActionListener = null;      // listener to the right arrow button
      
        public DecoratedSplitPaneDivider(MetalSplitPaneUI ui) {
            super(ui);
            mExpansionEvents = PublishSubject.create();
            setLayout(new DecoratedSplitPaneDividerLayout());
        }

        @Override
        public void destroy() {
            // Subscribers see completion when this divider is replaced.
            mExpansionEvents.onCompleted();
        }
        
        public Observable<ExpansionEvent> getExpansionEvents() {
            return mExpansionEvents;
        }

        /**
         * When we are maintaining one click expand arrows for the right or left we set the button direction.
         * @param direction the direction in which the arrows will be tipped in.
         */
        public void setButtonsExpandDirection(ExpansionDirection direction) {
            // These casts hold because createLeftOneTouchButton and createRightOneTouchButton only
            // make DecoratedSplitPaneDividerButton.
            DecoratedSplitPaneDividerButton left = (DecoratedSplitPaneDividerButton) leftButton;
            DecoratedSplitPaneDividerButton right = (DecoratedSplitPaneDividerButton) rightButton;
            // Both buttons get the same listener and arrow, so either one moves the divider the
            // same way.
            switch (direction) {
                case LEFT:
                    updateButton(left, mExpandLeftActionListener, DecoratedSplitPaneDividerButton.LEFT_ARROW_IMAGE);
                    updateButton(right, mExpandLeftActionListener, DecoratedSplitPaneDividerButton.LEFT_ARROW_IMAGE);
                    break;
                case RIGHT:
                    updateButton(left, mExpandRightActionListener, DecoratedSplitPaneDividerButton.RIGHT_ARROW_IMAGE);
                    updateButton(right, mExpandRightActionListener, DecoratedSplitPaneDividerButton.RIGHT_ARROW_IMAGE);
                    break;
                default:
                    DebugUtilities.printError("Unknown expand direction: " + direction);
                    break;
            }

            repaint();
        }
        
        private static void updateButton(DecoratedSplitPaneDividerButton button, ActionListener newActionListener, Image image) {
            // Removing every listener, the old wrapper included, means each click runs exactly one
            // wrapper.
            Arrays.stream(button.getActionListeners()).forEach(button::removeActionListener);
            button.addActionListener(newActionListener);            
            button.updateButtonImage(image);
        }
        
        private final Color mHighlightColor = MetalLookAndFeel.getControlHighlight();
        private final Color mShadowColor = MetalLookAndFeel.getControlDarkShadow();
        private final Color[] mBumpColors = new Color[]{ mHighlightColor, mShadowColor, mHighlightColor, mShadowColor};

        @Override
        public void paint(Graphics graphics) {
            // Bumps first, then the border, then the buttons on top; the superclass paint is not
            // called.
            paintBumps(graphics);
            paintBorder(graphics);
            paintComponents(graphics);
        }

        private void paintBorder(Graphics graphics) {
            Border border = getBorder();
            if (border != null) {
                Dimension size = getSize(); 
                border.paintBorder(this, graphics, 0, 0, size.width, size.height);
            }
        }
      
        private void paintBumps(Graphics graphics) {
            // this draws the two vertical lines in the divider.
            int startX = (getWidth() - 4) / 2;
            int colorIndex = 0;
            for (int i = 4; i < getHeight(); i++) {
                graphics.setColor(mBumpColors[colorIndex]);
                graphics.drawLine(startX + colorIndex, i, startX + colorIndex, i);
                colorIndex++;
                if (colorIndex % 4 == 0) {
                    colorIndex = 0; 
                }
            }
        }

        @Override
        protected void oneTouchExpandableChanged() {
            // The superclass creates the one-touch buttons and their default listeners, which are
            // captured below.
            super.oneTouchExpandableChanged();
            
            // Wrap only once: a later call would capture the already swapped wrapper instead of
            // the original listeners.
            if (leftButton != null && mExpandLeftActionListener == null) {
                mExpandLeftActionListener = wrapActionListenerWithEvents(leftButton.getActionListeners(), ExpansionDirection.LEFT, mExpansionEvents);
            }
            
            if (rightButton != null && mExpandRightActionListener == null) {
                mExpandRightActionListener = wrapActionListenerWithEvents(rightButton.getActionListeners(), ExpansionDirection.RIGHT, mExpansionEvents);
            }  
        }

        @Override
        protected JButton createLeftOneTouchButton() {
            // Button width is the divider size minus 2; a divider of 10 gives 8.
            return new DecoratedSplitPaneDividerButton(SwingConstants.LEFT, getOneTouchButtonWidth());
        }
     
        @Override
        protected JButton createRightOneTouchButton() {
            return new DecoratedSplitPaneDividerButton(SwingConstants.RIGHT, getOneTouchButtonWidth());
        }
 
        private int getOneTouchButtonWidth() {
            return getDividerSize() - 2;
        }
        
        private static ActionListener wrapActionListenerWithEvents(final ActionListener[] actionListeners,
                                                                   final ExpansionDirection expansionDirection, 
                                                                   final PublishSubject<ExpansionEvent> events) {
            /*
             * When the one click expand/collapse button is pressed, we expose expansion events to our consumers.
             * The existing action listeners are wrapped in a new one that publishes an event before and after
             * forwarding the action.
             */
            return event -> {
                // WILL_EXPAND comes before any original listener runs and HAS_EXPANDED after all
                // of them; if a listener throws, HAS_EXPANDED is not published.
                events.onNext(new ExpansionEvent(expansionDirection, ExpansionEvent.EventType.WILL_EXPAND));
                Arrays.stream(actionListeners).forEach(oldListener -> oldListener.actionPerformed(event));    
                events.onNext(new ExpansionEvent(expansionDirection, ExpansionEvent.EventType.HAS_EXPANDED));                
            };
        }
    }
    
    /**
     * A layout manager that places the left one click expand button at a third of the divider's height
     * and the right one at two thirds, each spanning the divider's width.
     */
    static class DecoratedSplitPaneDividerLayout implements LayoutManager {

        @Override
        public void layoutContainer(Container container) {
            synchronized (container.getTreeLock()) {
                // No children before one-touch buttons are added; otherwise exactly two decorated
                // buttons are required.
                if (container.getComponentCount() == 0) {
                    return;
                } else if (container.getComponentCount() != 2) {
                    throw new IllegalStateException("Only supports 2 components");
                }
               
                for (int i = 0; i < container.getComponentCount(); i++) {
                    Component child = container.getComponent(i);
                    
                    if (!(child instanceof DecoratedSplitPaneDividerButton)) {
                        throw new IllegalStateException("Children must be of type " + DecoratedSplitPaneDividerButton.class);
                    }
                    
                    DecoratedSplitPaneDividerButton button = (DecoratedSplitPaneDividerButton) child; 
                    if (button.isLeft()) {
                        layoutLeftButton(button, container);                        
                    } else {
                        layoutRightButton(button, container);
                    }
                }
            }
        }

        private static void layoutRightButton(DecoratedSplitPaneDividerButton button, Container container) {
            int borderSize = container.getInsets().top + container.getInsets().bottom;
            int totalImageHeight = button.getImageHeight() + borderSize;
            // Centres the button on its line. Example: image height 8 and insets summing to 2 give
            // total 10 and offset -5; with height 300 the left button sits at y 95 and the right
            // at y 195.
            int imageVerticalOffset = - (totalImageHeight / 2);
            int verticalLocation =  container.getHeight() * 2 / 3 + imageVerticalOffset;
            button.setBounds(1, verticalLocation, container.getWidth(), totalImageHeight);
        }
        
        private static void layoutLeftButton(DecoratedSplitPaneDividerButton button, Container container) {
            int borderSize = container.getInsets().top + container.getInsets().bottom;
            int totalImageHeight = button.getImageHeight() + borderSize;
            int imageVerticalOffset = - (totalImageHeight / 2);
            int verticalLocation =  container.getHeight() / 3 + imageVerticalOffset;
            button.setBounds(0, verticalLocation, container.getWidth(), totalImageHeight);
        }

        @Override
        public Dimension preferredLayoutSize(Container container) {
            return minimumLayoutSize(container);
        }

        @Override
        public Dimension minimumLayoutSize(Container container) {
            // Preferred and minimum sizes are both the current size, so this layout never asks for
            // more room.
            return new Dimension(container.getWidth(), container.getHeight());
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }
    }
    
    static class DecoratedSplitPaneDividerButton extends JButton {
        
        /**
         * Loaded once when the class initialises, from /GuiUtilities/Icons/.
         */
        static final Image RIGHT_ARROW_IMAGE = loadIcon("arrow_right.png");
        static final Image LEFT_ARROW_IMAGE = loadIcon("arrow_left.png");
        
        private final int mImageWidth;
        private final int mImageHeight;
        private final int mButtonType;
        private Image mImage;

        public DecoratedSplitPaneDividerButton(int dircetion, int imageWidth) {
            mButtonType = dircetion;
            setCursor(Cursor.getDefaultCursor());
            setBorderPainted(false);
            setOpaque(false);
            setFocusPainted(false);
            setBorderPainted(false);
            setRequestFocusEnabled(false);
            
            // LEFT and RIGHT are SwingConstants values inherited through JButton; any other value
            // throws.
            switch(dircetion) {
                case LEFT:
                    mImage = LEFT_ARROW_IMAGE;
                    break;
                case RIGHT:
                    mImage = RIGHT_ARROW_IMAGE;
                    break;
                default:
                    throw new IllegalArgumentException("unknown button type " + dircetion);
            }
            
            // Height keeps the icon's aspect ratio at the given width, truncated to int: a 16 by
            // 32 icon at width 8 gives ar 0.5 and height 16.
            double ar = mImage.getWidth(null) / (double) mImage.getHeight(null);
            mImageWidth = imageWidth;
            mImageHeight = (int) (mImageWidth / ar);
        }
     
        /**
         * Does not repaint; setButtonsExpandDirection repaints the divider after swapping.
         */
        public void updateButtonImage(Image image) {
            mImage = image;
        }

        @Override
        public boolean isFocusable() {
            return false;
        }
        
        public boolean isLeft() {
            return mButtonType == LEFT;
        }
        
        public int getImageHeight() {
            return mImageHeight;
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Draws at the size fixed at construction, whatever the current image's size or the
            // button's bounds.
            g.drawImage(mImage, 0, 0, mImageWidth, mImageHeight, null);
        }
    }
    
    static Image loadIcon(final String name) {
        // A missing resource gives a null URL, which ImageIcon rejects, so the icon constants
        // above would fail to initialise.
        URL imageLocation = DecoratedJSplitPane.class.getResource("/GuiUtilities/Icons/" + name);
        return new ImageIcon(imageLocation).getImage();
    }
}
