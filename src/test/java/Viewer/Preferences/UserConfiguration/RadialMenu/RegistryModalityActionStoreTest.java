/*
 * Checks how a radial-menu action store backed by an action registry writes a modality's menu and
 * reads it back. The store keeps its menus in a PreferenceRadialMenuStore over an in-memory node
 * and resolves items against the test's own DefaultActionRegistry. An action therefore counts only
 * once register has put its descriptor there under a Tools category. One test round-trips an
 * edited menu, and the other reads a modality's default menu with only two of the program's
 * actions registered.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.ViewerActions;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.DefaultActionRegistry;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class RegistryModalityActionStoreTest
{
    /**
     * JUnit creates a new instance for each test, so each test starts with an empty registry and
     * an empty menu node.
     */
    private final DefaultActionRegistry registry = new DefaultActionRegistry();
    private final RegistryModalityActionStore actions = new RegistryModalityActionStore(registry,
            new PreferenceRadialMenuStore(GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<String, String>())));

    private ActionDescriptor register(String actionId)
    {
        // Builds a descriptor that reuses its id for its text fields and has a 1 x 1 image as
        // icon, so only the id tells two descriptors apart.
        return register(new ActionDescriptor(actionId, actionId,
                new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)), actionId, 0, false));
    }

    private ActionDescriptor register(ActionDescriptor descriptor)
    {
        registry.registerDescriptor(descriptor, new ActionCategory("Tools", 1));
        return descriptor;
    }

    @Test
    void anEditedMenuIsReadBackInItsOrder()
    {
        // Action ids are unique in the whole program, so this test uses its own.
        ActionDescriptor zoom = register("EDITED_ZOOM");
        ActionDescriptor pan = register("EDITED_PAN");
        ActionDescriptor invert = register("EDITED_INVERT");
        // Zoom, pan, invert; swapping positions 0 and 2 gives invert, pan, zoom; removing pan
        // leaves invert, zoom, the order asserted below.
        ModalityItemSet<ActionDescriptor> edited = ModalityItemSet.<ActionDescriptor> create(LogicalModality.MAMMOGRAPHY)
                .addAll(Arrays.asList(zoom, pan, invert)).swapItems(0, 2).removeItem(pan);

        actions.setActions(LogicalModality.MAMMOGRAPHY, edited);

        assertEquals(Arrays.asList(invert, zoom),
                new ArrayList<ActionDescriptor>(actions.getActions(LogicalModality.MAMMOGRAPHY).getItems()));
        // The whole set read back equals the one written, modality included, not just its list of
        // items.
        assertEquals(edited, actions.getActions(LogicalModality.MAMMOGRAPHY));
    }

    @Test
    void theDefaultMenuKeepsOnlyRegisteredActions()
    {
        // The program's own descriptors of these ids, as ids are unique in the whole run.
        ViewerActions.registerActions(new DefaultActionRegistry());
        // Registering into a throwaway registry makes the program's descriptors retrievable by id;
        // only ZOOM and PAN are put into the store's registry.
        ActionDescriptor zoom = register(ActionDescriptor.getActionDescriptor("ZOOM").get());
        ActionDescriptor pan = register(ActionDescriptor.getActionDescriptor("PAN").get());

        // The CT default menu comes back as just ZOOM then PAN, the two actions present in the
        // store's registry.
        assertEquals(Arrays.asList(zoom, pan), new ArrayList<ActionDescriptor>(
                actions.getActions(LogicalModality.COMPUTED_TOMOGRAPHY).getItems()));
    }
}
