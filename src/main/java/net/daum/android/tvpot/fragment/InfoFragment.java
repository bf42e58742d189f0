/*
 * Shows the installed app version and the latest version reported by a version-check loader, and
 * enables the update button only when that result reports the installed version as updatable. Both
 * version labels start with the installed version, so the latest label is never blank while the
 * check is pending. The update button and four info rows share one click listener, which maps the
 * clicked view's id to a URI and opens it with a view intent. In debug builds an extra text view
 * shows the build type, the server host and the device token.
 */
package net.daum.android.tvpot.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.command.VersionCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Validate_v1_0_check_app_version;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.utils.PackageUtils;

public class InfoFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = InfoFragment.class.getSimpleName();

    private TextView textCurrent;
    private TextView textLatest;
    private Button buttonUpdate;

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    public InfoFragment() {
    }

    @Override
    protected String getPageName() {
        return "set_info";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_info, null);

        textCurrent = (TextView) contentView.findViewById(R.id.text_infoCurrent);
        textLatest = (TextView) contentView.findViewById(R.id.text_infoLatest);
        buttonUpdate = (Button) contentView.findViewById(R.id.button_infoUpdate);

        buttonUpdate.setOnClickListener(this);
        // Stays disabled until the version callback decides, so if the check never succeeds the
        // button never becomes usable.
        buttonUpdate.setEnabled(false);

        contentView.findViewById(R.id.layout_infoMobile).setOnClickListener(this);
        contentView.findViewById(R.id.layout_infoMarket).setOnClickListener(this);
        contentView.findViewById(R.id.layout_infoClient).setOnClickListener(this);
        contentView.findViewById(R.id.layout_openSource).setOnClickListener(this);

        final String currentVersion = PackageUtils.getVersion(getActivity());
        textCurrent.setText(getString(R.string.info_version_current) + " " + currentVersion);
        // Placeholder value: the latest label shows the installed version until onSuccess
        // overwrites it with the server's latest version.
        textLatest.setText(getString(R.string.info_version_latest) + " " + currentVersion);

        // The callback only touches views captured from this inflation; currentVersion is final so
        // the anonymous class can read it when comparing versions.
        VersionCommand command = (VersionCommand) new VersionCommand(getActivity())
                .setCallback(
                        new CommandCallbackImpl<Validate_v1_0_check_app_version>() {
                            @Override
                            public boolean onSuccess(Validate_v1_0_check_app_version result) {
                                textLatest.setText(getString(R.string.info_version_latest) + " "
                                        + result.getResult().getLatest_version());
                                buttonUpdate
                                        .setEnabled(result.getResult().updatable(currentVersion));
                                return true;
                            }
                        });
        // The bundle carries the installed version to the command; if a loader with this id
        // already exists, the LoaderManager reuses it instead of starting a new request.
        getLoaderManager().initLoader(R.id.loader_validate_version,
                VersionCommand.getBundle(currentVersion), command);

        initDevTools(contentView);

        return contentView;
    }

    /**
     * Does nothing unless TvpotApplication.isDebug() is true; any exception raised while filling
     * the dev text is caught and ignored, so the info screen still opens.
     */
    private void initDevTools(View contentView) {
        try {
            if (TvpotApplication.isDebug()) {
                TextView devInfo = (TextView) contentView.findViewById(R.id.text_infoDev);
                String serverHost = "real";
                if (PreferenceManager.isDevHost()) {
                    serverHost = "dev";
                }
                // Each line ends with \r\n; the three %s slots take the build label, the host
                // label ("dev" when PreferenceManager.isDevHost() is true, else "real") and the
                // device token, in that order.
                String info = "build setting : %s \r\nserver host : %s \r\napp token : %s";
                devInfo.setText(String.format(info, "debug", serverHost,
                        PreferenceManager.getDeviceToken()));
                devInfo.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for any id not listed below, and the null check then makes such clicks do
        // nothing.
        String uri = null;
        switch (v.getId()) {
            case R.id.button_infoUpdate:
                uri = "market://details?id=net.daum.android.tvpot";
                break;
            case R.id.layout_infoMobile:
                uri = "http://m.daum.net";
                break;
            case R.id.layout_infoMarket:
                uri = "http://m.daum.net/site.daum?tab=app";
                break;
            case R.id.layout_infoClient:
                uri = "http://cs.daum.net/m/ask?serviceId=289";
                break;
            case R.id.layout_openSource:
                uri = "http://m.tvpot.daum.net/agreement/oss/android";
                break;
        }
        if (uri != null)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

}
