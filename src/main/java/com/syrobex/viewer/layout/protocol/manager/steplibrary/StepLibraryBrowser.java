/*
 * Builds and maintains a Swing tabbed browser of step definitions, organised as three catalog
 * levels: top categories become tabs, second-level categories become accordion bars, and leaf
 * categories become labelled groups of step tiles. The lookup drives it; refresh or one of the
 * button actions asks it for a catalog, and rebuild tears down and recreates every tab while
 * keeping the selected tab and open bar. Each step tile gets a library item model registered in
 * the shared LibraryModel, and clicking a tile reports its model to the selection manager. The
 * chest wall flag is shared state: the checkbox action changes it, and each later catalog request
 * passes it to the lookup.
 */
package com.syrobex.viewer.layout.protocol.manager.steplibrary;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Panel.AccordionPane;
import GuiUtilities.Panel.ScrollableFlowPanel;

import MelvaVo.Icons;

import StringUtilities.StringCheck;

import Viewer.Util.Log;
import Viewer.Util.ValueSource;

import com.syrobex.viewer.layout.protocol.catalog.Category;
import com.syrobex.viewer.layout.protocol.catalog.StepCatalog;
import com.syrobex.viewer.layout.protocol.catalog.StepInformationLookup;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepCatalogCategory;
import com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepInformationLookup;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemSelectionManager;
import com.syrobex.viewer.layout.protocol.manager.LibraryModel;
import com.syrobex.viewer.layout.protocol.manager.PreviewFactories;
import com.syrobex.viewer.layout.protocol.manager.dnd.DnDStepLibrary;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.NonMammographyStepCatalogCategory;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository.AccessType;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModel;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModelFactory;
import com.syrobex.viewer.layout.protocol.ui.StepView;
import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class StepLibraryBrowser<C extends Category> {

    /**
     * Holds one item model per tile currently shown; both refresh and rebuild empty it before new
     * tiles are created, and getAssociatedItemModel searches it.
     */
    private final LibraryModel<StepDefinition> mModel;

    private final JTabbedPane mTabbedPane;
    /**
     * Tab and accordion bar indices captured at the start of each rebuild so they can be restored
     * afterwards; -1 until a rebuild sees a selected tab.
     */
    private int mSelectedTabIndex = -1;
    private int mVisibleBarIndex = -1;

    /**
     * Supplies the catalogs, the display names of steps and the preferred top category, and is
     * also passed to the step view factory.
     */
    final StepInformationLookup<C> mLookup;
    private final StepDefinitionModelFactory mStepModelFactory;
    private final StepViewFactory mStepViewFactory;
    final LibraryItemSelectionManager<StepDefinition> mLibraryItemSelectionManager;
    /**
     * Passed to the lookup on every catalog request and updated only by the chest wall checkbox
     * action.
     */
    boolean mUseChestWallOption;

    /**
     * One action instance is shared by the checkbox of every tab that shows one, so they all start
     * from the same SELECTED_KEY value.
     */
    private final Action mChestwallAction;

    private static final String CAPTURE_STEPS_WARNING = "To save a step, drag it to the Protocol Preview pane. The steps below will be lost when you exit MelvaVo. ";

    private final String mBrowserMessage;

    public StepLibraryBrowser(StepInformationLookup<C> lookup, String infoMessage) {
        mLookup = lookup;
        mLibraryItemSelectionManager = new LibraryItemSelectionManager<StepDefinition>();
        mStepModelFactory = PreviewFactories.buildStepModelFactory();
        mStepViewFactory = PreviewFactories.buildStepViewFactory(lookup);
        mModel = new LibraryModel<StepDefinition>();
        mTabbedPane = new JTabbedPane();
        mUseChestWallOption = false;
        mChestwallAction = createUseChestwallLibraryAction(mUseChestWallOption);

        mBrowserMessage = infoMessage;
    }

    public JTabbedPane getComponent() {
        return mTabbedPane;
    }

    public LibraryItemSelectionManager getSelectionManager() {
        return mLibraryItemSelectionManager;
    }

    public LibraryModel<StepDefinition> getModel() {
        return mModel;
    }

    public LibraryItemModel<StepDefinition> getSelectedItem() {
        return mModel.getSelectedItem();
    }

    /**
     * Linear scan that matches on unique id rather than on object identity, so an equal step from
     * another source still finds its tile model; returns null when no tile shows that step.
     */
    public LibraryItemModel<StepDefinition> getAssociatedItemModel(StepDefinition step) {
        for (LibraryItemModel<StepDefinition> model : mModel.getItemModels()) {
            if (model.getItem().getUniqueId().equals(step.getUniqueId())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Reads the tab label components installed by addTab. With priors true it selects the first
     * tab whose label matches either PRIORS label, and with priors false it selects the first tab
     * that matches neither.
     */
    public void selectTab(boolean priors) {
        int tabCount = mTabbedPane.getTabCount();
        for (int index = 0; index < tabCount; index++) {
            JLabel component = (JLabel)mTabbedPane.getTabComponentAt(index);
            boolean match = component.getText().equals(NonMammographyStepCatalogCategory.PRIORS.getLabel())
                    || component.getText().equals(MammographyStepCatalogCategory.PRIORS.getLabel());
            if (priors == match) {
                mTabbedPane.setSelectedIndex(index);
                break; // Only one tab can be selected
            }
        }
    }

    /**
     * The selection is cleared as well as the model, because the old selected model belongs to a
     * tile that rebuild discards. The preferred top category is applied after rebuild, so it
     * overrides the tab selection that rebuild restored.
     */
    public void refresh(Map<AccessType, Collection<StepDefinition>> stepDefinitions) {
        mModel.removeAllItems();
        mLibraryItemSelectionManager.clearSelection();
        rebuild(mLookup.getStepCatalog(stepDefinitions, mUseChestWallOption));
        selectFirstLevelCategoryIfPresent(mLookup.getPreferredSelectedTopCategory());
    }

    /**
     * Matches by label text, so only a tab whose label equals the category label is selected; a
     * null category or no match leaves the current selection alone.
     */
    private void selectFirstLevelCategoryIfPresent(C category) {
        if (category == null) {
            return;
        }
        for (int i = 0, tabCount = mTabbedPane.getTabCount(); i < tabCount; i++) {
            JLabel component = (JLabel)mTabbedPane.getTabComponentAt(i);
            if (component.getText().equals(category.getLabel())) {
                mTabbedPane.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * The current tab and its open bar are saved before removeAll, because removing the tabs loses
     * that state. They are then reapplied by index to the new tabs. A null catalog still clears
     * everything.
     */
    final void rebuild(StepCatalog<C> catalog) {
        mSelectedTabIndex = mTabbedPane.getSelectedIndex();

        if (mSelectedTabIndex != -1) {
            AccordionPane accordionPane = ((Tab)mTabbedPane.getComponentAt(mSelectedTabIndex)).getAccordionPane();
            mVisibleBarIndex = accordionPane.getVisibleBarIndex();
        }

        // Cleared again here because the chest wall and refresh actions call rebuild directly
        // without going through refresh.
        mModel.removeAllItems();
        mTabbedPane.removeAll();

        if (catalog == null) {
            ensureSelectedCategoryVisible(-1, mVisibleBarIndex);
            return;
        }

        for (C topCategory : catalog.getCategories()) {
            // Top-level and second-level catalogs may hold only categories; any direct steps make
            // the rebuild fail with IllegalArgumentException.
            assertNoStep(topCategory, catalog);
            final AccordionPane accordionPane = new AccordionPane();
            DnDStepLibrary.enableStepViewDeletionDropSupport(accordionPane);
            addTab(topCategory, accordionPane);

            final StepCatalog<C> topStepCatalog = catalog.getStepCatalog(topCategory);
            // Counts bars in the order addBar receives them, so the value passed to
            // setVisibleBarIndex is the position of the current bar.
            int index = 0;
            for (C secondLevelCategory : topStepCatalog.getCategories()) {
                assertNoStep(secondLevelCategory, topStepCatalog);
                JPanel panelView = createSecondLevelCategoryPanel(topStepCatalog.getStepCatalog(secondLevelCategory));
                JScrollPane scrollPane = new JScrollPane(panelView);
                // The viewport background is set to the preview background colour because the flow
                // panels inside are non-opaque.
                scrollPane.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
                scrollPane.getViewport().setBackground(PreviewFactories.BACKGROUND_COLOR);
                scrollPane.setBorder(null);
                accordionPane.addBar(secondLevelCategory.getLabel(), scrollPane);

                // Open the Custom Step section by default
                if (mSelectedTabIndex == -1 && secondLevelCategory.equals(NonMammographyStepCatalogCategory.CUSTOM_STEPS)) {
                    // Applies only on the first build (no tab was selected before), so a later
                    // rebuild keeps the bar the user had open instead of jumping back to Custom
                    // Steps.
                    accordionPane.setVisibleBarIndex(index);
                }

                ++index;
            }
        }

        ensureSelectedCategoryVisible(mSelectedTabIndex, mVisibleBarIndex);
    }

    private void addTab(C topCategory, AccordionPane accordionPane) {
        // The accordion must be a direct child, because Tab.getAccordionPane finds it by scanning
        // the children.
        final Tab panel = new Tab(new BorderLayout());
        // Add top panel
        panel.add(buildTopPanel(topCategory), BorderLayout.NORTH);
        // Add step browser
        panel.add(accordionPane, BorderLayout.CENTER);
        // Add bottom panel
        panel.add(buildBottomPanel(topCategory), BorderLayout.SOUTH);
        mTabbedPane.addTab(topCategory.getLabel(), panel);

        // A custom tab component is installed so selectTab and selectFirstLevelCategoryIfPresent
        // can read the label text back by casting to JLabel.
        JLabel label = new JLabel(topCategory.getLabel());
        // Make sure all tab labels are the same height
        Dimension labelDimension = label.getPreferredSize();
        // Keeps the label's own width but takes the height of a one-space button, e.g. a 60x16
        // label becomes 60x26 if the button prefers 26 pixels.
        Dimension buttonDimension = new JButton(" ").getPreferredSize();
        labelDimension.setSize(labelDimension.width, buttonDimension.height);
        label.setPreferredSize(labelDimension);
        mTabbedPane.setTabComponentAt(mTabbedPane.getTabCount() - 1, label);
    }

    private JPanel buildTopPanel(C topCategory) {
        // Each added component takes the next grid column, so the optional message, warning and
        // checkbox sit left to right in that order. Each has weightx 1.0 and shares the spare
        // width.
        int xLoc = 0;
        JPanel topPanel = new JPanel(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder();

        if (!StringCheck.isStringBlank(mBrowserMessage)) {
            JLabel infoMessageLabel = new JLabel(mBrowserMessage);
            topPanel.add(infoMessageLabel, gbb.setLocation(xLoc++, 0).setInsets(10, 5, 10, 5).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 1.0, 0.0).getConstraints());
        }

        // The chest wall checkbox appears only on the mammography PRIORS and CAPTURED tabs, and
        // only CAPTURED also gets the warning label.
        if (topCategory.equals(MammographyStepCatalogCategory.PRIORS) || topCategory.equals(MammographyStepCatalogCategory.CAPTURED)) {
            if (topCategory.equals(MammographyStepCatalogCategory.CAPTURED)) {
                JLabel captureStepsWarning = new JLabel(CAPTURE_STEPS_WARNING);
                captureStepsWarning.setIcon(Icons.getIcon("warning.png"));
                topPanel.add(captureStepsWarning, gbb.setLocation(xLoc++, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 1.0, 0.0).getConstraints());
            }

            final JCheckBox chestwallCheckbox = new JCheckBox(mChestwallAction);
            topPanel.add(chestwallCheckbox, gbb.setLocation(xLoc++, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE, 1.0, 0.0).getConstraints());
        }
        return topPanel;
    }

    private Action createUseChestwallLibraryAction(boolean selected) {
        return new AbstractAction("Use chest wall to chest wall comparison") {
            {
                putValue(SELECTED_KEY, selected);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                AbstractButton abstractButton = (AbstractButton)e.getSource();
                // The state is read from the clicked button rather than from the action, and then
                // stored before the catalog is requested so the lookup sees the new value.
                mUseChestWallOption = abstractButton.getModel().isSelected();
                Log.trace("Using chestwall library: " + mUseChestWallOption);

                // Passes null for the step definitions, so this rebuild and the Refresh action's
                // rebuild depend on whatever the lookup does with a null map.
                rebuild(mLookup.getStepCatalog(null, mUseChestWallOption));
            }
        };
    }

    private JPanel buildBottomPanel(C topCategory) {
        int xLoc = 0;
        JPanel topPanel = new JPanel(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder();

        // The Refresh button appears only on the mammography CAPTURED tab; on other tabs the panel
        // stays empty.
        if (topCategory.equals(MammographyStepCatalogCategory.CAPTURED)) {
            final JButton refreshButton = new JButton(createRefreshLibraryAction());
            topPanel.add(refreshButton, gbb.setLocation(xLoc++, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE, 1.0, 0.0).getConstraints());
        }

        return topPanel;
    }

    private Action createRefreshLibraryAction() {
        return new AbstractAction("Refresh") {
            @Override
            public void actionPerformed(ActionEvent e) {
                rebuild(mLookup.getStepCatalog(null, mUseChestWallOption));
            }
        };
    }

    private JPanel createSecondLevelCategoryPanel(StepCatalog<C> catalog) {
        // Children alternate as label then steps panel, one pair per leaf category in catalog
        // order.
        final ScrollableFlowPanel panel = createCustomScrollableFlowPanel();
        for (C subCategory : catalog.getCategories()) {
            assertNoStep(subCategory, catalog);
            final StepCatalog<C> subCatalog = catalog.getStepCatalog(subCategory);
            // Leaf catalogs must hold steps only; a nested category throws
            // IllegalArgumentException.
            assertNoCategories(subCategory, subCatalog);
            // Identity comparison against the enum constant: tiles get the capture button only in
            // the PUBLIC_STEPS group.
            final JPanel stepsPanel = createSteps(subCatalog, subCategory == NonMammographyStepCatalogCategory.PUBLIC_STEPS);
            JLabel label = createCategoryLabel(subCategory.getLabel());
            panel.add(label);
            panel.add(stepsPanel);
        }
        return panel;
    }

    public static JLabel createCategoryLabel(String labelText) {
        JLabel label = new JLabel(labelText);
        label.setForeground(MetalLookAndFeel.getPrimaryControl());
        return label;
    }

    public static ScrollableFlowPanel createCustomScrollableFlowPanel() {
        ScrollableFlowPanel scrollableFlowPanel = new ScrollableFlowPanel(FlowLayout.LEFT) {
            @Override
            public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
                // Fixed 36-pixel step for arrow-key and wheel scrolling, whatever the orientation.
                return 36;
            }
            @Override
            public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
                // Pages by three quarters of the visible height with integer division, e.g. a
                // 401-pixel viewport scrolls 1203 / 4 = 300 pixels.
                return visibleRect.height * 3 / 4;
            }
        };
        scrollableFlowPanel.setOpaque(false);
        return scrollableFlowPanel;
    }

    private JPanel createSteps(StepCatalog<C> catalog, boolean canDisplayCaptureButton) {
        JPanel panel = createUnorderedLibraryItemContainerPanel();
        for (StepDefinition step : catalog.getSteps()) {
            panel.add(createLibraryItemView(step, canDisplayCaptureButton));
        }
        return panel;
    }

    private static JPanel createUnorderedLibraryItemContainerPanel() {
        // The right empty border below reuses the horizontal gap, so the last tile in a row keeps
        // the same margin as the space between tiles.
        int horizontalGap = 20;
        int verticalGap = 20;

        JPanel panel = new ScrollableFlowPanel();
        panel.setOpaque(false);
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, horizontalGap, verticalGap));
        // A one-pixel top line in the primary control colour separates each step group from the
        // category label above it.
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, MetalLookAndFeel.getPrimaryControl()), BorderFactory.createEmptyBorder(0, 0, 0, horizontalGap)));
        return panel;
    }

    /**
     * Unlike createStepLibraryItemModel, this version also registers the model in mModel and
     * always allows selection, so the tile can be found and selected later.
     */
    private LibraryItemModel<StepDefinition> createLibraryItemModel(StepDefinition step, boolean canDisplayCaptureButton) {
        LibraryItemModel<StepDefinition> stepModel = createStepLibraryItemModel(step, canDisplayCaptureButton, true);
        mModel.addItem(stepModel);
        return stepModel;
    }

    /**
     * Public factory that does not register the model. The display name comes from the lookup's
     * metadata, read-only steps are marked not editable, and StepDefinitionUtils decides whether
     * the step counts as supported.
     */
    public LibraryItemModel<StepDefinition> createStepLibraryItemModel(StepDefinition step, boolean canDisplayCaptureButton, boolean allowSelection) {
        boolean supportedStep = StepDefinitionUtils.isSupported(step);

        return LibraryItemModel.create(step, mLookup.getStepMetadata(step).getName(), canDisplayCaptureButton, !step.isReadOnly(), supportedStep, allowSelection);
    }

    /**
     * Each step goes through four objects: library item model, step definition model, step view,
     * and the StepItemView that wraps the view together with the item model. Only the item model
     * is kept by this class.
     */
    private StepItemView createLibraryItemView(StepDefinition step, boolean canDisplayCaptureButton) {
        final LibraryItemModel<StepDefinition> stepModel = createLibraryItemModel(step, canDisplayCaptureButton);
        final StepDefinitionModel created = mStepModelFactory.createStepModel(step);
        final StepView view = mStepViewFactory.createStepView(created);
        final StepItemView stepItemView = new StepItemView(view, stepModel);
        stepItemView.addSelectionListener(createSelectionListener(stepItemView));
        DnDStepLibrary.enableDragCopySupport(stepItemView);
        return stepItemView;
    }

    private ActionListener createSelectionListener(final StepItemView view) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Sends the wrapped item model, which is the same instance stored in mModel, to
                // the shared selection manager.
                mLibraryItemSelectionManager.setSelectedItem(view.getModel());
            }
        };
    }

    private static <C extends Category> void assertNoCategories(C category, StepCatalog<C> subCatalog) {
        if (!subCatalog.getCategories().isEmpty()) {
            throw new IllegalArgumentException("Was not expecting any categories for " + category + " category.");
        }
    }

    private static <C extends Category> void assertNoStep(C category, StepCatalog<C> topCatalog) {
        if (!topCatalog.getSteps().isEmpty()) {
            throw new IllegalArgumentException("Was not expecting any steps for " + category + " category.");
        }
    }

    /**
     * -1 means there is no tab to restore, so there is nothing to do.
     */
    private void ensureSelectedCategoryVisible(int selectedTabIndex, int visibleBarIndex) {

        // Must come before setSelectedIndex, because -1 is a valid "no selection" argument to the
        // tabbed pane but getComponentAt(-1) would throw.
        if (selectedTabIndex == -1) {
            return;
        }

        mTabbedPane.setSelectedIndex(selectedTabIndex);
        AccordionPane accordion = ((Tab)mTabbedPane.getComponentAt(selectedTabIndex)).getAccordionPane();
        accordion.setVisibleBarIndex(visibleBarIndex);
    }

    private static class Tab extends JPanel {

        public Tab(LayoutManager layout) {
            super(layout);
        }

        public AccordionPane getAccordionPane() {
            // Returns the first AccordionPane child, or null when the panel has none.
            for (int i = 0; i < getComponentCount(); i++) {
                if (getComponent(i) instanceof AccordionPane) {
                    return (AccordionPane)getComponent(i);
                }
            }
            return null;
        }
    }

    /**
     * A flow panel whose children stay sorted by display name. mList mirrors the child order, so
     * an index means the same position in both.
     */
    public static class OrderedScrollableFlowPanel extends ScrollableFlowPanel {

        private final List<String> mList = new ArrayList<String>();

        public void removeItem(int index) {
            mList.remove(index);
            super.remove(index);
        }

        public void removeAllItems() {
            mList.clear();
            super.removeAll();
        }

        /**
         * Insertion point = number of leading names that compare less than or equal to the new
         * one, using case-sensitive String ordering. Adding B to [A, C] gives index 1 and [A, B,
         * C]; adding C again gives index 3, after the existing C.
         */
        public Component addItem(Component product, String displayName) {

            int index = 0;
            for (String key : mList) {
                if (key.compareTo(displayName) <= 0) {
                    ++index;
                } else {
                    break;
                }
            }
            mList.add(index, displayName);
            // super.add calls the inherited method, so it is not stopped by the throwing add
            // overrides below.
            return super.add(product, index);
        }

        /**
         * The plain add and remove methods throw so that no component can be added or removed
         * without updating mList, which would put the names out of step with the children.
         */
        @Override
        public Component add(String name, Component comp) {
            throw new IllegalArgumentException("use addItem");
        }

        @Override
        public Component add(Component comp) {
            throw new IllegalArgumentException("use addItem");
        }

        @Override
        public Component add(Component comp, int index) {
            throw new IllegalArgumentException("use addItem");
        }

        @Override
        public void remove(int index) {
            throw new IllegalArgumentException("use removeItem");
        }

        @Override
        public void removeAll() {
            throw new IllegalArgumentException("use removeAllItems");
        }

        List<String> getList() {
            // Returns a copy, so callers cannot change the order without going through addItem and
            // removeItem.
            return new ArrayList<String>(mList);
        }
    }

    public static void main(String[] args) {

        // Standalone demo: the frame is built on the event dispatch thread under the dark Metal
        // theme.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ThemeUtils.installTheme(MetalThemeFactory.Theme.DARK);

                final JFrame f = new JFrame("StepLibraryBrowser");
                f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

                // The orientation source always reports a value and always returns VENTRAL.
                MammographyStepInformationLookup mammographyStepInformationLookup = new MammographyStepInformationLookup(new ValueSource<AnatomicalOrientation>() {

                    @Override
                    public boolean isValueAvailable() {
                        return true;
                    }

                    @Override
                    public AnatomicalOrientation getValue() {
                        return AnatomicalOrientation.VENTRAL;
                    }

                }, false);

                // main never calls refresh, so the frame shows the tabbed pane with no tabs, as
                // the constructor left it.
                StepLibraryBrowser<MammographyStepCatalogCategory> comp = new StepLibraryBrowser<MammographyStepCatalogCategory>(mammographyStepInformationLookup, "");
                f.setContentPane(comp.getComponent());
                f.setSize(800, 600);
                f.setVisible(true);
            }
        });
    }
}
