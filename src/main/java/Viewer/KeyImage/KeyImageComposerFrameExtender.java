/*
 * Adds the key-image composer's actions to the frame's menus, toolbar and key bindings: removing
 * one or all key images, and sending to PACS or RIS. The inherited first action is the toolbar's
 * send button. onSendModeChanged switches its command, tooltip and icon between PACS and RIS and
 * records the choice in the frame's composer state. The send-mode drop-down and the RIS menu item
 * appear only when that state reports canSend. Actions run through a KeyImageComposerHandler.
 */
package Viewer.KeyImage;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.Icons;
import MelvaVo.KeyBinder;
import MelvaVo.ToolBarDropDownButton;
import MelvaVo.ToolBarActionDropDownButton;

import Viewer.Feature.AbstractActionFrameExtender;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Handler.BaseActionHandler;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import Viewer.Feature.ToolBarCategory;
public class KeyImageComposerFrameExtender extends AbstractActionFrameExtender {
  private Action sendToRisAction;
  private Action sendModeAction;
  private Action sendToPacsAction;
  private Action sendModeButton;
  private JPopupMenu sendModeMenu;
  KeyImageComposerHandler handler;
  private KeyListener keyListener;
  private KeyImageFrameState sendState;

  /**
   * sendState has to be assigned before initActions, because createSendActions reads it to choose
   * the starting send mode.
   */
  public KeyImageComposerFrameExtender(KeyImageComposerFrame frame) {
    super(frame.getSession());
    this.handler = new KeyImageComposerHandler(frame);
    this.keyListener = createAction();
    this.sendState = frame.getComposerState();
    initActions();
  }

  private KeyListener createAction() {
    return new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Refreshes on K, the same stroke that registerKeyListener binds without
        // modifiers.
        if (e.getKeyCode() == KeyEvent.VK_K)
          KeyImageComposerFrameExtender.this.handler.refresh();
      }
    };
  }

  /**
   * Every action built here, except the send-mode menu items, runs through this handler.
   */
  protected ActionHandler getActionHandler() {
    return this.handler;
  }

  protected String getSecondaryText() {
    return "REMOVE-ALL-KEY-IMAGES";
  }

  protected String getSecondaryTooltip() {
    return KeyImageMessages.getString("KeyImageComposerFrameExtender.RemoveAllKeyImages.Label");
  }

  protected ImageIcon getSecondaryIcon() {
    return Icons.getIcon("del-all-images.png");
  }

  /**
   * These text values serve as the action commands for the inherited actions. The default text is
   * also the command that onSendModeChanged recognises as the PACS send mode.
   */
  protected String getPrimaryText() {
    return "REMOVE-KEY-IMAGE";
  }

  protected String getPrimaryTooltip() {
    return KeyImageMessages.getString("KeyImageComposerFrameExtender.RemoveKeyImage.Label");
  }

  protected ImageIcon getPrimaryIcon() {
    return Icons.getIcon("del-image.png");
  }

  protected String getDefaultText() {
    return "SEND-KEY-IMAGE-TO-PACS";
  }

  protected String getDefaultTooltip() {
    return KeyImageMessages.getString("KeyImageComposerFrameExtender.SendKeyImageToPacs.Label");
  }

  protected String getDefaultIconName() {
    return "send-to-pacs.png";
  }

  /**
   * Binds the K key with no modifiers to the listener that refreshes the composer.
   */
  public void registerKeyListener(KeyBinder binder) {
    binder.bind(KeyStroke.getKeyStroke(KeyEvent.VK_K, 0), this.keyListener);
  }

  /**
   * The superclass builds the inherited actions first. The RIS action must then exist before
   * createSendActions, because onSendModeChanged copies values from it.
   */
  public void initActions() {
    super.initActions();
    this.sendToRisAction = ActionBuilder.createMenuItemAndToolBarAction(getSendToRisCommand(), getSendToRisLabel(),
        getSendToRisLabel(), Icons.getIcon(getSendToRisIconName()), 0, null, false, getActionHandler());

    createSendActions();
  }

  private String getSendToRisCommand() {
    return "SEND-KEY-IMAGE-TO-RIS";
  }

  private String getSendToRisLabel() {
    return KeyImageMessages.getString("KeyImageComposerFrameExtender.SendKeyImageToRis.Label");
  }

  private String getSendToRisIconName() {
    return "send-to-ris.png";
  }

  /**
   * For the MENU_TYPE_1 menu, when sending is allowed, adds the RIS send item and reports the menu
   * as handled whatever the superclass returned.
   */
  public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
    boolean handled = super.extendMenu(menuType, menu);
    if ((menuType == FeatureMenuType.MENU_TYPE_1) && (this.sendState.canSend())) {
      menu.add(createMenuItem(this.sendToRisAction));
      return true;
    }
    return handled;
  }

  /**
   * Builds the PACS toolbar group: the send button, the mode drop-down when sending is allowed, a
   * separator, the third and fourth actions, and a closing separator. Other categories go to the
   * superclass.
   */
  public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
    if (category == ToolBarCategory.PACS) {
      toolBar.add(createButton(this.firstAction));
      if (this.sendState.canSend()) {
        toolBar.add(createSendModeButton());
      }
      toolBar.addSeparator();
      toolBar.add(createButton(this.thirdAction));
      toolBar.add(createButton(this.fourthAction));
      toolBar.addSeparator();
      return true;
    }
    return super.extendToolBar(category, toolBar);
  }

  /**
   * The send-mode button is toggled only when sending is allowed, the same condition under which
   * extendToolBar adds it.
   */
  public void enableComponents(boolean enabled) {
    super.enableComponents(enabled);
    if (this.sendState.canSend())
      this.sendModeButton.setEnabled(enabled);
  }

  /**
   * When the state does not record PACS as the send location, the send button starts in RIS mode;
   * otherwise it keeps its inherited settings. Both drop-down menu items route their command to
   * onSendModeChanged rather than to the composer handler.
   */
  private void createSendActions() {
    if (!this.sendState.isSendToPacs()) {
      onSendModeChanged("SEND-KEY-IMAGE-TO-RIS");
    }
    BaseActionHandler handler = new BaseActionHandler() {
      public void executeAction(ActionEvent e) {
        onSendModeChanged(e.getActionCommand());
      }
    };
    this.sendModeAction = ActionBuilder.createMenuItemAction(getSendToRisCommand(), getSendToRisLabel(),
        Icons.getIcon(getSendToRisIconName()), 0, null, false, handler);

    this.sendToPacsAction = ActionBuilder.createMenuItemAction(getDefaultText(), getDefaultTooltip(),
        Icons.getIcon(getDefaultIconName()), 0, null, false, handler);

    this.sendModeMenu = createSendModeMenu();
    this.sendModeButton = ToolBarDropDownButton.createDropDownAction(KeyImageMessages
        .getString("KeyImageComposerFrameExtender.SendMode.Tooltip"));
  }

  /**
   * Refreshes the popup's component tree with the current look and feel each time it is shown,
   * before displaying it.
   */
  private JPopupMenu createSendModeMenu() {
    JPopupMenu popupMenu = new JPopupMenu(
        KeyImageMessages.getString("KeyImageComposerFrameExtender.KeyImageSendMenu.PopupMenu.Label")) {
      public void show(Component component, int x, int y) {
        SwingUtilities.updateComponentTreeUI(this);
        super.show(component, x, y);
      }
    };
    popupMenu.add(createMenuItem(this.sendToPacsAction));
    popupMenu.add(createMenuItem(this.sendModeAction));
    return popupMenu;
  }

  private JComponent createSendModeButton() {
    return new ToolBarActionDropDownButton(this.sendModeButton, this.sendModeMenu, getSession().getStateProvider());
  }

  /**
   * Only the PACS command (the default text) selects the PACS branch, which copies the second
   * action's command, tooltip and large icon onto the first action. Any other command selects RIS.
   * The chosen location string is stored in the send state.
   */
  final void onSendModeChanged(String actionCommand) {
    if (actionCommand.equals(getDefaultText())) {
      this.firstAction.putValue("ActionCommandKey", this.secondAction
          .getValue("ActionCommandKey"));
      this.firstAction.putValue("ShortDescription",
          this.secondAction.getValue("ShortDescription"));
      this.firstAction.putValue("SwingLargeIconKey",
          this.secondAction.getValue("SwingLargeIconKey"));
      this.sendState.setLastSendLocation("Send To PACS");
    }
    else {
      this.firstAction.putValue("ActionCommandKey", this.sendToRisAction
          .getValue("ActionCommandKey"));
      this.firstAction.putValue("ShortDescription",
          this.sendToRisAction.getValue("ShortDescription"));
      this.firstAction.putValue("SwingLargeIconKey", this.sendToRisAction
          .getValue("SwingLargeIconKey"));
      this.sendState.setLastSendLocation("Send To RIS");
    }
  }
}
