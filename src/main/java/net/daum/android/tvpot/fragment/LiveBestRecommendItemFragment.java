/*
 * Fills one page with two broadcast entries taken from the fragment arguments. create packs the
 * page number, type title and two parcelable broadcasts into the arguments, onCreate reads them
 * back, and onSaveInstanceState writes the same keys to the outgoing state. onCreateView finds the
 * two slots by id and fills each through createItemView. That method wraps the slot in a
 * ViewHolder, resets its defaults and sets visibility, text, colors and the snapshot image from
 * the broadcast, plus a click that routes to the live view for that broadcast.
 */
package net.daum.android.tvpot.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.model.BaseBroadcastBean.BaseBroadcast;
import net.daum.android.tvpot.utils.ApiCompat;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.DateUtils;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TimeUtil;
import net.daum.android.tvpot.view.PopupMenuButtonView;

public class LiveBestRecommendItemFragment extends BaseFragment {

    private int mPageNumber;
    private String mTypeTitle;
    private BaseBroadcast item1;
    private BaseBroadcast item2;

    /**
     * The keys written here must match those read in onCreate; both items go in as parcelables,
     * and createItemView later needs both of them to be non-null.
     */
    public static LiveBestRecommendItemFragment create(String typeTitle, int pageNumber,
            BaseBroadcast item1, BaseBroadcast item2) {
        LiveBestRecommendItemFragment fragment = new LiveBestRecommendItemFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageNumber);
        args.putString("typeTitle", typeTitle);
        args.putParcelable("item1", item1);
        args.putParcelable("item2", item2);
        fragment.setArguments(args);
        return fragment;
    }

    public LiveBestRecommendItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values come only from the arguments bundle, which the framework keeps when it recreates
        // the fragment; savedInstanceState is not read here.
        mPageNumber = getArguments().getInt("page");
        mTypeTitle = getArguments().getString("typeTitle");
        item1 = getArguments().getParcelable("item1");
        item2 = getArguments().getParcelable("item2");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", mPageNumber);
        outState.putString("typeTitle", mTypeTitle);
        outState.putParcelable("item1", item1);
        outState.putParcelable("item2", item2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_live_best_recommend_item,
                container, false);
        View view1 = rootView.findViewById(R.id.item_1);
        // Each slot gets its own ViewHolder, so the two entries are bound and filled
        // independently.
        createItemView(view1, item1);
        View view2 = rootView.findViewById(R.id.item_2);
        createItemView(view2, item2);
        return rootView;
    }

    /**
     * Fills one slot from one broadcast. item must be non-null, as must its viewer label owner
     * getPd() and, for public on-air broadcasts, getSnapshotUrlList(), since they are dereferenced
     * without checks.
     */
    private void createItemView(View convertView, BaseBroadcast item) {
        final BaseBroadcast broadcast = item;
        final ViewHolder holder = new ViewHolder(convertView);

        // Defaults come first: the checkbox layout and the zone badge are always hidden, and the
        // placeholder snapshot stays unless the on-air branch below replaces it.
        convertView.setBackgroundResource(R.drawable.default_list_selector);
        holder.layoutCheck.setVisibility(View.GONE);
        holder.imageSnapshot.setImageResource(R.drawable.tvpot_img_nocontent_140);
        holder.imageGigaLiveZone.setVisibility(View.GONE);

        if (broadcast.isOnAir()) {
            holder.layoutOnairInfo.setVisibility(View.VISIBLE);
        } else {
            holder.layoutOnairInfo.setVisibility(View.GONE);
        }
        holder.textTitle.setText(item.getTitle());
        // A null start time hides the time view; otherwise it shows the formatted start followed
        // by "~", and TimeUtil.timeToText supplies a spoken form for accessibility.
        if (broadcast.getStartDttm() == null) {
            holder.textTime.setVisibility(View.GONE);
        } else {
            String startTime = DateUtils.getTime(broadcast.getStartDttm());
            holder.textTime.setText(startTime + "~");
            holder.textTime.setContentDescription(TimeUtil.timeToText(startTime));
        }

        // Only the exact label "FULL" gets the selected state and the full color; any other label,
        // including null, is shown dimmed. The label text itself is displayed in both cases.
        if ("FULL".equals(broadcast.getViewerCntLabel())) {
            holder.textCount.setSelected(true);
            holder.textCount.setTextColor(ApiCompat.getColor(getContext(), R.color.viewer_full));
        } else {
            holder.textCount.setSelected(false);
            holder.textCount.setTextColor(ApiCompat.getColor(getContext(), R.color.dimmed_text));
        }
        holder.textCount.setText(item.getViewerCntLabel());
        // The accessibility text joins a string resource, the raw label and a fixed suffix.
        holder.textCount.setContentDescription(getActivity().getString(R.string.common_attendant_count)
                + item.getViewerCntLabel() + "명");
        holder.textName.setText(item.getPd().getNickname());

        // Snapshot cases: on air and public loads the small snapshot URL, falling back to the
        // placeholder; on air and private shows the noise image; not on air keeps the placeholder
        // and shows the closed text instead.
        if (broadcast.isOnAir()) {
            holder.textClose.setVisibility(View.GONE);
            if (!broadcast.isPrivate()) {
                IonImageUtils.load(holder.imageSnapshot, broadcast.getSnapshotUrlList().getSmall(),
                        R.drawable.tvpot_img_nocontent_140);
            } else {
                holder.imageSnapshot.setImageResource(R.drawable.tvpot_bg_noise);
            }
        } else {
            holder.textClose.setVisibility(View.VISIBLE);
        }

        holder.imageTough.setVisibility(broadcast.isTough() ? View.VISIBLE : View.GONE);
        // The HD and login badges need the broadcast to be on air as well as having the flag;
        // tough, hot and official badges depend only on their own flags.
        holder.imageHd.setVisibility((broadcast.isOnAir() && broadcast.isHasHd()) ? View.VISIBLE
                : View.GONE);
        holder.imageLogin.setVisibility((broadcast.isOnAir() && broadcast.isNeedLogin()) ? View.VISIBLE
                : View.GONE);

        holder.imageHot.setVisibility(broadcast.isHot() ? View.VISIBLE : View.GONE);
        holder.textOffical.setVisibility(broadcast.isOfficial() ? View.VISIBLE : View.GONE);
        // The popup button carries the PD's id as its tag for whatever handles the menu.
        holder.btnPopupMenu.setTag(broadcast.getPd().getDaumId());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast id is converted to a String for the router.
                AppRouteUtil.goLiveView(getActivity(), String.valueOf(broadcast.getBroadcastId()));
            }
        });
        convertView.setContentDescription(item.getTitle() + "버튼");
    }


    static class ViewHolder {
        @Bind(R.id.layout_clipCheck)
        RelativeLayout layoutCheck;
        @Bind(R.id.checkbox_listDelete)
        CheckBox check;
        @Bind(R.id.image_programSnapshot)
        ImageView imageSnapshot;
        @Bind(R.id.text_programClose)
        TextView textClose;
        @Bind(R.id.text_programTitle)
        TextView textTitle;
        @Bind(R.id.text_programTime)
        TextView textTime;
        @Bind(R.id.text_programCount)
        TextView textCount;
        @Bind(R.id.text_programName)
        TextView textName;
        @Bind(R.id.image_programFavorite)
        ImageView imageFavorite;
        @Bind(R.id.image_programHd)
        ImageView imageHd;
        @Bind(R.id.image_programLogin)
        ImageView imageLogin;
        @Bind(R.id.layout_programOnairInfo)
        View layoutOnairInfo;
        @Bind(R.id.image_tough)
        ImageView imageTough;
        @Bind(R.id.image_hot)
        ImageView imageHot;
        @Bind(R.id.image_isOfficial)
        ImageView textOffical;
        @Bind(R.id.btn_popupMenu)
        PopupMenuButtonView btnPopupMenu;

        @Bind(R.id.image_giga_live_zone)
        public ImageView imageGigaLiveZone;

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }

    }
}
