package MelvaVo;

import HtmlUtilities.HtmlUtilities;

import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * This class contains utility methods that can be used when expanding/restoring expanded paths from JTrees.
 * Basically makes some calls using the tree methods just a little easier to call.
 */
public class TreeExpansionUtilities
{
    private static final String SEPARATOR = ",";

    /**
     * Expand all rows of that JTree.
     * @param tree
     */
    public static void expandAll(JTree tree)
    {
        int row = 0;
        // The row count is read again on each pass, so rows revealed by earlier expansions are
        // expanded too.
        while (row < tree.getRowCount())
        {
            tree.expandRow(row);
            row++;
        }
    }

    /**
     * Get the currently expanded rows in this tree.
     * @param tree
     * @return a string containing the list of expanded rows, separated by the token specified in this class. The list should be
     * understood by the restoreExpandedRows method of this class.
     */
    public static String getExpandedRows(JTree tree)
    {
        StringBuffer expandedRowsBuffer = new StringBuffer();
        int count = tree.getRowCount();
        for (int i = 0; i < count; i++)
        {
            TreePath path = tree.getPathForRow(i);
            boolean expanded = tree.isExpanded(path);
            if (expanded)
            {
                // Each index is preceded by the separator. For example, expanded rows 0 and 3 give
                // ",0,3", and an empty string means none.
                expandedRowsBuffer.append(SEPARATOR + String.valueOf(i));
            }
        }
        return expandedRowsBuffer.toString();
    }

    /**
     * Restore a string containing an expanded row list, as returned by getExpandedRows. Note that the
     * separator token for rows must be the same as per this class.
     * @param tree
     * @param expandedRowsList
     */
    public static void restoreExpandedRows(JTree tree, String expandedRowsList)
    {
        // StringTokenizer skips empty tokens, so ",0,3" yields 0 then 3. A non-numeric token
        // throws NumberFormatException.
        StringTokenizer expandedRowsList2 = new StringTokenizer(expandedRowsList, SEPARATOR);

        for (; expandedRowsList2.hasMoreTokens();)
        {
            String token = expandedRowsList2.nextToken();
            int row = Integer.parseInt(token);
            // Rows are expanded in ascending saved order. When row N is expanded, every row above
            // it is already restored, so N refers to the same row it did when it was saved.
            tree.expandRow(row);
        }
    }

    public static JLabel createBoldLabel(String text)
    {
        String encoded = HtmlUtilities.addHtmlAndBodyTags("<b>" + text + "</b>");
        JLabel label = new JLabel(encoded);
        // Indents 10 pixels on the left and 3 on the other sides.
        label.setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 3));
        return label;
    }
}
