/*
 * Binds each view of a download list row to the matching ViewHolder field by resource id, and
 * clears those twelve fields again on unbind. bind and unbind touch the same fields, so a field
 * added to the holder needs a line in both methods.
 */
package net.daum.android.tvpot.adapter;

import android.view.View;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

public class DownloadListAdapter$ViewHolder$$ViewBinder<T extends DownloadListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines looks up a required view inside source and then casts it to the field's
   * declared type. ButterKnife throws when the id is missing or the type does not match, and the
   * quoted text names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.text_downloadClipTitle, "field 'title'");
    target.title = finder.castView(view, R.id.text_downloadClipTitle, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.image_downloadClip, "field 'image'");
    target.image = finder.castView(view, R.id.image_downloadClip, "field 'image'");
    view = (View) finder.findRequiredView(source, R.id.text_downloadFilesize, "field 'filesize'");
    target.filesize = finder.castView(view, R.id.text_downloadFilesize, "field 'filesize'");
    view = (View) finder.findRequiredView(source, R.id.text_downloadProgress, "field 'progressText'");
    target.progressText = finder.castView(view, R.id.text_downloadProgress, "field 'progressText'");
    view = (View) finder.findRequiredView(source, R.id.layout_downloadProgress, "field 'progressContainer'");
    // progressContainer is declared as a plain View, so the found view is assigned directly
    // without castView; checkView, extensionView and extensionButton are handled the same way.
    target.progressContainer = view;
    view = (View) finder.findRequiredView(source, R.id.button_downloadResumePause, "field 'resumePauseBtn'");
    target.resumePauseBtn = finder.castView(view, R.id.button_downloadResumePause, "field 'resumePauseBtn'");
    view = (View) finder.findRequiredView(source, R.id.progress_downloadProcess, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_downloadProcess, "field 'progressBar'");
    view = (View) finder.findRequiredView(source, R.id.checkbox_listDelete, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkbox_listDelete, "field 'checkBox'");
    view = (View) finder.findRequiredView(source, R.id.view_downloadCheck, "field 'checkView'");
    target.checkView = view;
    view = (View) finder.findRequiredView(source, R.id.text_downloadDescription, "field 'description'");
    target.description = finder.castView(view, R.id.text_downloadDescription, "field 'description'");
    view = (View) finder.findRequiredView(source, R.id.layout_downloadExtension, "field 'extensionView'");
    target.extensionView = view;
    view = (View) finder.findRequiredView(source, R.id.button_downloadExtension, "field 'extensionButton'");
    target.extensionButton = view;
  }

  /**
   * Nulling every bound field lets the holder stop referencing the row's views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.image = null;
    target.filesize = null;
    target.progressText = null;
    target.progressContainer = null;
    target.resumePauseBtn = null;
    target.progressBar = null;
    target.checkBox = null;
    target.checkView = null;
    target.description = null;
    target.extensionView = null;
    target.extensionButton = null;
  }
}
