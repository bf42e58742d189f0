/*
 * Binds the snapshot image and title text of a CJLinearGridAdapter.ViewHolder to the row's views
 * by id, each as a required view cast to the field's type. unbind sets both fields back to null.
 */
package net.daum.android.tvpot.adapter;

import android.view.View;

import butterknife.ButterKnife;

import net.daum.android.tvpot.R;

public class CJLinearGridAdapter$ViewHolder$$ViewBinder<T extends CJLinearGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
		@Override
		public void bind(final ButterKnife.Finder finder, final T target, Object source) {
			View view;
			view = finder.findRequiredView(source, R.id.image_programSnapshot, "field 'programSnapshot'");
			target.programSnapshot = finder.castView(view, R.id.image_programSnapshot, "field 'programSnapshot'");
			view = finder.findRequiredView(source, R.id.text_programTitle, "field 'programTitle'");
			target.programTitle = finder.castView(view, R.id.text_programTitle, "field 'programTitle'");
		}

		@Override
		public void unbind(T target) {
			target.programSnapshot = null;
			target.programTitle = null;
		}
	}
