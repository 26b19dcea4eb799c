/*
 * A key listener that also accepts listener bindings per keystroke.
 */
package MelvaVo;

import java.awt.event.KeyListener;

import javax.swing.KeyStroke;

public interface KeyBinder extends KeyListener {
    void bind(KeyStroke keystroke, KeyListener listener);
}
