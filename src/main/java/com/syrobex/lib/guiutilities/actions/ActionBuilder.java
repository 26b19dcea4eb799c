/*
 * Builds Swing Action objects, either from loose labels, icons, mnemonics and key strokes, or from
 * an ActionDescriptor plus a ShortcutKeysSequence. The builders fill the standard Action keys
 * through the private putValue, which skips nulls, so a parameter left null simply leaves that key
 * unset. Descriptor-based actions also log each trigger along with the window it came from, found
 * by findSourceWindow, and update SELECTED_KEY themselves for sources that are not buttons. Extra
 * keys hold the full shortcut sequence and a visibility flag that isVisible reads back.
 */
package com.syrobex.lib.guiutilities.actions;

import DataStructures.GuavaToJavaUtils;

import GuiUtilities.Icon.ScaledImageIcon;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ActionBuilder {

	/** The key to store the value for the accelerator keys in the action.
	 */
	public static final String ACCELERATOR_KEYS = "AcceleratorKeys";

	/**
	 * The size of the small icons for use in menu.
	 */
	public static int SMALL_ICON_SIZE = 18;
	
	/**
	 * The key to save the visible property of the action. 
	 */
	public static String VISIBLE_KEY = "ActionBuilder.Visible";

    /**
     * Toolbar variant: no NAME is set, the rollover icon becomes LARGE_ICON_KEY, and name serves
     * only as the action command.
     */
    public static Action createToolBarAction(final String name, final String shortDesc, final ImageIcon rolloverIcon, final Boolean selected, final ActionHandler actionHandler) {
        return ActionBuilder.createAction(name, null, shortDesc, null, rolloverIcon, null, (KeyStroke) null, selected, actionHandler);
    }

    /**
     * Menu variant: longDesc becomes the displayed NAME, and the icon is scaled to SMALL_ICON_SIZE
     * for SMALL_ICON.
     */
    public static Action createMenuItemAction(final String name, final String longDesc, final ImageIcon icon, final Integer mnemonic, final KeyStroke keystroke, final Boolean selected, final ActionHandler actionHandler) {
        return ActionBuilder.createAction(name, longDesc, null, icon, null, mnemonic, keystroke, selected, actionHandler);
    }

    public static Action createMenuItemAndToolBarAction(final String name, final String longDesc, final String shortDesc, final ImageIcon icon, final Integer mnemonic, final KeyStroke keystroke, final Boolean selected, final ActionHandler actionHandler) {
        // The same icon is passed twice, once scaled as SMALL_ICON and once at full size as
        // LARGE_ICON_KEY.
        return ActionBuilder.createAction(name, longDesc, shortDesc, icon, icon, mnemonic, keystroke, selected, actionHandler);
    }

    public static Action createToolBarDropDownAction(final String shortDesc, final ImageIcon rolloverIcon) {
        // With a null handler the action does nothing when fired; it only carries a tooltip and a
        // large icon.
        return ActionBuilder.createAction(null, null, shortDesc, null, rolloverIcon, null, (KeyStroke) null, null, null);
    }

    /**
     * Maps name to ACTION_COMMAND_KEY and longDesc to NAME; a null argument leaves its key unset,
     * so, for example, a null selected leaves SELECTED_KEY absent.
     */
    public static Action createAction(final String name, final String longDesc, final String shortDesc, final ImageIcon icon, final ImageIcon rolloverIcon, final Integer mnemonic, final KeyStroke keystroke, final Boolean selected, final ActionHandler actionHandler) {
    	Action action = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (actionHandler != null) {
					actionHandler.handle(e);
				}
			}
		};
		
		putValue(action, Action.ACTION_COMMAND_KEY, name);
        putValue(action, Action.NAME, longDesc);
        putValue(action, Action.SHORT_DESCRIPTION, shortDesc);
        if (icon != null) {
        	// SMALL_ICON_SIZE is read at call time, so changing that static field affects only
        	// actions built afterwards.
        	action.putValue(Action.SMALL_ICON, new ScaledImageIcon(icon, SMALL_ICON_SIZE, SMALL_ICON_SIZE));
        }
        if (rolloverIcon != null) {
        	// The large icon wraps the same image in a new ImageIcon without scaling.
        	action.putValue(Action.LARGE_ICON_KEY, new ImageIcon(rolloverIcon.getImage()));
        }
        putValue(action, Action.MNEMONIC_KEY, mnemonic);
        putValue(action, Action.ACCELERATOR_KEY, keystroke);
        putValue(action, Action.SELECTED_KEY, selected);
        
        return action;
    }

    public static Action createAction(final ActionDescriptor actionDescriptor, final ShortcutKeysSequence defaultShortcut, final ActionHandler actionHandler) {
        Action action = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The window lookup and the trace run on every trigger, before the selection
				// update and the handler.
				Optional<Window> sourceWindow = findSourceWindow(e);
			    DebugUtilities.printTrace("Action with description [" + actionDescriptor.getDescription() + "] triggered."
								    		+ " (actionid is [" + actionDescriptor.getActionId()
								    		+ "], source ["
								    		+ e.getSource().getClass().getCanonicalName() 
								    		+ "] from window ["
								    		+ sourceWindow.map((Window w) -> w.getClass().getCanonicalName()).orElse("No window found.")
								    		+ "])");
			    
				// Only events whose source is not an AbstractButton change SELECTED_KEY here, and
				// events from a button or menu item leave it unchanged. Toggle actions flip the
				// value; other actions are set to true and never reset here.
				if (!fromButton(e)) {
			    	if (actionDescriptor.isToggleAction()) {
						toggleSelected();
			        } else {
			            setSelected();
			        }
			    }
			    
			    if (actionHandler != null) {
			    	actionHandler.handle(e);
	            }
			}

			private boolean fromButton(ActionEvent e) {
				return e.getSource() instanceof AbstractButton;
			}

			private void toggleSelected() {
				// We actually get an exception in the putValue call if this is null.
			    // We want to ensure that if you set an action to be a toggle type BUT forget to
			    // call setSelectedValue when constructing the action, it will fail.
				Preconditions.checkNotNull(getValue(Action.SELECTED_KEY));
			    
			    // Flips the stored Boolean, e.g. TRUE becomes FALSE; the builder seeds it with
			    // FALSE, so the first flip gives TRUE.
			    this.putValue(Action.SELECTED_KEY, !(Boolean)this.getValue(Action.SELECTED_KEY));
			}

			private void setSelected() {
				this.putValue(Action.SELECTED_KEY, true);
			}
		};

        // The action id becomes the command string and the label becomes the displayed NAME.
        putValue(action, Action.ACTION_COMMAND_KEY, actionDescriptor.getActionId());
        putValue(action, Action.NAME, actionDescriptor.getLabel());
        
        // The descriptor supplies a Guava Optional, which is converted to java.util.Optional
        // before use.
        Optional<ImageIcon> iconOptional = GuavaToJavaUtils.guavaToJavaOptional(actionDescriptor.getIcon());
        
        if (iconOptional.isPresent()) {
        	// One descriptor icon fills both slots: a scaled copy as SMALL_ICON and a full-size
        	// copy as LARGE_ICON_KEY.
        	action.putValue(Action.SMALL_ICON, new ScaledImageIcon(iconOptional.get(), SMALL_ICON_SIZE, SMALL_ICON_SIZE));
        	action.putValue(Action.LARGE_ICON_KEY, new ImageIcon(iconOptional.get().getImage()));
        }
        
        putValue(action, Action.MNEMONIC_KEY, actionDescriptor.getMnemonic());
        // Every descriptor action starts unselected, which also gives toggleSelected a non-null
        // value to flip.
        putValue(action, Action.SELECTED_KEY, Boolean.FALSE);

        // Shortcuts are set last, and they also build the tooltip from the description and the
        // shortcut text.
        setShortcuts(action, defaultShortcut, actionDescriptor.getDescription());
        
        return action;
    }

    static void setShortcuts(Action action, final ShortcutKeysSequence defaultShortcut, final String actionDescription) {
        // Only the first keystroke can be the Swing accelerator, so the whole sequence is kept as
        // well under ACCELERATOR_KEYS.
        List<KeyStroke> shortcutsKeyStrokes = ShortcutKeysUtils.getKeyStrokes(defaultShortcut);
        if( !shortcutsKeyStrokes.isEmpty() ) {
	        // Main accelerator is the first one: 
	        putValue(action, Action.ACCELERATOR_KEY, shortcutsKeyStrokes.get(0));
	        putValue(action, ACCELERATOR_KEYS, defaultShortcut);
        } else {
        	// Nulls are written directly here rather than through putValue, which would skip them
        	// and leave an earlier shortcut in place.
        	action.putValue(ACCELERATOR_KEYS, null);
        	action.putValue(Action.ACCELERATOR_KEY, null);
        }
        // The tooltip is the description, followed by the shortcut in parentheses when the
        // sequence is not empty; e.g. description Save with a sequence whose toString is Ctrl+S
        // gives Save (Ctrl+S).
        putValue(action, Action.SHORT_DESCRIPTION, actionDescription + (defaultShortcut.isEmpty()? "" : (" (" + defaultShortcut.toString() + ")")));
        
    }
    
    public static Action createAction(String name, String longDesc, ImageIcon icon, final ImageIcon toolBarIcon, String shortDesc, Integer mnemonic, KeyStroke actionKeyStroke,
            ActionListener actionListener) {
        // Here longDesc, not name, is the action command, and it must not be blank; e.g. three
        // spaces trim to empty and cause an IllegalArgumentException.
        final String actionCommand = longDesc;

        if (actionCommand == null || actionCommand.trim().isEmpty()) {
            throw new IllegalArgumentException("ActionCommand cannot be empty! It is used to uniquely identify the action.");
        }

        // The superclass constructor stores name as NAME and icon, unscaled, as SMALL_ICON.
        Action action = new AbstractAction(name, icon) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The listener gets a new event whose source is this action and whose command is
                // the fixed actionCommand, with the original id, time and modifiers, so it sees
                // the same command whichever component fired.
                actionListener.actionPerformed(new ActionEvent(this, e.getID(), actionCommand, e.getWhen(), e.getModifiers()));
            }
        };
        putValue(action, Action.ACTION_COMMAND_KEY, actionCommand);
        putValue(action, Action.SHORT_DESCRIPTION, shortDesc);
        // The toolbar icon is stored as given, with no scaling.
        putValue(action, Action.LARGE_ICON_KEY, toolBarIcon);
        putValue(action, Action.MNEMONIC_KEY, mnemonic);
        putValue(action, Action.ACCELERATOR_KEY, actionKeyStroke);
        return action;
    }

    public static void setVisible(Action action, boolean isVisible) {
    	// Stored under a custom key that Swing itself does not read; callers check it through
    	// isVisible.
    	action.putValue(VISIBLE_KEY, isVisible);
    }

	public static boolean isVisible(final Action action) {
		// An action that never had setVisible called counts as visible; a stored value is cast and
		// unboxed as a Boolean.
		if (action.getValue(VISIBLE_KEY) != null) {
			return (boolean) action.getValue(VISIBLE_KEY);
		} else {
			// Default value is true.
			return true;
		}
	}
	
	/**
	 * Copies six keys and leaves out SMALL_ICON, MNEMONIC_KEY, SELECTED_KEY and VISIBLE_KEY.
	 * Unlike the private putValue, it passes nulls straight to the destination.
	 */
	public static void copyActionProperties(Action sourceAction, Action destinationAction) {
        destinationAction.putValue(Action.ACTION_COMMAND_KEY, sourceAction.getValue(Action.ACTION_COMMAND_KEY));
        destinationAction.putValue(Action.NAME, sourceAction.getValue(Action.NAME));
        destinationAction.putValue(Action.SHORT_DESCRIPTION, sourceAction.getValue(Action.SHORT_DESCRIPTION));
        destinationAction.putValue(Action.LARGE_ICON_KEY, sourceAction.getValue(Action.LARGE_ICON_KEY));
        destinationAction.putValue(Action.ACCELERATOR_KEY, sourceAction.getValue(Action.ACCELERATOR_KEY));
        destinationAction.putValue(ACCELERATOR_KEYS, sourceAction.getValue(ACCELERATOR_KEYS));
	}

	/**
	 * Skipping null keeps a key absent or at its earlier value, which is why code that must clear
	 * a key calls action.putValue directly.
	 */
	private static void putValue(Action action, final String propertyKey, final Object propertyValue) {
		if (propertyValue == null) {
			// We do not override an existing value with nulls...
			return;
		}
		
		action.putValue(propertyKey, propertyValue);
	}

	/**
	 * Attempts to find the window containing this action.
	 * 
	 * Returns an empty optional if the source of the action is not a component or our algorithm failed to
	 * properly find the source window.
	 * 
	 * @param action
	 * @return Optional of the source window
	 */
	static Optional<Window> findSourceWindow(ActionEvent action) {
		Optional<Window> topWindow = Optional.empty();
		try {
		    if (action.getSource() instanceof Component) {
		        // A menu item sits in its popup's window, so the lookup goes through the popup
		        // menu's invoker. This casts the item's parent to JPopupMenu, and any exception
		        // along the way is logged and yields an empty result.
		        if (action.getSource() instanceof JMenuItem) {
		        	topWindow = Optional.ofNullable(SwingUtilities.getWindowAncestor(((JPopupMenu)((JMenuItem) action.getSource())
		        																	.getParent())
		        																	.getInvoker()));
		        } else {
		        	// Any other component uses its nearest window ancestor; a source that is not a
		        	// component gives an empty result.
		        	topWindow = Optional.ofNullable(SwingUtilities.getWindowAncestor((Component) action.getSource()));
		        }
		    }
		} catch (Exception e) {
			DebugUtilities.printException("Exception attempting to find the owning window for this action...", e);
		}
		
		return topWindow;
	}

}
