/*
 * Declares an empty class that has no fields or methods.
 */
package net.daum.android.tvpot.model;

public class BlogBean {
}
