/*
 * Supplies the roster's context-menu actions and popup menu. The constructor registers the actions
 * once, into two insertion-ordered maps keyed by command key. Main actions are always offered, and
 * roster-management actions only while the connection reports the roster management feature.
 * getActions and createPopupMenu both repeat that check on every call. Each action's context must
 * be set before createPopupMenu, because that method calls updateState on every action it adds.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures.ConnectionFeature;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

@SuppressWarnings("PMD.LinguisticNaming")
public class RosterPopupMenuBuilder implements OrderMenuProvider
{
    /**
     * Linked maps keep registration order, which is the order the items appear in the menu.
     */
    private final Map<String, RosterAction> mainActions = Maps.newLinkedHashMap();
    private final Map<String, RosterAction> rosterActions = Maps.newLinkedHashMap();
    private final ChatConnectionFeatures connectionFeatures;

    public RosterPopupMenuBuilder(ChatConnectionFeatures connectionFeatures)
    {
        this.connectionFeatures = connectionFeatures;

        // This order fixes the menu order: new message, consult, phone, then copy email.
        registerAction(new NewMessageAction(), mainActions);
        registerAction(new AskForConsultAction(), mainActions);
        registerAction(new AskForPhoneAction(), mainActions);
        registerAction(new CopyEmailAction(), mainActions);

        registerAction(new RemoveFromRosterAction(), rosterActions);
    }

    @Override
    public List<RosterAction> getActions()
    {
        List<RosterAction> actions = Lists.newArrayList();

        actions.addAll(mainActions.values());

        if (hasRosterManagement())
        {
            actions.addAll(rosterActions.values());
        }

        return ImmutableList.copyOf(actions);
    }

    @Override
    public JPopupMenu createPopupMenu()
    {
        // Refreshing the component tree before each show applies any look-and-feel change made
        // after the menu was built.
        JPopupMenu popupMenu = new JPopupMenu()
        {

            @Override
            public void show(Component invoker, int x, int y)
            {
                SwingUtilities.updateComponentTreeUI(this);
                super.show(invoker, x, y);
            }
        };

        for (RosterAction action : getMainActions())
        {
            // State is refreshed only when the menu is built, not each time it is shown. Every
            // menu created shares these same action instances.
            action.updateState();
            popupMenu.add(action);
        }

        if (hasRosterManagement())
        {
            popupMenu.addSeparator();

            addSecondaryActions(popupMenu);
        }

        return popupMenu;
    }

    @Override
    public Action getDefaultAction()
    {
        return mainActions.get(NewMessageAction.commandKey);
    }

    private boolean hasRosterManagement()
    {
        return connectionFeatures.supportsFeature(ConnectionFeature.SYROBEX_ROSTER_MANAGEMENT_FEATURE);
    }

    private void addSecondaryActions(JPopupMenu popupMenu)
    {
        for (RosterAction action : getRosterActions())
        {
            action.updateState();
            popupMenu.add(action);
        }
    }

    private void registerAction(RosterAction action, Map<String, RosterAction> actionMap)
    {
        // Keys each action by the command key set in the RosterAction constructor; a second action
        // with the same key would replace the first.
        actionMap.put(action.getValue(Action.ACTION_COMMAND_KEY).toString(), action);
    }

    private List<RosterAction> getMainActions()
    {
        return ImmutableList.copyOf(mainActions.values());
    }

    private List<RosterAction> getRosterActions()
    {
        return ImmutableList.copyOf(rosterActions.values());
    }

}
