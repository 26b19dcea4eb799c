/*
 * Builds the list of frame extenders for one main frame from its features and forwards each frame
 * hook to all of them. The constructor calls initializeFeature and then createFrameExtender for
 * each feature, in the iteration order of the collection, and keeps the non-null extenders. That
 * order is also the order of every later hook call. Void hooks visit each extender; boolean hooks
 * call every extender without stopping early and return true if any one did; the plugin and
 * thumbnail hooks merge the results of all extenders.
 */
package Viewer.Feature;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.BaseMenuBar;
import MelvaVo.KeyBinder;

import Viewer.Feature.FrameExtender.ActionGroupCategory;
import Viewer.Feature.FrameExtender.TabbedPaneContext;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Statusbar.StatusBarActions;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.StudyInfo.Study;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.viewer.plugins.Plugin;
import com.syrobex.viewer.thumbnails.ThumbnailDataSource;
import com.syrobex.viewer.thumbnails.ThumbnailActionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class FrameExtenderRegistry {

    /**
     * Filled only in the constructor; no method adds or removes extenders afterwards.
     */
    private final List<FrameExtender> extenders = new ArrayList<FrameExtender>();

    public FrameExtenderRegistry(AbstractMainFrame mainFrame, Collection<Feature> features) {

        for (Feature feature : features) {
            // For each feature, initializeFeature runs before its createFrameExtender and before
            // the next feature is touched.
            feature.initializeFeature(mainFrame);
            FrameExtender extender = feature.createFrameExtender(mainFrame);
            // A feature may return null to contribute no extender, and every hook then skips that
            // feature.
            if (extender != null) {
                extenders.add(extender);
            }
        }
    }

    public List<FrameExtender> getExtenders() {
        // A read-only view of the list: callers cannot modify it through this view.
        return Collections.unmodifiableList(extenders);
    }

    public <T extends FrameExtender> T getExtension(Class<T> klass) {
        // Returns the first extender in registration order that is an instance of klass or one of
        // its subclasses, or null when none matches.
        for (FrameExtender extender : extenders) {
            if (klass.isInstance(extender)) {
                // The cast cannot fail, because isInstance has just passed for this extender.
                return (T) extender;
            }
        }
        return null;
    }

    public void extendMenuBar(BaseMenuBar menubar) {
        for (FrameExtender extender : extenders) {
            extender.extendMenuBar(menubar);
        }
    }

    public Set<Plugin> getPlugins() {
        // Union of all extenders' plugins. Collectors.toSet compares with equals, so a plugin that
        // two extenders report as equal appears once.
        return extenders.stream()
                .map(FrameExtender::getPlugins)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
    }

    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu, boolean addSeparatorAfterExtension) {
        boolean result = false;
        // There is no early exit: every extender gets the chance to add items, even after an
        // earlier one returned true.
        for (FrameExtender extender : extenders) {
            if (extender.extendMenu(menuType, menu)) {
                result = true;
                // A separator follows each extender that added something. For example, two
                // extenders returning true yield two separators, and the menu ends with a
                // separator.
                if (addSeparatorAfterExtension) {
                    menu.addSeparator();
                }
            }
        }
        return result;
    }

    public boolean extendToolBar(ToolBarCategory toolBarCategory, JToolBar toolBar) {
        boolean result = false;
        // Works like extendMenu, but adds no separators.
        for (FrameExtender extender : extenders) {
            if (extender.extendToolBar(toolBarCategory, toolBar)) {
                result = true;
            }
        }
        return result;
    }

    public void extendStudyDescriptionSidePanelForStatusOnCreate(JComponent panel, String sopUid, Dimension size) {
        for (FrameExtender extender : extenders) {
            extender.extendStudyDescriptionSidePanelForStatusOnCreate(panel, sopUid, size);
        }
    }

    public void extendStudyDescriptionSidePanelForStatusOnClose(JComponent panel, String sopUid) {
        for (FrameExtender extender : extenders) {
            extender.extendStudyDescriptionSidePanelForStatusOnClose(panel, sopUid);
        }
    }

    public void extendStudyDescriptionPanel(JComponent panel, Study study) {
        for (FrameExtender extender : extenders) {
            extender.extendStudyDescriptionPanel(panel, study);
        }
    }

    public Collection<JComponent> getThumbnailAreaExtensions(ThumbnailDataSource source,
                                                             ThumbnailActionListener listener) {
        // Flattens each extender's list, in registration order, into one collection.
        return extenders.stream()
                .flatMap(extender -> extender.getThumbnailAreaExtensions(source, listener).stream())
                .collect(CollectorsUtils.toImmutableSet());
    }

    public boolean extendStudyDescriptionExtensionPanelOnCreate(String sopUid, JComponent panel,
            ScaleFactor scaleFactor, Color color) {
        boolean result = false;
        for (FrameExtender extender : extenders) {
            // Every extender is called even after one returns true, and the result is true if any
            // one did.
            if (extender.extendStudyDescriptionExtensionPanelOnCreate(sopUid, panel, scaleFactor, color)) {
                result = true;
            }
        }
        return result;
    }

    public void extendStudyDescriptionExtensionPanelOnClose(JComponent panel, String sopUid) {
        for (FrameExtender extender : extenders) {
            extender.extendStudyDescriptionExtensionPanelOnClose(panel, sopUid);
        }
    }

    public void extendImageView(ImageView imageView) {
        for (FrameExtender extender : extenders) {
            extender.extendImageView(imageView);
        }
    }

    public boolean addToActionGroup(ActionGroupCategory category, ActionGroup actionGroup) {
        boolean result = false;
        for (FrameExtender extender : extenders) {
            // Same OR pattern: one extender adding to the action group is enough for a true
            // result.
            if (extender.addToActionGroup(category, actionGroup)) {
                result = true;
            }
        }
        return result;
    }

    public void registerKeyListener(KeyBinder keyBinder) {
        for (FrameExtender extender : extenders) {
            extender.registerKeyListener(keyBinder);
        }
    }

    public void registerMouseListener(MouseListenerRegistration registration, Component component) {
        for (FrameExtender extender : extenders) {
            extender.registerMouseListener(registration, component);
        }
    }

    public void extendTabbedPane(TabbedPaneContext context, JTabbedPane tabbedPane) {
        for (FrameExtender extender : extenders) {
            extender.extendTabbedPane(context, tabbedPane);
        }
    }

    public void enableComponents(boolean enabled) {
        // The same flag reaches every extender, so enabling and disabling always apply to all of
        // them together.
        for (FrameExtender extender : extenders) {
            extender.enableComponents(enabled);
        }
    }

    public boolean extendStatusBar(StatusBarActions statusbar) {
        boolean result = false;
        for (FrameExtender extender : extenders) {
            // Every extender sees the status bar, and the result is true if at least one extended
            // it.
            if (extender.extendStatusBar(statusbar)) {
                result = true;
            }
        }
        return result;
    }
}
