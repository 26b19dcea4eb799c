/*
 * Measurement units with their display symbols, plus a reverse lookup from symbol to constant that
 * is filled once when the enum is initialised.
 */
package Viewer.Imaging.SliceDisplay;

import com.google.common.collect.Maps;

import java.util.Map;

public enum MeasurementOverlayUnitEnum
{
    CM("cm"),
    MM("mm");

    private static final Map<String, MeasurementOverlayUnitEnum> unitsByName = Maps.newHashMap();

    static
    {
        for (MeasurementOverlayUnitEnum moue : values())
        {
            unitsByName.put(moue.symbol, moue);
        }
    }

    private final String symbol;

    MeasurementOverlayUnitEnum(String symbol)
    {
        this.symbol = symbol;
    }

    public String getName()
    {
        return symbol;
    }

    public static MeasurementOverlayUnitEnum fromString(String s)
    {
        // Exact, case-sensitive match on the symbol: "mm" gives MM, while "MM" or null gives null.
        return unitsByName.get(s);
    }
}
