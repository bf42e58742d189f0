/*
 * Binds the upload list row's child views to the fields of an UploadListAdapter.ViewHolder, and
 * clears those fields again on unbind. ButterKnife finds this class by its name when the holder's
 * constructor calls ButterKnife.bind, then calls bind with the row view as source. Each field is
 * set in two steps: findRequiredView looks up the resource id under the source, then castView
 * converts it to the field's declared type. Fields declared as plain View are assigned without a
 * cast. unbind nulls every field that bind set, so the holder no longer holds the row's views.
 */
package net.daum.android.tvpot.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

public class UploadListAdapter$ViewHolder$$ViewBinder<T extends UploadListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so if the inflated layout lacks any of these ids, binding stops with
   * an error whose text names the field given in the last argument. Fields assigned earlier in the
   * method keep their values.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local is reused for every lookup; only its latest value matters before each
    // assignment.
    view = finder.findRequiredView(source, R.id.text_uploadTitle, "field 'title'");
    // castView converts the found view to the field's type (TextView here), failing with the field
    // name in the message if the view is of another type.
    target.title = finder.castView(view, R.id.text_uploadTitle, "field 'title'");
    view = finder.findRequiredView(source, R.id.image_uploadThumbnail, "field 'image'");
    target.image = finder.castView(view, R.id.image_uploadThumbnail, "field 'image'");
    view = finder.findRequiredView(source, R.id.text_uploadFilesize, "field 'progressFilesize'");
    target.progressFilesize = finder.castView(view, R.id.text_uploadFilesize, "field 'progressFilesize'");
    view = finder.findRequiredView(source, R.id.text_uploadProgress, "field 'progress'");
    target.progress = finder.castView(view, R.id.text_uploadProgress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.layout_uploadProgressInfo, "field 'progressInfo'");
    // progressInfo is declared as View in the holder, so the found view is stored directly with no
    // cast.
    target.progressInfo = view;
    view = finder.findRequiredView(source, R.id.layout_uploadProgress, "field 'progressContainer'");
    target.progressContainer = view;
    view = finder.findRequiredView(source, R.id.button_uploadResumePause, "field 'resumePauseBtn'");
    target.resumePauseBtn = finder.castView(view, R.id.button_uploadResumePause, "field 'resumePauseBtn'");
    view = finder.findRequiredView(source, R.id.progress_uploadProcess, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_uploadProcess, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.checkbox_listDelete, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkbox_listDelete, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.layout_uploadCheck, "field 'checkView'");
    target.checkView = view;
    view = finder.findRequiredView(source, R.id.text_uploadDescription, "field 'description'");
    target.description = finder.castView(view, R.id.text_uploadDescription, "field 'description'");
    view = finder.findRequiredView(source, R.id.text_clipDuration, "field 'duration'");
    target.duration = finder.castView(view, R.id.text_clipDuration, "field 'duration'");
    view = finder.findRequiredView(source, R.id.text_clipPlayCount, "field 'playCount'");
    target.playCount = finder.castView(view, R.id.text_clipPlayCount, "field 'playCount'");
    view = finder.findRequiredView(source, R.id.text_clipCmtCnt, "field 'cmtCnt'");
    target.cmtCnt = finder.castView(view, R.id.text_clipCmtCnt, "field 'cmtCnt'");
    view = finder.findRequiredView(source, R.id.layout_clipInfo, "field 'clipInfoContainer'");
    target.clipInfoContainer = view;
    view = finder.findRequiredView(source, R.id.button_uploadDelete, "field 'deleteBtn'");
    target.deleteBtn = view;
    view = finder.findRequiredView(source, R.id.layout_uploadEdit, "field 'editBtnContainer'");
    target.editBtnContainer = view;
    view = finder.findRequiredView(source, R.id.button_uploadEdit, "field 'editBtn'");
    target.editBtn = view;
    view = finder.findRequiredView(source, R.id.image_clipHd, "field 'hd'");
    target.hd = view;
    view = finder.findRequiredView(source, R.id.image_clipSecret, "field 'secret'");
    target.secret = view;
    view = finder.findRequiredView(source, R.id.text_uploadError, "field 'errorView'");
    target.errorView = view;
    view = finder.findRequiredView(source, R.id.image_clipYouthPest, "field 'youthPestView'");
    target.youthPestView = view;
  }

  /**
   * Sets all 22 fields bound above back to null. The holder's workerId and vid are not touched,
   * because bind never set them.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.image = null;
    target.progressFilesize = null;
    target.progress = null;
    target.progressInfo = null;
    target.progressContainer = null;
    target.resumePauseBtn = null;
    target.progressBar = null;
    target.checkBox = null;
    target.checkView = null;
    target.description = null;
    target.duration = null;
    target.playCount = null;
    target.cmtCnt = null;
    target.clipInfoContainer = null;
    target.deleteBtn = null;
    target.editBtnContainer = null;
    target.editBtn = null;
    target.hd = null;
    target.secret = null;
    target.errorView = null;
    target.youthPestView = null;
  }
}
