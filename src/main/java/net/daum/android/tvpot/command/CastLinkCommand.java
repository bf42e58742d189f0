/*
 * Gets a cast link URL from a program id, a daum id or both, calling the matching
 * LiveDao.getCastLink overload. The three getBundle overloads set one or both keys, and
 * doInBackground decides from what arrived.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.LiveDao;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Live_v1_0_get_cast_link_url;

public class CastLinkCommand extends Command<Live_v1_0_get_cast_link_url> {

    public static final String PARAM_PROGRAM_ID = "programId";
    public static final String PARAM_DAUM_ID = "daumId";

    public CastLinkCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Live_v1_0_get_cast_link_url doInBackground(Bundle args) throws Exception {
        int programid = args.getInt(PARAM_PROGRAM_ID);
        String daumid = args.getString(PARAM_DAUM_ID);

        LiveDao dao = new LiveDaoImpl();

        // The most specific lookup wins. A non-blank daum id plus a positive program id uses the
        // two-argument call, then a positive program id alone, then a non-blank daum id alone.
        // With neither, no request is made and null is returned. For example, getBundle(id, 0)
        // never reaches a program-id lookup, because 0 fails the positive check.
        return (StringUtils.isNotBlank(daumid) && programid > 0) ? dao.getCastLink(daumid, programid) :
                (programid > 0) ? dao.getCastLink(programid) :
                        (StringUtils.isNotBlank(daumid)) ? dao.getCastLink(daumid) :
                                null;
    }

    public static Bundle getBundle(int programid) {
        Bundle args = new Bundle();
        args.putInt(PARAM_PROGRAM_ID, programid);

        return args;
    }

    public static Bundle getBundle(String daumid) {
        Bundle args = new Bundle();
        args.putString(PARAM_DAUM_ID, daumid);

        return args;
    }

    public static Bundle getBundle(String daumid, int programid) {
        Bundle args = new Bundle();
        args.putString(PARAM_DAUM_ID, daumid);
        args.putInt(PARAM_PROGRAM_ID, programid);

        return args;
    }
}
