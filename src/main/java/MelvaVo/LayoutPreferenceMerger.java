package MelvaVo;

import com.syrobex.preferences.nodemanager.ProfilePreferencesUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Merges the layout protocol order preference by combining the local and
 * remote lists of layout names.
 */
public class LayoutPreferenceMerger implements PreferenceConversionCallback {
	/**
	 * Merge a string-based layout preference value.
	 * 
	 */
	@Override
	public void convert( PreferenceConverter context, Preferences node, String key )
		throws BackingStoreException
	{
		// Not a case for us.
		if ( ! "Layout Protocol Order".equals( key ) ) return;

		// The "old" side is the remote one and the current side is local, as the timestamps below
		// show.
		String oldValue = context.getOldString( key );
		String movedValue = context.getString( key );
		
		Long ourTime = context.getValue( key );
		Long remoteTime = context.getOldValue( key );
		
		// A local value with no timestamp counts as time 0, so it can still be merged.
		if (ourTime == null && movedValue != null)	 // A null timestamp value in the context means 0.
			ourTime = new Long( 0L );

		// If either side still has no timestamp, the default converter handles the key.
		if ( ( ourTime == null ) || ( remoteTime == null ) ) {
			context.getConverter().convert( context, node, key );
			return;
		}
		
		// Merge all the other keys first.
		mergeAll( node, context );
		
		// Figure out which one came first
		boolean remoteMostRecent = ProfilePreferencesUtilities.isRemoteMostRecent( remoteTime, ourTime );
		
		// The newer order is the base list and the other side contributes the rest.
		List orderList = layoutsOf( remoteMostRecent ? oldValue : movedValue );
		List localOrder = layoutsOf( remoteMostRecent ? movedValue : oldValue );
		Set orderCandidates = WindowLevelPresetNodes.toNameSet( keysOf( node ) );
		
		List newList = WindowLevelPresetNodes.mergeLayoutOrder( orderList, localOrder, orderCandidates );
		// The default timestamp is used unless the merge left the newer list unchanged.
		Long newValue = context.getDefaultValue();
		if (newList.equals(orderList)) {
		    // If the merged list of names is the same as the most recent one, keep its
		    // time as well.
		    newValue = (remoteMostRecent) ? remoteTime : ourTime;
		}
		
		String jammedValue = WindowLevelPresetNodes.joinLayoutOrder( newList );
		
		// Both sides get the same value and time, so they agree after the merge.
		context.putValue( key, newValue, jammedValue );
		context.putOldValue( key, newValue, jammedValue );
	}
	
	private static String[] keysOf( Preferences node )
	{
		String[] result;
		try {
			result =  node.keys();
		} catch ( BackingStoreException bse ) {
			// An unreadable node yields no candidate names.
			result = new String[0];
		}

		return result;
	}

	/**
	 * Merges all keys of the given context, except the layout protocol order.
	 * 
	 * @param node Node to merge values into.
	 * @param context Context, to get values from.
	 * 
	 * @throws BackingStoreException 
	 */
	private void mergeAll(Preferences node, PreferenceConverter context) throws BackingStoreException {
        PreferenceConversionCallback callback = context.getConverter();
        
        for ( Iterator iter = context.keys().iterator(); iter.hasNext(); ) {
            final String lIter = (String) iter.next();
            
            if ( "Layout Protocol Order".equals( lIter ) )
                continue;
            
            callback.convert( context, node, lIter );
        }
    }
	
	private List layoutsOf( final String layoutString  ) {
		return WindowLevelPresetNodes.splitLayoutOrder( layoutString );
	}
	
}
