// 代替 support-v4 的 android.support.v4.util.ArrayMap (r7 里没有; android.util.ArrayMap 是 final, 不能继承)
package android.support.v4.util;

import java.util.HashMap;

/**
 * Unlike the support library's ArrayMap, this is a HashMap subclass.
 */
public class ArrayMap<K, V> extends HashMap<K, V> {

	public ArrayMap(int capacity) {
		super(capacity);
	}
}
