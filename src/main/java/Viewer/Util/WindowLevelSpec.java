/*
 * Describes how a window level is picked: either a fixed level, or a setting name with an optional
 * fallback name. The public constructors allow only these three shapes, so a fallback never
 * appears without a setting and a fixed level never comes with names.
 */
package Viewer.Util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.syrobex.lib.imaging.WindowLevel;

public class WindowLevelSpec
{
    private final Optional<WindowLevel> windowLevel;
    private final Optional<String> settingName;
    private final Optional<String> fallbackSettingName;

    public WindowLevelSpec(final WindowLevel windowLevel)
    {
        // checkNotNull throws NullPointerException on a null argument, here and in the other
        // constructors, so a present value is never null.
        this(
                Optional.of(checkNotNull(windowLevel)),
                Optional.<String> absent(),
                Optional.<String> absent());
    }

    public WindowLevelSpec(final String settingName)
    {
        this(
                Optional.<WindowLevel> absent(),
                Optional.<String> of(checkNotNull(settingName)),
                Optional.<String> absent());
    }

    public WindowLevelSpec(final String settingName, final String fallbackSettingName)
    {
        this(
                Optional.<WindowLevel> absent(),
                Optional.<String> of(checkNotNull(settingName)),
                Optional.<String> of(checkNotNull(fallbackSettingName)));
    }

    /**
     * All public constructors funnel here; keeping it private is what holds the three shapes.
     */
    private WindowLevelSpec(
            final Optional<WindowLevel> windowLevel, final Optional<String> settingName, final Optional<String> fallbackSettingName)
    {
        this.windowLevel = windowLevel;
        this.settingName = settingName;
        this.fallbackSettingName = fallbackSettingName;
    }

    public Optional<WindowLevel> getWindowLevel()
    {
        return windowLevel;
    }

    public Optional<String> getSettingName()
    {
        return settingName;
    }

    public Optional<String> getFallbackSettingName()
    {
        return fallbackSettingName;
    }
}
