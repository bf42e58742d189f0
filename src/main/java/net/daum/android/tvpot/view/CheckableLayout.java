/*
 * Extends Checkable with calls to fetch, show or hide the checkable view and to set its id.
 */
package net.daum.android.tvpot.view;

import android.view.View;
import android.widget.Checkable;

public interface CheckableLayout extends Checkable {

	View getCheckable();

	void showCheckable();
	
	void hideCheckable();
	
	void setCheckableId(int id);

}
