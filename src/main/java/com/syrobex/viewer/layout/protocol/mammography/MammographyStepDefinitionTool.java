/*
 * Fluent builder for mammography step definitions: a static factory fixes the grid, views then
 * fills it with exactly rows times columns views, and optional calls add required views, backup
 * views and step options. createSimple yields a simple definition and rejects required or backup
 * views, while create yields a basic definition whose required views also include those derived
 * from the simple definition. Grid, views, required views and each view's backups can be set only
 * once, with IllegalStateException on a second attempt.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import Viewer.Layout.GridSize;

import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MammographyStepDefinitionTool {
    private GridSize mGridSize = null;
    private final List<MammographyViewDefinition> mViews = new ArrayList<>();
    private final Set<StepOption> mOptions = new HashSet<>();
    private final Set<MammographyViewDefinition> mRequiredViews = new HashSet<>();
    private final Map<MammographyViewDefinition, List<MammographyViewDefinition>> mBackupViewMap = new HashMap<>();

    private MammographyStepDefinitionTool() { }

    public static MammographyStepDefinitionTool step(int columns, int rows) {
        // Arguments are swapped on the way to gridSize, so step(4, 1) creates a grid of 1 row and
        // 4 columns that takes four views.
        return new MammographyStepDefinitionTool() //
            .gridSize(rows, columns);
    }

    public static MammographyStepDefinitionTool step4x1(MammographyViewDefinition... views) {
        return step(4, 1).views(views);
    }

    public static MammographyStepDefinitionTool step2x1(MammographyViewDefinition mammographyViewDefinition, MammographyViewDefinition rightMlo) {
        return step(2, 1).views(mammographyViewDefinition, rightMlo);
    }

    public static MammographyStepDefinitionTool step2x2(MammographyViewDefinition... views) {
        return step(2, 2).views(views);
    }

    public static MammographyStepDefinitionTool step4x2(MammographyViewDefinition... views) {
        return step(4, 2).views(views);
    }

    public static StepDefinition simple2x1(MammographyViewDefinition leftMlo, MammographyViewDefinition rightMlo) {
        return step2x1(leftMlo, rightMlo).createSimple();
    }

    public static StepDefinition simple2x2(MammographyViewDefinition... views) {
        return step2x2(views).createSimple();
    }

    public static StepDefinition simple4x1(MammographyViewDefinition... views) {
        return step4x1(views).createSimple();
    }

    public static StepDefinition simple4x2(MammographyViewDefinition... views) {
        return step4x2(views).createSimple();
    }

    public static StepDefinition namedSimple4x2(String name, MammographyViewDefinition... views) {
        return step4x2(views).createSimple(name);
    }

    public static StepDefinition smart(SmartMammographyStepId stepId) {
        return SmartMammographyStepDefinition.create(stepId);
    }

    private MammographyStepDefinitionTool gridSize(int rows, int columns) {
        // Every public factory sets the grid, so a second call could only come from inside this
        // class.
        if (mGridSize != null) {
            throw new IllegalStateException("The grid size can only be set once");
        }
        mGridSize = new GridSize(rows, columns);
        return this;
    }

    public MammographyStepDefinitionTool views(MammographyViewDefinition... views) {
        if (!mViews.isEmpty()) {
            throw new IllegalStateException("Mammography views can only be specified once");
        }
        // For example, a 4x2 step needs exactly 8 views; any other count is rejected.
        if (views.length != (mGridSize.getRows() * mGridSize.getColumns())) {
            throw new IllegalArgumentException("The number of views does not match the grid size");
        }
        mViews.addAll(CollectionUtilities.finalList(views));
        return this;
    }

    public MammographyStepDefinitionTool require(MammographyViewDefinition... requiredViews) {
        if (!mRequiredViews.isEmpty()) {
            throw new IllegalStateException("Required mammography views can only be specified once");
        }
        Set<MammographyViewDefinition> finalSet = CollectionUtilities.finalSet(requiredViews);
        // Required views must already be among the step's views, so views has to be called before
        // require.
        if (!mViews.containsAll(finalSet)) {
            throw new IllegalArgumentException("Required views must be part of the definition");
        }
        mRequiredViews.addAll(finalSet);
        return this;
    }

    public MammographyStepDefinitionTool backup(MammographyViewDefinition view, MammographyViewDefinition... backups) {
        // Backups are keyed per step view; they are not checked against the views set on the step.
        if (mBackupViewMap.containsKey(view)) {
            throw new IllegalStateException("Backup views can be specified once per step view");
        }
        mBackupViewMap.put(view, CollectionUtilities.finalList(backups));
        return this;
    }

    public MammographyStepDefinitionTool withCad() {
        // Options are a set, so repeated calls add nothing new.
        mOptions.add(StepOption.MAMMOGRAPHY_CAD);
        return this;
    }

    public MammographyStepDefinitionTool withQuadrants() {
        mOptions.add(StepOption.QUARTER_MAGNIFICATION);
        return this;
    }

    public MammographyStepDefinitionTool chestWall() {
        // Builds a throwaway non-strict definition only to test compatibility; chest wall is added
        // when compatible, and otherwise the call leaves the options unchanged.
        SimpleMammographyStepDefinition simpleStepDefinition = buildSimpleStepDefinition(false, null);
        if (MammographyStepDefinitionUtils.isCompatible(simpleStepDefinition, StepOption.CHEST_WALL)) {
            mOptions.add(StepOption.CHEST_WALL);
        }
        return this;
    }

    public SimpleMammographyStepDefinition createSimple() {
        return buildSimpleStepDefinition(true, null);
    }

    private SimpleMammographyStepDefinition createSimple(String displayName) {
        return buildSimpleStepDefinition(true, displayName);
    }

    private SimpleMammographyStepDefinition buildSimpleStepDefinition(boolean strictMode, String displayName) {
        if (mGridSize == null) {
            throw new IllegalStateException("Cannot create a step definition without a grid specification");
        }
        // Strict mode is used by the simple builders, which allow only grid, views and options.
        if (strictMode && !mRequiredViews.isEmpty()) {
            throw new IllegalStateException("Cannot create a simple step definition when required views are specified");
        }
        if (strictMode && !mBackupViewMap.isEmpty()) {
            throw new IllegalStateException("Cannot create a simple step definition when backup views are specified");
        }
        // The base definition without options is built only so the collected options can be
        // checked against it before the real definition is created with options and display name.
        SimpleMammographyStepDefinition base = SimpleMammographyStepDefinition.create(mGridSize, mViews, Collections.emptySet());
        MammographyStepDefinitionUtils.checkStepOptionCompatiblity(base, mOptions);
        return SimpleMammographyStepDefinition.create(mGridSize, mViews, mOptions, displayName);
    }

    public BasicMammographyStepDefinition create(Set<StepOption> options) {
        addOptions(options);
        SimpleMammographyStepDefinition simpleStepDefinition = buildSimpleStepDefinition(false, null);
        // Required views derived from the simple definition are merged into the builder's own set,
        // which the basic definition then receives.
        mRequiredViews.addAll(SimpleMammographyStepBuilder.getRequiredViews(simpleStepDefinition));
        return new BasicMammographyStepDefinition(simpleStepDefinition, mRequiredViews, mBackupViewMap);
    }

    private void addOptions(Set<StepOption> options) {
        // Only chest wall, CAD and quarter magnification are mapped; any other option is ignored,
        // and chest wall still goes through its compatibility check.
        options.forEach(option -> {
            if (option == StepOption.CHEST_WALL) {
                chestWall();
            } else if (option == StepOption.MAMMOGRAPHY_CAD) {
                withCad();
            } else if (option == StepOption.QUARTER_MAGNIFICATION) {
                withQuadrants();
            }
        });
    }
}
