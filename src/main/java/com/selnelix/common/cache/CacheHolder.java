/*
 * Exposes one shared, unsynchronized HashMap from string keys to integers.
 */
package com.selnelix.common.cache;

import java.util.HashMap;
import java.util.Map;

public interface CacheHolder
{
	public final static Map<String,Integer> entries = new HashMap<String,Integer>();
}
