/*
 * Routes key events from image views through three stages. A key press is offered first to the
 * owner's action manager, then to a listener bound to its keystroke, and last to built-in
 * navigation. Release and typed events reach only bound listeners. Each stage consumes the event
 * when it handles it, and an event already consumed on entry is ignored, so at most one stage acts
 * on it. Navigation goes through the layout strategy when the owner is a ViewingFrame; otherwise
 * it steps the series directly.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ImageNavigator.Originator;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.Session.MarkupExitRequest;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class DefaultKeyHandler implements KeyBinder {
    /**
     * Supplies the action manager and the event bus, and its runtime type chooses the navigation
     * route.
     */
    protected AbstractMainframe owner;
    /**
     * Filled by bind. Lookups use KeyStroke.getKeyStrokeForEvent, which gives a release stroke for
     * key-released events and a character stroke for key-typed ones. A listener bound to a press
     * stroke is therefore not found from keyReleased or keyTyped.
     */
    protected Map<KeyStroke, KeyListener> keyListeners;

    public DefaultKeyHandler(AbstractMainframe owner) {
        this.owner = owner;
        this.keyListeners = Maps.newHashMap();
    }

    private KeyListener findListener(KeyEvent ev) {
        KeyStroke key = KeyStroke.getKeyStrokeForEvent(ev);
        return this.keyListeners.get(key);
    }

    @Override
    public void bind(KeyStroke keystroke, KeyListener listener) {
        // A later bind with an equal keystroke replaces the earlier listener.
        this.keyListeners.put(keystroke, listener);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // An action in the action manager wins over a listener bound here for the same keystroke,
        // because it is checked first.
        if (!e.isConsumed()) {
            if (this.processBoundAction(e)) {
                e.consume();
            } else {
                KeyListener listener = this.findListener(e);
                if (listener != null) {
                    listener.keyPressed(e);
                    e.consume();
                } else {
                    // Reached only when neither an action nor a listener matched.
                    this.processNavigationKey(e);
                }

            }
        }
    }

    /**
     * Returns true whenever the action manager holds an action for the keystroke, whatever
     * notifyAction does with it. keyPressed therefore consumes the event even when that action is
     * disabled.
     */
    private boolean processBoundAction(KeyEvent ev) {
        KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(ev);
        Optional<Action> optionalAction = this.owner.getActionManager().getActionForKeyStroke(keyStroke);
        DebugUtilities.printDebug("DefaultKeyHandler.processBoundAction event: " + ev);
        if (!optionalAction.isPresent()) {
            return false;
        } else {
            DebugUtilities.printTrace(MessageFormat.format("DefaultKeyHandler: processing keystroke [{0}] and executing action [{1}].", keyStroke, optionalAction.get().getValue("ActionCommandKey")));
            SwingUtilities.notifyAction(optionalAction.get(), keyStroke, ev, ev.getSource(), ev.getModifiers());
            return true;
        }
    }

    // True when none of Shift, Ctrl, Meta, Alt or AltGraph is held down.
    protected static boolean hasNoModifiers(KeyEvent ev) {
        // Example: Shift+Down sets SHIFT_DOWN_MASK, so the masked value is nonzero and navigation
        // skips the key, leaving it unconsumed.
        return (ev.getModifiersEx() & (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK)) == 0;
    }

    /**
     * For a ViewingFrame owner, the layout strategy decides what DOWN means. Any other owner
     * advances the series by one page.
     */
    private void navigateDown(SeriesView seriesView) {
        if (this.owner instanceof ViewingFrame) {
            ((ViewingFrame)this.owner).getLayoutManager().getLayoutStrategy().navigate(seriesView, LayoutNavigation.DOWN);
        } else {
            ImageNavigator.stepForwardOnePage(seriesView, Originator.USER);
        }

    }

    /**
     * Mirror of navigateDown; outside a ViewingFrame it steps back one page.
     */
    private void navigateUp(SeriesView seriesView) {
        if (this.owner instanceof ViewingFrame) {
            ((ViewingFrame)this.owner).getLayoutManager().getLayoutStrategy().navigate(seriesView, LayoutNavigation.UP);
        } else {
            ImageNavigator.stepBackOnePage(seriesView, Originator.USER);
        }

    }

    /**
     * Only unmodified keys are handled. Left and Right act only for a ViewingFrame owner, but they
     * are consumed for any owner. Escape publishes a markup exit request. Any other key returns
     * unconsumed, so a subclass can still act on it.
     */
    protected void processNavigationKey(KeyEvent e) {
        if (!e.isConsumed()) {
            if (hasNoModifiers(e)) {
                // The source is cast to ImageView before the key code is checked, so every
                // unmodified key that reaches here must come from an ImageView.
                SeriesView seriesView = ((ImageView)e.getSource()).getViewingArea();
                if (e.getKeyCode() == KeyEvent.VK_UP) {
                    this.navigateUp(seriesView);
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    this.navigateDown(seriesView);
                } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                    if (this.owner instanceof ViewingFrame) {
                        ((ViewingFrame)this.owner).getLayoutManager().getLayoutStrategy().navigate(seriesView, LayoutNavigation.LEFT);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    if (this.owner instanceof ViewingFrame) {
                        ((ViewingFrame)this.owner).getLayoutManager().getLayoutStrategy().navigate(seriesView, LayoutNavigation.RIGHT);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_HOME) {
                    if (this.owner instanceof ViewingFrame) {
                        ((ViewingFrame)this.owner).getLayoutManager().getLayoutStrategy().navigate(seriesView, LayoutNavigation.HOME);
                    } else {
                        ImageNavigator.scrollToFirstSlice(seriesView, Originator.USER);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_END) {
                    if (this.owner instanceof ViewingFrame) {
                        ((ViewingFrame)this.owner).getLayoutManager().getLayoutStrategy().navigate(seriesView, LayoutNavigation.END);
                    } else {
                        ImageNavigator.scrollToLastSlice(seriesView, Originator.USER);
                    }
                } else {
                    // Example: Page Down lands here and returns without being consumed, which
                    // leaves it for PageKeyHandler.
                    if (e.getKeyCode() != KeyEvent.VK_ESCAPE) {
                        return;
                    }

                    this.owner.getEventBus().publish(new MarkupExitRequest());
                }

                // Reached for every matched key, including Left or Right when the owner is not a
                // ViewingFrame.
                e.consume();
            }
        }
    }

    /**
     * Release events skip the action manager and navigation; only a listener bound to the release
     * stroke can consume them.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        if (!e.isConsumed()) {
            KeyListener listener = this.findListener(e);
            if (listener != null) {
                listener.keyReleased(e);
                e.consume();
            }

        }
    }

    /**
     * Typed events match only listeners bound to character keystrokes.
     */
    @Override
    public void keyTyped(KeyEvent e) {
        if (!e.isConsumed()) {
            KeyListener listener = this.findListener(e);
            if (listener != null) {
                listener.keyTyped(e);
                e.consume();
            }

        }
    }
}
