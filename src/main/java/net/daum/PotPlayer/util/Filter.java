/*
 * Predicate for CollectionTool.filter: returning true drops the item from the result.
 */
package net.daum.PotPlayer.util;

public interface Filter<A> {
	boolean isExclude(A item);
}
