/*
 * Immutable pair of a group's name and color; the color is null when the color map given to
 * populateGroups had no entry for the group.
 */
package MelvaVo;

import java.awt.Color;

class GroupInfo
{
    private final String name;
    private final Color color;

    public GroupInfo(String _name, Color _color)
    {
        name = _name;
        color = _color;
    }

    public Color getColor()
    {
        return color;
    }

    public String getName()
    {
        return name;
    }
}
