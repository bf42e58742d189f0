/*
 * Extends TvpotLog without adding members, so it behaves as TvpotLog.
 */
package net.daum.android.tvpot.utils;

public class Say extends TvpotLog{
}
