/*
 * Concurrent map from string keys to immutable lists of longs. put overwrites any earlier list,
 * and get returns null for a missing key.
 */
package Viewer.Imaging.Dataset;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.util.Map;

public class LongListIndex
{
	private Map<String, ImmutableList<Long>> entries = Maps.newConcurrentMap();
	
	public void put(String key, ImmutableList<Long> value)
	{
		entries.put(key, value);
	}
	
	public ImmutableList<Long> get(String key)
	{
		return (ImmutableList)entries.get(key);
	}
	
	public boolean contains(String key)
	{
		return entries.containsKey(key);
	}
}
