/*
 * Builds a dialog owned by the window of a host component, keeps its visibility in step with a
 * supplied predicate and places it at a supplied point when it is shown. All subscriptions share
 * one composite, so a single close event both disposes the dialog and stops the hierarchy
 * listening.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.rx.SwingObservable;

import java.awt.Point;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import rx.Observable;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

/**
 * Shows or hides the dialog on every hierarchy change of the containing component and positions it whenever it
 * becomes visible. The dialog is disposed when the close notifier emits.
 */
public class PositionedDialog
{
    private final JDialog dialog;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final Func0<Point> locationProvider;

    PositionedDialog(JComponent containingComponent, Func0<Boolean> visibilityProvider,
            Func0<Point> locationProvider, DialogFactory factory, Observable<CloseEvent> closeNotifier)
    {
        // The window is looked up once. If the host is not yet inside a window, getWindowAncestor
        // returns null and the factory receives null as the parent.
        Window parentWindow = SwingUtilities.getWindowAncestor(containingComponent);
        dialog = factory.apply(parentWindow);
        this.locationProvider = locationProvider;

        subscribeHierarchy(containingComponent, visibilityProvider, locationProvider);

        // Disposing unsubscribes the composite, which also ends this close subscription.
        subscriptions.add(closeNotifier.subscribe(event -> dispose()));
    }

    void show()
    {
        // show ignores the visibility provider, so the next hierarchy event can hide the dialog
        // again.
        dialog.setLocation(this.locationProvider.call());
        dialog.setVisible(true);
    }

    private void dispose()
    {
        dialog.dispose();
        subscriptions.unsubscribe();
    }

    private void subscribeHierarchy(JComponent containingComponent, Func0<Boolean> visibilityProvider,
            Func0<Point> locationProvider)
    {
        subscriptions.add(SwingObservable.fromHierarchyEvents(containingComponent)
                .subscribe(event -> updateVisibility(visibilityProvider, locationProvider)));
    }

    private void updateVisibility(Func0<Boolean> visibilityProvider, Func0<Point> locationProvider)
    {
        boolean shouldBeVisible = visibilityProvider.call();
        // Visibility is set before the location; a hidden dialog keeps its last position.
        dialog.setVisible(shouldBeVisible);
        if (shouldBeVisible)
        {
            dialog.setLocation(locationProvider.call());
        }
    }
}
