/*
 * Toolbar button that shows only its action's icon, with no margin, no focus on click and no
 * mnemonic. It stays visible only while ActionBuilder.isVisible reports so for its action, and
 * this is checked again on each action property change.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;

public class ToolBarDropDownButton extends JButton {

    public ToolBarDropDownButton(Action action) {
        super(action);
        configureButton();
    }

    private void configureButton() {
        setMargin(new Insets(0, 0, 0, 0));
        setRequestFocusEnabled(false);
        setHideActionText(true);
        setMnemonic(0);
        setVisible(ActionBuilder.isVisible(getAction()));
    }

    @Override
    protected void actionPropertyChanged(Action action, String key) {
        setVisible(ActionBuilder.isVisible(getAction()));
        super.actionPropertyChanged(action, key);
    }

    /**
     * Every dropdown action built here uses the shared dropdown.png icon.
     */
    public static Action createDropDownAction(String actionId) {
        return ActionBuilder.
                createToolBarDropDownAction(actionId, Icons.getIcon("dropdown.png"));
    }
}
