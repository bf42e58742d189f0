/*
 * Builds sets, lists and maps from arrays and existing collections; each method returns a new
 * collection and leaves its input unchanged.
 */
package net.daum.PotPlayer.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class CollectionTool {

	public static <T> Set<T> toSetWithoutNull(T... array) {
		return arrayToSet(true, array);
	}

	public static <T> Set<T> toSet(T... array) {
		return arrayToSet(false, array);
	}

	private static <T> Set<T> arrayToSet(boolean ignoreNull, T... array) {
		// HashSet collapses duplicates; with ignoreNull false a single null element is kept.
		Set<T> set = new HashSet<T>();
		for (T key : array) {
			if (ignoreNull && key == null) {
				continue;
			}
			set.add(key);
		}

		return set;
	}

	public static <T> SortedSet<T> toSortedSet(T... array) {
		return arrayToSortedSet(false, array);
	}

	private static <T> SortedSet<T> arrayToSortedSet(boolean ignoreNull, T... array) {
		// TreeSet uses natural ordering, so elements must be mutually Comparable, and because
		// toSortedSet passes false, a null element throws NullPointerException.
		SortedSet<T> sortedSet = new TreeSet<T>();
		for (T key : array) {
			if (ignoreNull && key == null) {
				continue;
			}
			sortedSet.add(key);
		}

		return sortedSet;
	}

	public static <E> Set<E> filter(Set<E> list, Filter<E> filter) {
		Set<E> result = new HashSet<E>(list.size());
		filter2(list, filter, result);
		return result;
	}

	public static <E> List<E> filter(List<E> list, Filter<E> filter) {
		List<E> result = new ArrayList<E>(list.size());
		filter2(list, filter, result);
		return result;
	}

	/**
	 * Keeps each element for which isExclude returns false, in the source's iteration order.
	 */
	private static <E> void filter2(Collection<E> list, Filter<E> filter, Collection<E> result) {
		for (E e : list) {
			if (!filter.isExclude(e)) {
				result.add(e);
			}
		}
	}

	public static <T> List<List<T>> splitList(List<T> intputList, int chunkCount) {
		// chunkCount must be positive; zero throws ArithmeticException here. Seven items with
		// chunkCount 3 give chunks of 3, 3 and 1; an empty list gives no chunks.
		List<List<T>> resultLists = new ArrayList<List<T>>(intputList.size() / chunkCount + 1);
		Iterator<T> iter = intputList.iterator();
		while (iter.hasNext()) {
			List<T> item = new ArrayList<T>(chunkCount);
			for (int i = 0; iter.hasNext() && i < chunkCount; i++) {
				T element = iter.next();
				item.add(element);
			}
			resultLists.add(item);
		}

		return resultLists;
	}

	public static Map<String, String> toMap(String[]... array) {
		Map<String, String> map = new HashMap<String, String>();

		// Null rows are skipped; every other row needs at least two entries, extra entries are
		// ignored, and a repeated key keeps the last value.
		for (String[] keyValue : array) {
			if (keyValue == null) {
				continue;
			}
			String key = keyValue[0];
			String value = keyValue[1];
			map.put(key, value);
		}

		return map;
	}

}
