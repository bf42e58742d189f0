/*
 * Declares an empty class with no superclass, fields or methods.
 */
package net.daum.android.tvpot.command;

public class PostWithUploadCommand {

}
