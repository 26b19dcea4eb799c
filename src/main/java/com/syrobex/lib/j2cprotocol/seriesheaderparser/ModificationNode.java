/*
 * Keeps only values at depth 3 through saveSimpleTag and silently drops all deeper values.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

public class ModificationNode extends TagNode
{
    @Override
    void processTagValue(String[] tagPath, int depth, String value)
    {
        switch (depth)
        {
        case 3:
            saveSimpleTag(tagPath, depth, value);
            break;
        }
    }
}
