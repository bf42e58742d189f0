/*
 * Removes a favourite through LiveDaoImpl.deleteFavorite, keyed by a string id that getBundle
 * stores under a private key.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

public class DeleteFavoriteProgramCommand extends Command<CommonResult> {

    private static final String PARAM_PD_DAUM_ID = "pdDaumId";

    public DeleteFavoriteProgramCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        LiveDaoImpl dao = new LiveDaoImpl();
        // The id comes straight from the Bundle and is null when getBundle was not used, since
        // Bundle.getString returns null for a missing key.
        return dao.deleteFavorite(args.getString(PARAM_PD_DAUM_ID));
    }

    public static Bundle getBundle(String pdDaumId) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_PD_DAUM_ID, pdDaumId);

        return bundle;
    }
}
