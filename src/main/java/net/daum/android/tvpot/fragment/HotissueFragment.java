/*
 * Shows the hot-issue home screen: a header with three recommended pots above a list whose rows
 * are hot-issue entries with up to three clips each. Loading is chained. setRecommendPot fetches
 * the pots and fills the header, and only on success calls setHotissueClip, which binds the
 * entries to the adapter. A failure at either step goes to setFailed. A pull-down refresh stores
 * its load manager in refreshManager; setSuccess stops it or setFailed fails it, and both then
 * clear it, while errors outside a refresh are shown by the list view. Taps on header buttons,
 * clip slots and rows lead to pot, clip or detail screens, and each clip slot carries a
 * RecommendHolder tag that says which clip to open.
 */
package net.daum.android.tvpot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.command.HotissueListCommand;
import net.daum.android.tvpot.command.RecommendPotCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.RecommendPotBean;
import net.daum.android.tvpot.model.RecommendViewBean;
import net.daum.android.tvpot.model.RecommendViewBean.Type;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_hot_issue_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_recommend_pot_list;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TranslateUtils;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.view.MoreListView;
import net.daum.android.tvpot.view.PullDownRefreshListWrap;
import net.daum.android.tvpot.view.PullDownRefreshListWrap.OnRefreshListener;
import net.daum.android.tvpot.view.PullDownRefreshListWrap.PullDownRefreshLoadManager;

public class HotissueFragment extends BaseFragment implements OnClickListener, OnRefreshListener, OnItemClickListener {
    private MoreListView listView;
    private View viewHeader;
    private ImageButton imageRecommend0;
    private ImageButton imageRecommend1;
    private ImageButton imageRecommend2;
    private HotissueAdapter hotissueAdapter;
    /**
     * Kept from the last pot response so header button taps can map positions 0 to 2 to owner ids.
     * It stays null until the first response arrives.
     */
    private List<RecommendPotBean> recommendList;
    /**
     * Set only by refresh and cleared when the chained load ends, so a non-null value means a
     * pull-down refresh is in progress.
     */
    private PullDownRefreshLoadManager refreshManager;

    public static Fragment newInstance() {
        HotissueFragment fragment = new HotissueFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree, header and adapter are built only once. When the view is recreated, the
        // same contentView is returned with its rows intact.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_hotissue, container, false);

            viewHeader = View.inflate(getActivity(), R.layout.hotissue_list_header, null);

            imageRecommend0 = (ImageButton) viewHeader.findViewById(R.id.button_hotissueRecommend0);
            imageRecommend1 = (ImageButton) viewHeader.findViewById(R.id.button_hotissueRecommend1);
            imageRecommend2 = (ImageButton) viewHeader.findViewById(R.id.button_hotissueRecommend2);

            imageRecommend0.setOnClickListener(this);
            imageRecommend1.setOnClickListener(this);
            imageRecommend2.setOnClickListener(this);

            viewHeader.setOnClickListener(this);

            listView = (MoreListView) contentView.findViewById(R.id.list_hotissue);
            listView.addHeaderView(viewHeader);
            listView.setOnItemClickListener(this);
            // Tapping the empty or error state restarts the whole chain from the pot request.
            listView.setOnEmptyClick(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setRecommendPot();
                }
            });

            hotissueAdapter = new HotissueAdapter(getActivity());
            listView.setAdapter(hotissueAdapter);

            PullDownRefreshListWrap pullDownLayout = (PullDownRefreshListWrap) contentView.findViewById(R.id.pulldown_hotissue);
            pullDownLayout.setPullDownRefreshListListener(this);
        }

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The header counts as one child. Fewer than two children means at most the header is laid
        // out, so the data is loaded. With rows already present, resuming does not reload.
        if (listView != null && listView.getChildCount() < 2) {
            setRecommendPot();
        }
    }

    private void setRecommendPot() {
        if (isAdded()) {
            // Each request is started only while the fragment is attached.
            RecommendPotCommand command = (RecommendPotCommand) new RecommendPotCommand(getActivity()).setCallback(new CommandCallbackImpl<Pot_v1_0_get_recommend_pot_list>() {
                @Override
                public boolean onSuccess(Pot_v1_0_get_recommend_pot_list result) {
                    recommendList = result.getList();
                    // Expects at least three pots. On a shorter list, get() throws, which is caught
                    // below, and the clip list is still requested.
                    try {
                        IonImageUtils.load(imageRecommend0, recommendList.get(0).getLogo(), R.drawable.tvpot_img_brand_default);
                        imageRecommend0.setContentDescription(recommendList.get(0).getName());
                        IonImageUtils.load(imageRecommend1, recommendList.get(1).getLogo(), R.drawable.tvpot_img_brand_default);
                        imageRecommend1.setContentDescription(recommendList.get(1).getName());
                        IonImageUtils.load(imageRecommend2, recommendList.get(2).getLogo(), R.drawable.tvpot_img_brand_default);
                        imageRecommend2.setContentDescription(recommendList.get(2).getName());
                    } catch (Exception e) {
                        TvpotLog.e(e);
                    }
                    // The clip list is requested only after the pot request succeeds. If the pot
                    // request fails, the list is never requested and the error goes through
                    // setFailed.
                    setHotissueClip();
                    return true;
                }

                @Override
                public boolean onFailed(Exception exception) {
                    setFailed(exception);
                    return super.onFailed(exception);
                }
            });
            // Pot and clip requests use separate loader ids and need no arguments, so null is
            // passed.
            command.load(getLoaderManager(), R.id.loader_hotissue_pot, null);
        }
    }

    private void setHotissueClip() {
        setHotissueClip(null);
    }

    private void setHotissueClip(final PullDownRefreshLoadManager loadManager) {
        if (isAdded()) {
            HotissueListCommand command = (HotissueListCommand) new HotissueListCommand(getActivity()).setCallback(new CommandCallbackImpl<Best_v1_0_get_hot_issue_list>() {
                @Override
                public boolean onSuccess(Best_v1_0_get_hot_issue_list result) {
                    hotissueAdapter.bind(result.getList());
                    setSuccess();
                    return true;
                }

                @Override
                public boolean onFailed(Exception exception) {
                    setFailed(exception);
                    return super.onFailed(exception);
                }
            });
            command.load(getLoaderManager(), R.id.loader_hotissue_clip, null);
        }
    }

    /**
     * Ends the list's loading state. If a refresh is in progress, it also stops the refresh
     * indicator and clears the manager so later loads count as normal ones.
     */
    private void setSuccess() {
        listView.endLoading(false);

        if (refreshManager != null) {
            refreshManager.stop();
            refreshManager = null;
        }
    }

    /**
     * During a refresh the error is reported through the refresh manager, not the list. Clearing
     * refreshManager afterwards makes the next failure show on listView.
     */
    private void setFailed(Exception exception) {
        if (refreshManager != null) {
            refreshManager.fail(exception);
            refreshManager = null;
        } else {
            listView.showError(exception);
        }
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = (MainActivity) getActivity();
        // Dispatches on the tapped view's id. The three clip-slot ids come from row layouts, and
        // their tags hold a RecommendHolder, or null for an empty slot, which goClipView ignores.
        switch (view.getId()) {
        case R.id.layout_hotissueRecommend:
            AppRouteUtil.goPotRecommendView(activity);
            break;
        case R.id.button_hotissueRecommend0:
            goPotView(0);
            break;
        case R.id.button_hotissueRecommend1:
            goPotView(1);
            break;
        case R.id.button_hotissueRecommend2:
            goPotView(2);
            break;
        case R.id.layout_hotissueClip0:
        case R.id.layout_hotissueClip1:
        case R.id.layout_hotissueClip2:
            goClipView((RecommendHolder) view.getTag());
            break;
        }
    }

    private void goPotView(int position) {
        try {
            // Any exception is swallowed. If recommendList is still null or has no item at
            // position, the tap does nothing.
            AppRouteUtil.goPotView((MainActivity) getActivity(), recommendList.get(position).getOwner_id());
        } catch  (Exception e) {
        }
    }

    private void goClipListView(int position) {
        // The position already excludes header rows, because onItemClick subtracts them.
        RecommendViewBean recommend = hotissueAdapter.getItem(position);
        AppRouteUtil.goHotissueDatailView((MainActivity) getActivity(), recommend.getType(), recommend.getTitle(), recommend.getClip_cnt(), recommend.getParam());
    }

    private void goClipView(RecommendHolder holder) {
        if (holder != null) {
            MainActivity activity = (MainActivity) getActivity();
            switch (holder.type) {
            case THEME:
                AppRouteUtil.goClipView(activity, holder.clipid);
                break;
            default:
                AppRouteUtil.goClipView(activity, holder.clipid);
                break;
            }
        }
    }

    @Override
    public void refresh(PullDownRefreshLoadManager loadManager) {
        refreshManager = loadManager;
        setRecommendPot();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // Subtracts the header count so the first adapter item is position 0. Example: with one
        // header, list position 3 opens adapter item 2.
        goClipListView(position - listView.getHeaderViewsCount());
    }

    /**
     * Tag on a clip slot holding the clip id and the entry type, read back by goClipView when the
     * slot is tapped.
     */
    private static class RecommendHolder {
        int clipid;
        Type type;

        private RecommendHolder(int clipid, Type type) {
            this.clipid = clipid;
            this.type = type;
        }
    }

    /**
     * Caches a row's child views. It is stored as the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    private static class ViewHolder {
        TextView title;
        TextView count;
        ImageView image0;
        TextView title0;
        ImageView image1;
        TextView title1;
        ImageView image2;
        TextView title2;
        View youthPestImage0;
        View youthPestImage1;
        View youthPestImage2;
    }

    private class HotissueAdapter extends BaseListAdapter<RecommendViewBean> {
        public HotissueAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        protected View getItemView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated, its views are cached, and the fragment is registered once as
            // click listener on the three slot containers. A recycled row reuses the cached holder
            // and keeps those listeners.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.hotissue_list_item, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.text_hotissueTitle);
                holder.count = (TextView) view.findViewById(R.id.text_hotissueCount);
                holder.image0 = (ImageView) view.findViewById(R.id.image_hotissueClip0);
                holder.title0 = (TextView) view.findViewById(R.id.text_hotissueClip0);
                holder.image1 = (ImageView) view.findViewById(R.id.image_hotissueClip1);
                holder.title1 = (TextView) view.findViewById(R.id.text_hotissueClip1);
                holder.image2 = (ImageView) view.findViewById(R.id.image_hotissueClip2);
                holder.title2 = (TextView) view.findViewById(R.id.text_hotissueClip2);
                holder.youthPestImage0 = view.findViewById(R.id.image_hotissueYouthPest0);
                holder.youthPestImage1 = view.findViewById(R.id.image_hotissueYouthPest1);
                holder.youthPestImage2 = view.findViewById(R.id.image_hotissueYouthPest2);
                view.findViewById(R.id.layout_hotissueClip0).setOnClickListener(HotissueFragment.this);
                view.findViewById(R.id.layout_hotissueClip1).setOnClickListener(HotissueFragment.this);
                view.findViewById(R.id.layout_hotissueClip2).setOnClickListener(HotissueFragment.this);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            RecommendViewBean recommend = getItem(position);
            holder.title.setText(recommend.getTitle());
            // The clip count appears in brackets via TranslateUtils, independent of how many clip
            // slots get filled below.
            holder.count.setText(TranslateUtils.addBrackets(recommend.getClip_cnt()));

            // All three slots are blanked before filling, so a recycled row never shows the
            // previous entry's clips. An entry with fewer than three clips makes get() throw,
            // which is caught below. Slots after the last clip keep the blank image, empty title,
            // hidden badge and null tag set here.
            holder.image0.setImageDrawable(null);
            holder.title0.setText("");
            holder.youthPestImage0.setVisibility(View.GONE);
            view.findViewById(R.id.layout_hotissueClip0).setTag(null);
            holder.image1.setImageDrawable(null);
            holder.title1.setText("");
            holder.youthPestImage1.setVisibility(View.GONE);
            view.findViewById(R.id.layout_hotissueClip1).setTag(null);
            holder.image2.setImageDrawable(null);
            holder.title2.setText("");
            holder.youthPestImage2.setVisibility(View.GONE);
            view.findViewById(R.id.layout_hotissueClip2).setTag(null);

            try {
                ClipBean clip = recommend.getClip_bean_list().get(0);
                IonImageUtils.load(holder.image0, clip.getDefaultCropThumbUrl());
                holder.title0.setText(clip.getTitle());
                // The entry's type is converted once and shared by the tags of all three slots.
                Type type = Type.toType(recommend.getType());
                view.findViewById(R.id.layout_hotissueClip0).setTag(new RecommendHolder(clip.getId(), type));
                if (clip.isIs_youth_pest_clip()) {
                    holder.youthPestImage0.setVisibility(View.VISIBLE);
                } else {
                    holder.youthPestImage0.setVisibility(View.GONE);
                }

                clip = recommend.getClip_bean_list().get(1);
                IonImageUtils.load(holder.image1, clip.getDefaultCropThumbUrl());
                holder.title1.setText(clip.getTitle());
                view.findViewById(R.id.layout_hotissueClip1).setTag(new RecommendHolder(clip.getId(), type));
                if (clip.isIs_youth_pest_clip()) {
                    holder.youthPestImage1.setVisibility(View.VISIBLE);
                } else {
                    holder.youthPestImage1.setVisibility(View.GONE);
                }

                clip = recommend.getClip_bean_list().get(2);
                IonImageUtils.load(holder.image2, clip.getDefaultCropThumbUrl());
                holder.title2.setText(clip.getTitle());
                view.findViewById(R.id.layout_hotissueClip2).setTag(new RecommendHolder(clip.getId(), type));
                if (clip.isIs_youth_pest_clip()) {
                    holder.youthPestImage2.setVisibility(View.VISIBLE);
                } else {
                    holder.youthPestImage2.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                TvpotLog.e(e);
            }

            return view;
        }
    }
}
