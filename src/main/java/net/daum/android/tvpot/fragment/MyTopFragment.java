/*
 * Builds the personal dashboard screen: it finds the tile, wallet and title views, wires each tile
 * to a navigation route, and then fills them from several independent asynchronous sources. The
 * wallet amounts come from an account summary command, the download and recent thumbnails from the
 * local database, the other tile thumbnails from a menu thumbnail command, and the header title
 * from a pot command. All of these loads run from onCreateView and run again from
 * onActivityResult. The one exception is request code 9029 with result 0, which closes the
 * fragment instead. The callbacks write straight into view fields, so every lookup in onCreateView
 * has to happen before the loads start.
 */
package net.daum.android.tvpot.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.BrowserActivity;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.command.MyTopCommand;
import net.daum.android.tvpot.command.PotCommand;
import net.daum.android.tvpot.command.SubscribingPotListCommand;
import net.daum.android.tvpot.command.UserAccountSummaryCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.DownloadVideoProvider;
import net.daum.android.tvpot.db.RecentContentProvider;
import net.daum.android.tvpot.model.PotBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_user_account_summary;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_menu_thumb_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_subscribing_pot_list;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.ImageUtil;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TranslateUtils;
import net.daum.android.tvpot.view.SnbView;

public class MyTopFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = MyTopFragment.class.getSimpleName();
    /**
     * Request code for the charge browser. onActivityResult never checks for this value: any
     * result other than the 9029/0 pair reloads the wallet and thumbnails, and returning from this
     * browser is one such result.
     */
    public static final int REQUEST_CODE_SUPPORT_CACHE_CHARGE = 10001;

    private SnbView snb;
    private ImageView imageDibs;
    private ImageView imageDownload;
    private ImageView imageRecent;
    private ImageView imagePlaylist;
    private ImageView imageSubscription;
    private ImageView imageFavorite;
    private ImageView imageUpload;
    /**
     * Holds the pot bean from the last successful PotCommand and stays null until that callback
     * runs.
     */
    private PotBean myPot;
    private TextView textSubscription;
    private TextView textSpendableAmount;
    private TextView textReceivedAmount;

    public static Fragment newInstance() {
        return new MyTopFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_top, container, false);
        
        snb = (SnbView) rootView.findViewById(R.id.snb_my);
        // The header button opens the pot view with a null second argument.
        snb.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouteUtil.goPotView((MainActivity) getActivity(), null);
            }
        });

        imageDibs = (ImageView) rootView.findViewById(R.id.image_myDibs);
        imageDownload = (ImageView) rootView.findViewById(R.id.image_myDownload);
        imageRecent = (ImageView) rootView.findViewById(R.id.image_myRecent);
        imagePlaylist = (ImageView) rootView.findViewById(R.id.image_myPlaylist);
        imageSubscription = (ImageView) rootView.findViewById(R.id.image_mySubscription);
        textSubscription = (TextView) rootView.findViewById(R.id.text_mySubscription);
        imageFavorite = (ImageView) rootView.findViewById(R.id.image_myFavorite);
        imageUpload = (ImageView) rootView.findViewById(R.id.image_myUpload);
        textSpendableAmount = (TextView) rootView.findViewById(R.id.text_spendable_amount);
        textReceivedAmount = (TextView) rootView.findViewById(R.id.text_received_amount);

        // All seven tile layouts share this fragment as their listener, and onClick tells them
        // apart by view id.
        rootView.findViewById(R.id.layout_myDibs).setOnClickListener(this);
        rootView.findViewById(R.id.layout_myDownload).setOnClickListener(this);
        rootView.findViewById(R.id.layout_myRecent).setOnClickListener(this);
        rootView.findViewById(R.id.layout_myPlaylist).setOnClickListener(this);
        rootView.findViewById(R.id.layout_mySubscription).setOnClickListener(this);
        rootView.findViewById(R.id.layout_myFavorite).setOnClickListener(this);
        rootView.findViewById(R.id.layout_myUpload).setOnClickListener(this);

        Button btn = (Button) rootView.findViewById(R.id.button_support_cache_charge);
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                // Started for a result so that coming back from the browser reaches
                // onActivityResult and refreshes the amounts. The extras ask for back navigation
                // and hide the close button.
                intent.putExtra("url", "http://m.live.video.example/charge");
                intent.putExtra("back", true);
                intent.putExtra("closeBtnVisible", false);
                startActivityForResult(intent, REQUEST_CODE_SUPPORT_CACHE_CHARGE);
            }
        });
        
        // Runs after every field above is assigned, because the asynchronous callbacks write into
        // those views.
        updateUserAccountSummary();
        setData();

        return rootView;
    }
    
    /**
     * Loads the account summary under a fixed loader id. Success and failure both end in
     * displayAccountInfo, so the two amount fields are always overwritten, with dashes when no
     * data arrives.
     */
    private void updateUserAccountSummary() {
        UserAccountSummaryCommand cmd = (UserAccountSummaryCommand) new UserAccountSummaryCommand(getActivity()).setCallback(new CommandCallbackImpl<Next_Live_v1_0_get_user_account_summary>() {
            @Override
            public boolean onSuccess(Next_Live_v1_0_get_user_account_summary result) {
                // A null result or a null wallet is treated like a failure and passes 0, 0, which
                // shows dashes.
                if(null != result && null != result.getAccountWallet()) {
                    displayAccountInfo(result.getAccountWallet().getSpendableAmount(), result.getAccountWallet().getReceivedAmount());
                } else {
                    displayAccountInfo(0, 0);
                }
                
                return true;
            }
            
            @Override
            public boolean onFailed(Exception exception) {
                displayAccountInfo(0, 0);
                return super.onFailed(exception);
            }
        });
        
        cmd.load(getLoaderManager(), R.id.loader_my_account_summary, null);
    }
    
    /**
     * Resets both fields to "-" first, then replaces only amounts greater than zero. For example,
     * (1500, 0) shows 1500 formatted by toThousandUnit and leaves the received field as "-". Zero
     * and negative values both stay "-".
     */
    private void displayAccountInfo(int spendableAmount, int receivedAmount) {
        textSpendableAmount.setText("-");
        textReceivedAmount.setText("-");
        if(0 < spendableAmount) {
            textSpendableAmount.setText(TranslateUtils.toThousandUnit(spendableAmount));
        }
        if(0 < receivedAmount) {
            textReceivedAmount.setText(TranslateUtils.toThousandUnit(receivedAmount));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request 9029 with result 0 closes this fragment. Every other combination, including a
        // return from the charge browser with code 10001, reloads both the account summary and the
        // tile data.
        if(requestCode == 9029 && resultCode == 0) {
            finish();
        } else {
            updateUserAccountSummary();
            setData();
        }
    }
    
    @Override
    protected String getPageName() {
        return "my";
    }

    /**
     * Runs only while the fragment is attached, because every branch needs getActivity() and
     * getLoaderManager(). It starts three independent loads that fill different tiles, and their
     * completion order does not matter.
     */
    private void setData() {
        if (isAdded()) {
            DbAdapter.execute(new DbAdapter.DbRunnable() {
                @Override
                public void run(SQLiteDatabase db) {
                    // Reads the newest local thumbnails on the database executor. A null value
                    // leaves the tile with whatever image it already has.
                    String download = DownloadVideoProvider.getRecentThumbnail(db);
                    if (download != null) {
                        IonImageUtils.load(imageDownload, ImageUtil.convertImageUrl(download, "C480x270.q50"), R.drawable.tvpot_img_nocontent_165);
                    }
                    String recent = RecentContentProvider.getRecentThumbnail(db);
                    if (recent != null) {
                        IonImageUtils.load(imageRecent, ImageUtil.convertImageUrl(recent, "C480x270.q50"), R.drawable.tvpot_img_nocontent_165);
                    }
                }
            });

            MyTopCommand command = (MyTopCommand) new MyTopCommand(getActivity()).setCallback(new CommandCallbackImpl<Pot_v1_0_get_menu_thumb_list>() {
                @Override
                public boolean onSuccess(Pot_v1_0_get_menu_thumb_list result) {
                    // The dibs and upload URLs go through convertImageUrl with the same
                    // "C480x270.q50" spec used for the local thumbnails, while the playlist,
                    // subscription and live URLs are loaded unchanged.
                    if (result.getDibs() != null) {
                        IonImageUtils.load(imageDibs, ImageUtil.convertImageUrl(result.getDibs(), "C480x270.q50"), R.drawable.tvpot_img_nocontent_165);
                    }

                    if (result.getPlaylist() != null) {
                        IonImageUtils.load(imagePlaylist, result.getPlaylist(), R.drawable.tvpot_img_nocontent_165);
                    }

                    // When the server returns a subscription thumbnail, the image is shown and the
                    // text is hidden. When it does not, a second command asks for a one-item
                    // subscribing list to show a name instead.
                    if (result.getSubscribing_pot() != null) {
                        IonImageUtils.load(imageSubscription, result.getSubscribing_pot(), R.drawable.tvpot_img_nocontent_165);
                        textSubscription.setVisibility(View.GONE);
                    } else {
                        // No subscription thumbnail: show the name of the first subscribed pot instead
                        textSubscription.setVisibility(View.VISIBLE);
                        SubscribingPotListCommand command = new SubscribingPotListCommand(getActivity());
                        command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_subscribing_pot_list>() {
                            @Override
                            public boolean onSuccess(Pot_v1_0_get_subscribing_pot_list result) {
                                // Any exception hides the name. For example, an empty list makes
                                // get(0) throw IndexOutOfBoundsException, so nothing is shown over
                                // the default background.
                                try {
                                    textSubscription.setText(result.getList().get(0).getName());
                                    imageSubscription.setImageResource(R.drawable.tvpot_bg_subscribe_default);
                                } catch (Exception e) {
                                    textSubscription.setVisibility(View.GONE);
                                }
                                return true;
                            }
                        });
                        command.load(getLoaderManager(), R.id.loader_subscribing_pot, SubscribingPotListCommand.getBundle(1));
                    }

                    if (result.getLive() != null) {
                        IonImageUtils.load(imageFavorite, result.getLive(), R.drawable.tvpot_img_nocontent_165);
                    }

                    if (result.getPot_clip() != null) {
                        IonImageUtils.load(imageUpload, ImageUtil.convertImageUrl(result.getPot_clip(), "C480x270.q50"), R.drawable.tvpot_img_nocontent_165);
                    }

                    return true;
                }
            });
            command.load(getLoaderManager(), R.id.loader_my_top_list, null);

            PotCommand commandPot = (PotCommand) new PotCommand(getActivity()).setCallback(new CommandCallbackImpl<Pot_v1_0_get>() {
                @Override
                public boolean onSuccess(Pot_v1_0_get result) {
                    // Assumes a non-null result and pot bean, then uses the pot name as the header
                    // title.
                    myPot = result.getPot_bean();
                    snb.setTitle(myPot.getName());
                    return true;
                }
            });
            // Requests the pot with an empty-string argument.
            commandPot.load(getLoaderManager(), R.id.loader_pot, PotCommand.getBundle(""));
        }
    }
    
    
    @Override
    public void onClick(View v) {
        // Each case opens its screen and then sends a tracking label. Ids that match no case do
        // nothing.
        MainActivity activity = (MainActivity) getActivity();
        switch (v.getId()) {
            case R.id.layout_myDibs:
                AppRouteUtil.goDibs(activity);
                TiaraTrackUtil.trackVodMy(this, "lateview_btn");
                break;
            case R.id.layout_myDownload:
                AppRouteUtil.goDownloadList(activity);
                TiaraTrackUtil.trackVodMy(this, "download_btn");
                break;
            case R.id.layout_myRecent:
                AppRouteUtil.goRecent(activity);
                TiaraTrackUtil.trackVodMy(this, "recentview_btn");
                break;
            case R.id.layout_myPlaylist:
                AppRouteUtil.goPlaylist(activity);
                TiaraTrackUtil.trackVodMy(this, "playlist_btn");
                break;
            case R.id.layout_mySubscription:
                AppRouteUtil.goSubscribingPot(activity);
                TiaraTrackUtil.trackVodMy(this, "subscribe_btn");
                break;
            case R.id.layout_myFavorite:
                AppRouteUtil.goFavoriteLive(activity);
                TiaraTrackUtil.trackVodMy(this, "favorites_btn");
                break;
            case R.id.layout_myUpload:
                AppRouteUtil.goUploadList(activity);
                TiaraTrackUtil.trackVodMy(this, "upload_btn");
                break;
        }
    }
}
