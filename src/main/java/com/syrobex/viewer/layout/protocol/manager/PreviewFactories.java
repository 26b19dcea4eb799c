/*
 * Builds the Swing factories that turn protocol step definitions into preview models, step views
 * and whole protocol previews, along with the borders those views draw. buildStepModelFactory maps
 * each StepDefinition to a StepDefinitionModel. The step view factories then wrap each model in an
 * IconStepView, whose icon comes from a StepInformationLookup and whose border comes from a simple
 * or smart StepBorderFactory. The interactive preview factory expects models from the mutable
 * model factory. All state lives in values captured by the returned anonymous classes.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.lib.guiutilities.dnd.DragEnabler;
import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.viewer.layout.protocol.catalog.Category;
import com.syrobex.viewer.layout.protocol.catalog.StepInformationLookup;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.DynamicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.ui.SimpleMammographyStepPreviewModel;
import com.syrobex.viewer.layout.protocol.mammography.ui.SmartMammographyStepPreviewModel;
import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.ui.BasicStepDefinitionModel;
import com.syrobex.viewer.layout.protocol.ui.DynamicStepDefinitionModel;
import com.syrobex.viewer.layout.protocol.ui.IconStepView;
import com.syrobex.viewer.layout.protocol.ui.ShadowBorder;
import com.syrobex.viewer.layout.protocol.ui.StepBorderFactory;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModel;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModelFactory;
import com.syrobex.viewer.layout.protocol.ui.StepModel;
import com.syrobex.viewer.layout.protocol.ui.StepView;
import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;
import com.syrobex.viewer.layout.protocol.ui.preview.BasicProtocolDefinitionPreview;
import com.syrobex.viewer.layout.protocol.ui.preview.BasicProtocolDefinitionPreviewModel;
import com.syrobex.viewer.layout.protocol.ui.preview.InteractiveProtocolDefinitionPreview;
import com.syrobex.viewer.layout.protocol.ui.preview.MutableProtocolDefinitionPreviewModel;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreview;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewFactory;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModel;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModelFactory;
import com.syrobex.viewer.layout.protocol.ui.util.IconRenderer;
import com.syrobex.viewer.layout.protocol.ui.util.IconRendererProvider;

import java.awt.Color;
import java.util.List;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public final class PreviewFactories {

    /**
     * Pixel thickness of the line border around every step view; smart steps keep this border as
     * the inner part of their compound border.
     */
    public static final int BORDER_THICKNESS = 4;
    /**
     * Width passed to the ShadowBorder that smart steps draw outside their line border.
     */
    private static final int SHADOW_BORDER_THICKNESS = 6;

    public static final int VIEW_BORDER_THICKNESS = 2;
    public static final int SELECTED_VIEW_BORDER_THICKNESS = 3;
    public static final Color BACKGROUND_COLOR = Color.BLACK;

    // border color
    public static final Color STEP_BORDER_COLOR = new Color(100, 100, 100);
    // default selected color when none is given
    public static final Color STEP_SELECTED_BORDER_COLOR = new Color(220, 220, 220);
    /**
     * Shadow colors for smart steps. The selected one is lighter (225 against 175 per channel), so
     * a selected smart step stands out.
     */
    static final Color STEP_BORDER_SHADOW_COLOR = new Color(175, 175, 175);
    static final Color STEP_SELECTED_BORDER_SHADOW_COLOR = new Color(225, 225, 225);

    /**
     * Each BasicProtocolDefinitionPreview is built from the given step view factory and then
     * tinted with the given color by setProtocolPreviewBackround.
     */
    public static ProtocolDefinitionPreviewFactory buildBasicProtocolPreviewFactory(
            final StepViewFactory factory, final Color color) {
        return new ProtocolDefinitionPreviewFactory() {
            @Override
            public ProtocolDefinitionPreview createView(ProtocolDefinitionPreviewModel model) {
                BasicProtocolDefinitionPreview view = new BasicProtocolDefinitionPreview(model, factory);
                setProtocolPreviewBackround(color, view);
                return view;
            }
        };
    }

    /**
     * Like the basic variant, but each view also gets the drop enablers, the drag enabler for
     * single step views, and an optional message to show when there are no steps.
     */
    public static ProtocolDefinitionPreviewFactory buildInteractiveProtocolPreviewFactory(
            final StepViewFactory factory, final List<DropEnabler<InteractiveProtocolDefinitionPreview>> dropEnablers,
            final DragEnabler<StepView> dragEnabler, final Color color, final Optional<String> noStepsMessage) {
        return new ProtocolDefinitionPreviewFactory() {
            @Override
            public ProtocolDefinitionPreview createView(ProtocolDefinitionPreviewModel model) {

                // The cast requires a model from buildMutableProtocolPreviewModelFactory; any
                // other ProtocolDefinitionPreviewModel fails here with a ClassCastException.
                InteractiveProtocolDefinitionPreview view =
                    new InteractiveProtocolDefinitionPreview((MutableProtocolDefinitionPreviewModel) model,
                        factory, dropEnablers, dragEnabler, noStepsMessage);

                setProtocolPreviewBackround(color, view);
                return view;
            }
        };
    }

    /**
     * One StepDefinitionModelFactory is created when this method runs, and every preview model
     * made by the returned factory shares it.
     */
    public static ProtocolDefinitionPreviewModelFactory buildBasicProtocolPreviewModelFactory() {
        final StepDefinitionModelFactory factory = buildStepModelFactory();
        return new ProtocolDefinitionPreviewModelFactory() {
            @Override
            public ProtocolDefinitionPreviewModel createModel(List<StepDefinition> steps) {
                return new BasicProtocolDefinitionPreviewModel(steps, factory);
            }
        };
    }

    /**
     * Same as the basic variant, except each model is also handed the step repository.
     */
    public static ProtocolDefinitionPreviewModelFactory buildMutableProtocolPreviewModelFactory(
            final AsyncProtocolItemRepository<StepDefinition> stepRepository) {
        final StepDefinitionModelFactory factory = buildStepModelFactory();
        return new ProtocolDefinitionPreviewModelFactory() {
            @Override
            public ProtocolDefinitionPreviewModel createModel(List<StepDefinition> steps) {
                return new MutableProtocolDefinitionPreviewModel(stepRepository, steps, factory);
            }
        };
    }

    /**
     * Uses a fresh JPanel's background, which is the look and feel's default panel color. The
     * selected outline then falls back to STEP_SELECTED_BORDER_COLOR.
     */
    public static <C extends Category> StepViewFactory buildStepViewFactory(final StepInformationLookup<C> lookup) {
        return buildStepViewFactory(lookup, new JPanel().getBackground());
    }

    public static <C extends Category> StepViewFactory buildStepViewFactory(
            final StepInformationLookup<C> lookup, final Color viewBackground) {
        return buildStepViewFactory(lookup, viewBackground, STEP_SELECTED_BORDER_COLOR);
    }
    
    public static <C extends Category> StepViewFactory buildStepViewFactory(
        final StepInformationLookup<C> lookup, final Color viewBackground, final Color stepSelectedBorderColor) {
        return new StepViewFactory() {
            @Override
            public StepView createStepView(StepModel model) {
                // A new border factory is built for each view. Smart step models get the shadowed
                // compound border and all other models get the plain line border; both use the
                // given selected color.
                StepBorderFactory builder = 
                        model.isSmartStepModel() ? createSmartStepBorderFactory(stepSelectedBorderColor) : createSimpleStepBorderFactory(stepSelectedBorderColor);
                // The cast requires models passed to this factory to be StepDefinitionModel
                // instances, such as those made by buildStepModelFactory.
                return createIconStepView((StepDefinitionModel) model, lookup, viewBackground, builder);   
            }
        };
    }

    public static StepDefinitionModelFactory buildStepModelFactory() {
        return new StepDefinitionModelFactory() {
            @Override
            public StepDefinitionModel createStepModel(StepDefinition definition) {

                // The first matching instanceof check wins, and the two mammography types are
                // tested before the basic and dynamic types. A definition that is an instance of
                // several of these types therefore gets the model of the earliest match.
                if (definition instanceof SimpleMammographyStepDefinition) {
                    return new SimpleMammographyStepPreviewModel((SimpleMammographyStepDefinition) definition);
                }

                if (definition instanceof SmartMammographyStepDefinition) {
                    return new SmartMammographyStepPreviewModel((SmartMammographyStepDefinition) definition);
                }

                if (definition instanceof BasicStepDefinition) {
                    return new BasicStepDefinitionModel((BasicStepDefinition) definition);
                }
                if (definition instanceof DynamicStepDefinition) {
                    return new DynamicStepDefinitionModel((DynamicStepDefinition) definition);
                }

                // Reached by any unhandled StepDefinition type, and by null, since instanceof is
                // false for null.
                throw new IllegalArgumentException("Don't know how to create a StepModel for " + definition);
            }
        };
    }
    
    /**
     * Both borders are line borders of BORDER_THICKNESS pixels and differ only in color:
     * STEP_BORDER_COLOR normally, and the given color when selected.
     */
    public static StepBorderFactory createSimpleStepBorderFactory(final Color stepSelectedBorderColor) {
        return new StepBorderFactory() {
            @Override
            public Border createBorder() {
                return createSimpleLineBorder(STEP_BORDER_COLOR);
            }
            
            @Override
            public Border createSelectedBorder() {
                return createSimpleLineBorder(stepSelectedBorderColor);
            }
            
            private Border createSimpleLineBorder(Color c) {
                return BorderFactory.createLineBorder(c, BORDER_THICKNESS);
            }
        };
    }
    
    public static StepBorderFactory createSmartStepBorderFactory(final Color stepSelectedBorderColor) {
        return new StepBorderFactory() {
            @Override
            public Border createBorder() {
                return createSmartBorder(false);
            }
            
            @Override 
            public Border createSelectedBorder() {
                return createSmartBorder(true);
            }
            
            public Border createSmartBorder(boolean selectedBorder) {
                // A new simple factory is made on each call, so the inner line border always
                // matches what createSimpleStepBorderFactory would produce for the same selected
                // color.
                StepBorderFactory simpleBuilder = createSimpleStepBorderFactory(stepSelectedBorderColor);
                // When selected, the lighter shadow surrounds the selected line border; otherwise
                // the darker shadow surrounds the normal one. In both cases the shadow is the
                // outer border and the line border the inner one.
                return selectedBorder ? 
                        BorderFactory.createCompoundBorder(
                                new ShadowBorder(STEP_SELECTED_BORDER_SHADOW_COLOR, SHADOW_BORDER_THICKNESS), 
                                simpleBuilder.createSelectedBorder()) : 
                         BorderFactory.createCompoundBorder(
                                 new ShadowBorder(STEP_BORDER_SHADOW_COLOR, SHADOW_BORDER_THICKNESS),
                                 simpleBuilder.createBorder());
                
            }
        };
    }

    /**
     * Colors both the scroll pane's viewport and the component it shows, so the color appears
     * whether or not the content fills the visible area.
     */
    static void setProtocolPreviewBackround(final Color color, ProtocolDefinitionPreview view) {
        view.getComponent().getViewport().setBackground(color);
        view.getComponent().getViewport().getView().setBackground(color);
    }

    /**
     * The icon renderer comes from the lookup and the border from the given factory. The
     * background is set on the view's component after the IconStepView is constructed.
     */
    static <C extends Category> StepView createIconStepView(
            final StepDefinitionModel model, final StepInformationLookup<C> lookup, Color background, StepBorderFactory factory) {

        IconRendererProvider provider = createStepIconRendererProvider(lookup, model);
        StepView view = new IconStepView(model, provider, factory);
        view.getComponent().setBackground(background);
        return view;
    }

    /**
     * The returned provider does not cache a renderer. Each call reads the model's current step
     * definition and looks up its renderer again, so the icon follows whatever definition the
     * model returns at that moment.
     */
    private static <C extends Category> IconRendererProvider createStepIconRendererProvider(
            final StepInformationLookup<C> lookup, final StepDefinitionModel model) {

        return new IconRendererProvider() {
            @Override
            public IconRenderer getIconRenderer() {
                StepDefinition definition = model.getStepDefinition();
                return lookup.getStepMetadata(definition).getIconRenderer();
            }
        };
    }
}
