/*
 * Background work turning a Bundle into a result, declaring no checked exceptions.
 */
package net.daum.android.tvpot.command.base;

import android.os.Bundle;

public interface CommandTask<D> {

	D doInBackground(Bundle args);
	
}
