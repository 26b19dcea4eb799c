/*
 * Names the function that builds a dialog for a given parent window, so callers can pass a lambda.
 */
package MelvaVo;

import java.awt.Window;
import java.util.function.Function;

import javax.swing.JDialog;

public interface DialogFactory extends Function<Window, JDialog>
{
}
