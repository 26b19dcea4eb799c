/*
 * Shows an undecorated, non-focusable popup with a feature component on top and two buttons below
 * it. It reports the button choice through an Rx observable instead of the dialog's ok and cancel
 * callbacks. Each button emits one marker object on the subject, completes it and disposes the
 * dialog, so subscribers see at most one result. Callers must subscribe to getResultObservable
 * before a button is pressed, since a publish subject does not replay earlier values.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import com.syrobex.lib.guiutilities.RollOverUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * ShortcutConflictDialog
 *
 * Indicates a conflict with a current shortcut; gives the user the option to apply the given action or cancel.
 */
public class ShortcutConflictDialog extends EnhancedDialog
{
    // STATIC
    private static final String CONFLICT_ICON_NAME = "greenArrowShortcutConflicts.png";
    private static final String CANCEL_LABEL = "Cancel";

    // STATE
    private final PublishSubject<ChronologyMarker> resultSubject = PublishSubject.<ChronologyMarker> create();

    public ShortcutConflictDialog(final Window parent, final JComponent whichFeature, final String eventMessage)
    {
        // Defaults to modeless, so the rest of the application stays usable while the popup is
        // open.
        this(parent, whichFeature, eventMessage, ModalityType.MODELESS);
    }

    public ShortcutConflictDialog(final Window parent, final JComponent whichFeature, final String eventMessage,
        final ModalityType modalityType)
    {
        super(parent, "", modalityType);

        // Not focusable, so showing the popup does not take keyboard focus from the owner window.
        setFocusableWindowState(false);
        setUndecorated(true);

        // Create a panel, populate it, and set it as the content pane of the dialog.
        JPanel conflictPanel = new JPanel(new BorderLayout());
        conflictPanel.setBorder(BorderFactory.createRaisedSoftBevelBorder());
        conflictPanel.add(whichFeature, BorderLayout.NORTH);
        conflictPanel.add(buildContent(eventMessage), BorderLayout.CENTER);
        setSize(new Dimension(300, 300));
        setContentPane(conflictPanel);
        pack();
    }

    @Override
    public void ok()
    {
        // no operation; use our observable instead for results
    }

    @Override
    public void cancel()
    {
        // no operation; use our observable instead for results
    }

    public Observable<? extends Object> getResultObservable()
    {
        // asObservable hides the subject, so callers can subscribe but cannot emit results
        // themselves.
        return resultSubject.asObservable();
    }

    final void emitOk()
    {
        // Completion follows the value so subscribers know no further result will come; dispose
        // then closes the window.
        resultSubject.onNext(new ShortcutConflictOk());
        resultSubject.onCompleted();

        dispose();
    }

    final void emitCancel()
    {
        resultSubject.onNext(new ShortcutConflictCancel());
        resultSubject.onCompleted();

        dispose();
    }

    private JPanel buildContent(final String eventMessage)
    {
        JPanel contentArea = new JPanel(new GridBagLayout());

        // Both rows use this one builder; only the row index changes between the two buttons.
        GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1.0, 1.0)
            .setAnchor(GridBagConstraints.NORTHWEST)
            .setIPad(0, 10);
        contentArea.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        // row++ places the first button in row 0 and the second in row 1, both in column 0.
        int row = 0;
        contentArea.add(createButton(createApplyAction(eventMessage)), builder.setLocation(0, row++).getConstraints());
        contentArea.add(createButton(createCancelAction()), builder.setLocation(0, row++).getConstraints());

        return contentArea;
    }

    private static JButton createButton(final Action action)
    {
        // Both buttons look alike: left aligned, borderless, with the same conflict icon and a
        // rollover effect.
        JButton button = new JButton(action);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setIcon(Icons.getIcon(CONFLICT_ICON_NAME));
        button.setBorderPainted(false);
        button.setOpaque(true);
        RollOverUtilities.enableRollOverEffect(button);
        button.setRolloverEnabled(true);
        return button;
    }

    private Action createCancelAction()
    {
        return new AbstractAction(CANCEL_LABEL)
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                emitOk();
            }
        };
    }

    private Action createApplyAction(final String eventMessage)
    {
        // The button label is the message text given to the constructor.
        return new AbstractAction(eventMessage)
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                emitCancel();
            }
        };
    }
}
