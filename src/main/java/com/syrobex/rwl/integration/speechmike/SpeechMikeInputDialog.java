/*
 * Debug dialog that shows one button per known device message and feeds the chosen message's code
 * to the command converter as if the device had sent it. A single instance is created on first
 * use. init attaches the converter and turns on a global AWT key listener that toggles the dialog
 * on Ctrl+F11 anywhere in the application. setEnabled is overridden to install or remove that key
 * listener.
 */
package com.syrobex.rwl.integration.speechmike;

import com.syrobex.lib.speechmike.SpeechMikeMessage;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingConstants;

public class SpeechMikeInputDialog extends JDialog {

    // Ctrl+F11 toggles the dialog's visibility
    private static final int SHOW_SPEECHMIKE_INPUT_DIALOG_KEY = KeyEvent.VK_F11;
    private static final int FAKE_DEVICE_ID = 0;
    private SpeechMikeCommandConverter mSpeechMikeCommandConverter;
    private AWTEventListener mGlobalKeyListener;
    static SpeechMikeInputDialog mDialog = null;
    /**
     * Records whether the key listener is installed, so a repeated setEnabled call with the same
     * value does nothing.
     */
    private boolean mIsEnabled;

    private SpeechMikeInputDialog() {
        // With a null owner, Swing gives the dialog its shared hidden frame as owner, so the
        // dialog is not tied to any application window.
        super((Frame) null, "SpeechMike input device");
        initGui();
        mGlobalKeyListener = createGlobalKeyListener();
    }

    public static void init(SpeechMikeCommandConverter speechMikeListener) {
        SpeechMikeInputDialog dialog = getInstance();
        dialog.setSpeechMikeListener(speechMikeListener);
        dialog.setEnabled(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled == mIsEnabled) {
            return; // No op
        }

        if (enabled) {
            addGlobalKeyBinding();
        } else {
            removeGlobalKeyBinding();
        }

        mIsEnabled = enabled;
    }

    static SpeechMikeInputDialog getInstance() {
        // init and the key listener both come through here, so they share one dialog.
        if (mDialog == null) {
            mDialog = new SpeechMikeInputDialog();
        }
        return mDialog;
    }

    private void addGlobalKeyBinding() {
        // Removing first stops a second add from registering the same listener twice, which would
        // make one key press toggle the dialog twice and cancel out.
        removeGlobalKeyBinding(); // Just in case we've already been added.
        Toolkit.getDefaultToolkit().addAWTEventListener(mGlobalKeyListener, AWTEvent.KEY_EVENT_MASK);
    }

    private void removeGlobalKeyBinding() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(mGlobalKeyListener);
    }

    private static AWTEventListener createGlobalKeyListener() {
        return new AWTEventListener() {
            @Override
            public void eventDispatched(AWTEvent event) {
                if (event.getID() == KeyEvent.KEY_PRESSED) {
                    KeyEvent keyEvent = ((KeyEvent) event);
                    if (keyEvent.getKeyCode() == SHOW_SPEECHMIKE_INPUT_DIALOG_KEY) {
                        // Exact comparison, so holding Shift, Alt or any other modifier together
                        // with Ctrl does not toggle the dialog.
                        if (keyEvent.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                            getInstance().setVisible(!mDialog.isVisible());
                        }
                    }
                }
            }
        };
    }

    public void setSpeechMikeListener(SpeechMikeCommandConverter speechMikeListener) {
        mSpeechMikeCommandConverter = speechMikeListener;
    }

    private void initGui() {
        setBounds(200, 200, 300, 200);

        Collection<SpeechMikeMessage> commandList = SpeechMikeMessage.getSpeechmikeMessageList();
        Container container = getContentPane();
        // One column with a row per message, so the dialog's height grows with the message count.
        container.setLayout(new GridLayout(commandList.size(), 1));

        for (SpeechMikeMessage command : commandList) {
            container.add(createButton(command));
        }
        pack();
    }

    private Component createButton(final SpeechMikeMessage message) {
        String buttonText = message.getFriendlyCommandName() + " ( " + message.getRawName() + " )";
        JButton button = new JButton(buttonText);
        button.setHorizontalAlignment(SwingConstants.LEFT);

        // Goes through buttonEvent, so dialog clicks pass the same unknown-code check and handler
        // chain as real device input.
        button.addActionListener(event -> mSpeechMikeCommandConverter.buttonEvent(FAKE_DEVICE_ID, message.getCommandId()));

        return button;
    }

}
