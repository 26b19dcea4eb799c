/*
 * Holds the set of key sequences users cannot assign, checked through isReserved, and shows a
 * borderless popup with an error icon saying the chosen shortcut is reserved. The constructor
 * builds the layout at once; this dialog has no title or subtitle.
 */
package MelvaVo;

import HtmlUtilities.HtmlUtilities;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReservedShortcutDialog extends AbstractShortcutDialog {
    /**
     * Filled in by the static block below with the barcode-scan shortcut plus single navigation,
     * editing and system keys that have no modifiers.
     */
    private static final ImmutableSet<ShortcutKeysSequence> RESERVED_SHORTCUTS;
    private static final String RESERVED_MESSAGE = "This shortcut is reserved and cannot be reassigned.";
    private static final String ERROR_ICON = "error.png";
    private static final String headerText = bold("Please use another key");

    /**
     * Lookup relies on ShortcutKeysSequence equality, so only an exact match counts; Delete alone
     * is in the set, while a sequence with a modifier added before Delete is a different entry.
     */
    public static boolean isReserved(ShortcutKeysSequence sequence) {
        return RESERVED_SHORTCUTS.contains(sequence);
    }

    static {
        RESERVED_SHORTCUTS = ImmutableSet.of(
            BarcodeScanner.scanShortcut,
            ShortcutKeysSequence.create(KeyEvent.VK_HOME),
            ShortcutKeysSequence.create(KeyEvent.VK_PAGE_UP),
            ShortcutKeysSequence.create(KeyEvent.VK_DELETE),
            ShortcutKeysSequence.create(KeyEvent.VK_END),
            ShortcutKeysSequence.create(KeyEvent.VK_PAGE_DOWN),
            ShortcutKeysSequence.create(KeyEvent.VK_LEFT),
            ShortcutKeysSequence.create(KeyEvent.VK_RIGHT),
            ShortcutKeysSequence.create(KeyEvent.VK_UP),
            ShortcutKeysSequence.create(KeyEvent.VK_DOWN),
            ShortcutKeysSequence.create(KeyEvent.VK_CLEAR),
            ShortcutKeysSequence.create(KeyEvent.VK_BEGIN),
            ShortcutKeysSequence.create(KeyEvent.VK_PRINTSCREEN),
            ShortcutKeysSequence.create(KeyEvent.VK_SCROLL_LOCK),
            ShortcutKeysSequence.create(KeyEvent.VK_PAUSE)
             );
    }

    public ReservedShortcutDialog(Window owner) {
        super(owner, DEFAULT_LISTENER);
        initLayout();
    }

    @Override
    protected void initLayout() {
        this.setUndecorated(true);

        JPanel container = new JPanel(new BorderLayout());
        container.setBorder(BorderFactory.createRaisedSoftBevelBorder());
        container.add(createContentPanel(), BorderLayout.NORTH);

        // pack() then resizes the window to the preferred size of its content.
        this.setSize(new Dimension(300, 250));
        this.setContentPane(container);
        this.pack();
    }

    @Override
    public JComponent createContentPanel() {
        JPanel result = new JPanel(new BorderLayout());
        result.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel errorLabel = new JLabel(Icons.getIcon(ERROR_ICON));
        // Wrapping in html and body tags makes the JLabel render the bold header and the message
        // on two lines beside the icon.
        errorLabel.setText(HtmlUtilities.addHtmlAndBodyTags(headerText + "<br>" + RESERVED_MESSAGE));

        result.add(errorLabel, BorderLayout.CENTER);
        return result;
    }

    @Override
    public String getDialogTitle() {
        // Throws IllegalStateException on any call; the layout built here uses neither a title nor
        // a subtitle.
        throw new IllegalStateException("Shluld not be called");
    }

    @Override
    public Optional<String> getSubtitle() {
        throw new IllegalStateException("Shluld not be called");
    }
}
