/*
 * Shows a day-by-day broadcast schedule in a 100-page ViewPager, with labels for the previous,
 * current and next day above it; each page is a list loaded for one date. Paging flows through
 * onPageSelected into setDate, which shifts currentPosition and currentDate together and records
 * the date strings of nearby pages in dateArray. instantiateItem reads those strings to start one
 * loader per date, and days that come back empty are kept in emptyDateList so that paging and the
 * arrow labels refuse them. Rows offer a replay button for past items and an alarm toggle for
 * future ones; alarms are stored in the database and scheduled with AlarmManager. eMBMS coverage
 * events, received on the event bus while the fragment is resumed, update the shared service list,
 * and rows whose broadcast id matches a service get a marker and open the eMBMS live view.
 */
package net.daum.android.tvpot.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.daum.PotPlayer.eMBMS.eMBMSManager;
import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.command.ScheduleListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.common.EventBus;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.ScheduleAlarmProvider;
import net.daum.android.tvpot.event.KTeMBMSCoverageEvent;
import net.daum.android.tvpot.model.ProgramBean;
import net.daum.android.tvpot.model.ScheduleBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Live_v1_0_get_schedule_list;
import net.daum.android.tvpot.receiver.AlarmReceiver;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.DateUtils;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.view.MoreListView;

public class ScheduleFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = ScheduleFragment.class.getSimpleName();
    public static final String EXTRA_PROGRAM_ID = "EXTRA_PROGRAM_ID";
    public static final String EXTRA_STARTDTTM = "EXTRA_STARTDTTM";
    /**
     * Item passed to newInstance(ScheduleBean). onViewCreated registers its alarm once and then
     * clears the field.
     */
    private ScheduleBean alarmScheduleBean;
    private ViewPager pagerSchedule;
    private SchedulePagerAdapter pagerAdapter;
    private TextView textPrev;
    private TextView textNext;
    private TextView textToday;
    /**
     * Date shown on the current page. It starts as now, or as the start of the item given to
     * newInstance.
     */
    private Date currentDate = new Date();
    /**
     * Pager position of currentDate. Starting in the middle of the 100 pages allows paging 50 days
     * back, to position 0, and 49 days forward, to position 99.
     */
    private int currentPosition = 50;
    /**
     * Last scroll state reported by the pager. The arrow labels act only while it is idle, so a
     * tap during a swipe cannot move a second page.
     */
    private int viewPagerState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Maps pager positions to date strings. setDate fills the current position and the two
     * positions on either side, which instantiateItem and the arrow checks then read.
     */
    private SparseArray<String> dateArray = new SparseArray<String>();
    /**
     * Date strings whose schedule request returned no items. Pages for these dates are not allowed
     * to stay selected.
     */
    private ArrayList<String> emptyDateList = new ArrayList<String>();
    private View underLineView;
    /**
     * eMBMS services currently in coverage. inCoverage replaces the list, outCoverage empties it,
     * and getView reads it to mark rows.
     */
    private ArrayList<eMBMSManager.Servicelist> mServiceInfoList = new ArrayList<eMBMSManager.Servicelist>();

    public static Fragment newInstance() {
        return new ScheduleFragment();
    }

    /**
     * Opens the schedule on the item's start date and remembers the item so its alarm gets set
     * once the view exists.
     */
    public static Fragment newInstance(ScheduleBean item) {
        ScheduleFragment fragment = new ScheduleFragment();
        fragment.alarmScheduleBean = item;
        fragment.currentDate = item.getStartDate();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
        underLineView = rootView.findViewById(R.id.kt_embms_view_underline);
        textPrev = (TextView) rootView.findViewById(R.id.text_schedulePrev);
        textToday = (TextView) rootView.findViewById(R.id.text_scheduleToday);
        textNext = (TextView) rootView.findViewById(R.id.text_scheduleNext);
        setDate(0);
        textPrev.setOnClickListener(this);
        textNext.setOnClickListener(this);

        pagerAdapter = new SchedulePagerAdapter(getActivity());
        pagerSchedule = (ViewPager) rootView.findViewById(R.id.pager_schedule);
        pagerSchedule.setAdapter(pagerAdapter);
        // Selects the middle page so the first page shown matches currentDate.
        pagerSchedule.setCurrentItem(currentPosition);
        pagerSchedule.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Days without any schedule cannot be selected; snap back to the current day
                if (emptyDateList.contains(dateArray.get(position))) {
                    pagerSchedule.setCurrentItem(currentPosition);
                } else {
                    // The offset from the old position gives the day shift. For example, with
                    // currentPosition 50 and page 51 selected, setDate(1) moves the date one day
                    // ahead and currentPosition to 51.
                    setDate(position - currentPosition);
                    TiaraTrackUtil.trackVodLive(ScheduleFragment.this, "schedule_tab");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                viewPagerState = state;
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (alarmScheduleBean != null) {
            // Non-toggle call: it schedules the alarm only when the database has no entry for this
            // program and start time, so an existing alarm is left in place.
            setAlarm(alarmScheduleBean, null);
            // Cleared so that a recreated view does not register the alarm again.
            alarmScheduleBean = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coverage events are received only between onResume and onPause.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(this);
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected String getPageName() {
        return "schedule";
    }

    /**
     * Shifts position and date by the given number of days and refreshes the three labels. It also
     * records the date strings for two pages on each side, which must exist before the pager
     * instantiates those pages.
     */
    private void setDate(int pageChangeCount) {
        currentPosition += pageChangeCount;
        currentDate = DateUtils.addDay(currentDate, pageChangeCount);
        Date prev = DateUtils.addDay(currentDate, -1);
        Date next = DateUtils.addDay(currentDate, 1);

        // Date.getMonth is zero-based, and the addition runs before the string concatenation. So
        // March 5 yields 3.5 followed by the weekday in brackets.
        textPrev.setText(prev.getMonth() + 1 + "." + prev.getDate() + "(" + DateUtils.getDayOfWeek(prev) + ")");
        textNext.setText(next.getMonth() + 1 + "." + next.getDate() + "(" + DateUtils.getDayOfWeek(next) + ")");
        textToday.setText(currentDate.getMonth() + 1 + "." + currentDate.getDate() + "(" + DateUtils.getDayOfWeek(currentDate) + ")");

        dateArray.put(currentPosition, DateUtils.getDate(currentDate));
        dateArray.put(currentPosition + 1, DateUtils.getDate(DateUtils.addDay(currentDate, 1)));
        dateArray.put(currentPosition + 2, DateUtils.getDate(DateUtils.addDay(currentDate, 2)));
        dateArray.put(currentPosition - 1, DateUtils.getDate(DateUtils.addDay(currentDate, -1)));
        dateArray.put(currentPosition - 2, DateUtils.getDate(DateUtils.addDay(currentDate, -2)));

        // Position 0 is the first page, so there is no earlier day to move to.
        if (currentPosition > 0) {
            textPrev.setVisibility(View.VISIBLE);
        } else {
            textPrev.setVisibility(View.INVISIBLE);
        }
        textPrev.setEnabled(currentPosition <= 0 ? false : true);
        try {
            // The next label hides on the last page, which is position 99 with the default count.
            if (currentPosition < pagerSchedule.getAdapter().getCount() - 1) {
                textNext.setVisibility(View.VISIBLE);
            } else {
                textNext.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    private void setAlarm(final ScheduleBean item, final ImageButton button) {
        setAlarm(item, button, false);
    }

    /**
     * Registers an alarm for the item's start time, or, when isToggle is set, removes an existing
     * one. The database entry decides which path runs, and the button's selected state and a toast
     * report the result.
     */
    private void setAlarm(final ScheduleBean item, final ImageButton button, final boolean isToggle) {
        final AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        final int programId = item.getProgramId();
        final long startdttm = item.getStartDate().getTime();
        final Intent intent = new Intent(getActivity(), AlarmReceiver.class);
        intent.putExtra(EXTRA_PROGRAM_ID, programId);
        intent.putExtra(EXTRA_STARTDTTM, startdttm);
        // The program id is the request code. Extras play no part in matching PendingIntents, so
        // the start time is added as a category to keep each airing's alarm distinct.
        intent.addCategory(String.valueOf(startdttm));
        // Flags 0 make getBroadcast return an equal PendingIntent when one exists. This lets
        // cancel below match the alarm set earlier for the same program and start time.
        final PendingIntent operation = PendingIntent.getBroadcast(getActivity(), programId, intent, 0);

        // The lookup and the change both run on the database that DbAdapter.execute hands to the
        // runnable.
        DbAdapter.execute(new DbAdapter.DbRunnable() {

            @Override
            public void run(SQLiteDatabase db) {
                // An existing entry is removed only in toggle mode; the plain call from
                // onViewCreated leaves it untouched.
                if (ScheduleAlarmProvider.inserted(db, programId, startdttm)) {
                    if (isToggle) {
                        ScheduleAlarmProvider.delete(db, programId, startdttm);
                        alarmManager.cancel(operation);
                        if (button != null) {
                            button.setSelected(false);
                        }
                        MessageUtil.showShortToast(getActivity(), R.string.message_schdeule_alarm_unregister);
                    }
                } else {
                    ScheduleAlarmProvider.insert(db, item);
                    // RTC_WAKEUP fires at the wall-clock start time and wakes the device.
                    // AlarmReceiver gets the program id and start time from the extras.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, startdttm, operation);
                    if (button != null) {
                        button.setSelected(true);
                    }
                    MessageUtil.showShortToast(getActivity(), R.string.message_schdeule_alarm_register);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_schedulePrev:
                // Moves one page back only when the pager is idle and the target day is not known
                // to be empty.
                if (viewPagerState == ViewPager.SCROLL_STATE_IDLE && !emptyDateList.contains(dateArray.get(pagerSchedule.getCurrentItem() - 1))) {
                    pagerSchedule.setCurrentItem(pagerSchedule.getCurrentItem() - 1, true);
                }
                break;
            case R.id.text_scheduleNext:
                // Same check for the page one day ahead.
                if (viewPagerState == ViewPager.SCROLL_STATE_IDLE && !emptyDateList.contains(dateArray.get(pagerSchedule.getCurrentItem() + 1))) {
                    pagerSchedule.setCurrentItem(pagerSchedule.getCurrentItem() + 1, true);
                }
                break;
            case R.id.button_scheduleReplay:
                ((MainActivity) getActivity()).showReplay((String) v.getTag());
                TiaraTrackUtil.trackVodLive(this, "schedule_replay_btn");
                break;
            case R.id.button_scheduleAlarm:
                // The alarm button's tag holds the row's ScheduleBean. Toggle mode lets a second
                // tap remove the alarm.
                setAlarm((ScheduleBean) v.getTag(), (ImageButton) v, true);
                TiaraTrackUtil.trackVodLive(this, "schedule_noti_btn");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row view carries its ViewHolder as a tag, set in getView. The holder's isOnair,
        // onAirLink and broadcastId describe the item last bound to that row.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder.isOnair && StringUtils.isNotBlank(holder.onAirLink)) {
            // The marker image carries a Servicelist only when getView matched the row's broadcast
            // id to a service in coverage.
            if (holder.kteMBMSImage.getTag() != null && holder.kteMBMSImage.getTag() instanceof eMBMSManager.Servicelist) {
                AppRouteUtil.goeMBMSLiveView(getActivity(), holder.broadcastId, ((eMBMSManager.Servicelist) holder.kteMBMSImage.getTag()).serviceID);
            } else {
                AppRouteUtil.goLiveView(getActivity(), holder.broadcastId);
            }
        } else {
            MessageUtil.showShortToast(getActivity(), R.string.message_schdeule_close);
        }
    }

    @Subscribe
    public void onKTeMBMSCoverageEvent(@NonNull KTeMBMSCoverageEvent event) {
        // A state of 0 is handled as entering coverage, and any other value as leaving it.
        if (event.getState() == 0) {
            inCoverage(event.getServiceInfoList());
        } else {
            outCoverage();
        }
    }

    /**
     * Adopts the event's service list and rebinds the visible rows so matching ones show the
     * marker. It returns early before the pager adapter exists.
     */
    public void inCoverage(ArrayList<eMBMSManager.Servicelist> services) {
        if (mServiceInfoList == null || pagerAdapter == null)
            return;

        this.mServiceInfoList = services;
        pagerAdapter.updateKTeMbmsItem();

        underLineView.setVisibility(View.VISIBLE);
    }

    public void outCoverage() {
        if (mServiceInfoList == null || pagerAdapter == null)
            return;

        // Empties the list in place so getView finds no matches, then rebinds the rows and hides
        // the underline view.
        this.mServiceInfoList.clear();
        pagerAdapter.updateKTeMbmsItem();

        underLineView.setVisibility(View.GONE);
    }

    private class SchedulePagerAdapter extends PagerAdapter {
        private Context context;
        /**
         * Fixed number of day pages; position 50 is the starting day.
         */
        private int count = 100;

        private SchedulePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View pager, Object object) {
            return pager == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Relies on setDate having recorded this position's date. The Integer.parseInt call
            // below also needs that string to be numeric.
            final String dateString = dateArray.get(position);
            TextView text;
            // The label on this page's side of the current day is made visible once its data
            // arrives.
            if (position > currentPosition) {
                text = textNext;
            } else if (position < currentPosition) {
                text = textPrev;
            } else {
                text = textToday;
            }
            MoreListView listView = new MoreListView(context);
            listView.setOnItemClickListener(ScheduleFragment.this);
            final ScheduleAdapter adapter = new ScheduleAdapter(context);
            listView.setAdapter(adapter);
            ScheduleListCommand command = (ScheduleListCommand) new ScheduleListCommand(ScheduleFragment.this.getActivity()).setCallback(new CommandCallbackImpl<Live_v1_0_get_schedule_list>() {
                public boolean onSuccess(Live_v1_0_get_schedule_list result) {
                    // An empty result marks the day as empty so it cannot be selected. Otherwise
                    // the list receives the items and has setHasMore(false) applied.
                    boolean isEnd = result.getList().size() == 0 ? true : false;
                    if (isEnd) {
                        emptyDateList.add(dateString);
                    } else {
                        listView.setHasMore(false);
                        adapter.setList(result.getList());
                        text.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
            });
            // The loader id is the numeric date, so each day has its own loader. For a day already
            // loaded, initLoader reuses the existing loader instead of starting a new request.
            ScheduleFragment.this.getLoaderManager().initLoader(Integer.parseInt(dateString), ScheduleListCommand.getBundle(dateString), command);
            ((ViewPager) container).addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return listView;
        }

        /**
         * Rebinds the rows of every list attached to the pager. A ListView with header or footer
         * views wraps its adapter in HeaderViewListAdapter, so the ScheduleAdapter is unwrapped
         * from there; lists whose adapter is not wrapped are skipped.
         */
        public void updateKTeMbmsItem() {
            for (int j = 0; j < pagerSchedule.getChildCount(); j++) {
                if ((pagerSchedule.getChildAt(j) instanceof ListView)) {
                    if (((ListView) pagerSchedule.getChildAt(j)).getAdapter() instanceof HeaderViewListAdapter) {
                        if (((HeaderViewListAdapter) ((ListView) pagerSchedule.getChildAt(j)).getAdapter()).getWrappedAdapter() instanceof ScheduleAdapter) {
                            ((ScheduleAdapter) ((HeaderViewListAdapter) ((ListView) pagerSchedule.getChildAt(j)).getAdapter()).getWrappedAdapter()).updateKTeMbmsItem();
                        }
                    }
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are built fresh in instantiateItem, so a page leaving the pager's range is
            // simply removed.
            container.removeView((View) object);
        }
    }

    /**
     * Per-row cache of the views, plus the item state that onItemClick reads.
     */
    private static class ViewHolder {
        ImageView onair;
        TextView textTime;
        TextView textTitle;
        TextView textDescription;
        Button buttonReplay;
        ImageButton buttonAlarm;
        ImageView kteMBMSImage;
        boolean isOnair;
        String onAirLink;
        String broadcastId;
    }

    private class ScheduleAdapter extends BaseAdapter {
        private Context context;
        private List<ScheduleBean> list;

        public ScheduleAdapter(Context context) {
            this(context, new ArrayList<ScheduleBean>());
        }

        public ScheduleAdapter(Context context, List<ScheduleBean> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Replaces the list reference and redraws the rows.
         */
        public void setList(List<ScheduleBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void updateKTeMbmsItem() {
            notifyDataSetChanged();
        }

        /**
         * Binds one row. It reuses recycled views through the holder, resets all state a previous
         * item may have left, then chooses the marker, colours and button according to whether the
         * item is on air, upcoming or past.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.schedule_list_item, parent, false);
                holder = new ViewHolder();
                holder.onair = (ImageView) convertView.findViewById(R.id.image_scheduleOnair);
                holder.textTime = (TextView) convertView.findViewById(R.id.text_scheduleTime);
                holder.textTitle = (TextView) convertView.findViewById(R.id.text_scheduleTitle);
                holder.textDescription = (TextView) convertView.findViewById(R.id.text_scheduleDescription);
                holder.buttonReplay = (Button) convertView.findViewById(R.id.button_scheduleReplay);
                holder.buttonAlarm = (ImageButton) convertView.findViewById(R.id.button_scheduleAlarm);
                holder.kteMBMSImage = (ImageView) convertView.findViewById(R.id.image_giga_live_zone);
                holder.buttonAlarm.setOnClickListener(ScheduleFragment.this);
                holder.buttonReplay.setOnClickListener(ScheduleFragment.this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Recycled rows may carry another item's marker and service, so both are reset before
            // binding.
            holder.kteMBMSImage.setVisibility(View.GONE);
            holder.kteMBMSImage.setTag(null);
            final ScheduleBean item = (ScheduleBean) getItem(position);
            holder.isOnair = item.isOnair();
            holder.onAirLink = null;
            holder.broadcastId = null;
            ProgramBean onAirProgram = item.getAirProgramBean();
            if (onAirProgram != null) {
                holder.onAirLink = onAirProgram.getOnAirLink();
                // The broadcast id is taken from the on-air link and compared with the service IDs
                // in coverage.
                holder.broadcastId = getRootProgramIdFromOnAirLink(onAirProgram.getOnAirLink());
                if (mServiceInfoList != null && !mServiceInfoList.isEmpty()) {
                    for (eMBMSManager.Servicelist serviceInfo : mServiceInfoList) {
                        if (serviceInfo.serviceID.equals(holder.broadcastId)) {
                            holder.kteMBMSImage.setVisibility(View.VISIBLE);
                            holder.kteMBMSImage.setTag(serviceInfo);
                            break;
                        }
                    }
                }
            }

            final Date startDate = item.getStartDate();
            holder.textTime.setText(DateUtils.getTime(startDate));
            holder.textTitle.setText(item.getTitle());
            holder.textDescription.setText(item.getDescription());
            // Both buttons start hidden. On-air rows keep them hidden, future rows show the alarm
            // button, and past rows show replay only when a VOD URL exists.
            holder.buttonReplay.setVisibility(View.GONE);
            holder.buttonAlarm.setVisibility(View.GONE);
            // The tag lets onClick pass this item to setAlarm.
            holder.buttonAlarm.setTag(item);

            if (item.isOnair()) {
                convertView.setBackgroundResource(R.drawable.default_list_selector);
                holder.textTime.setTextColor(getResources().getColor(R.color.time_liveOnair));
                holder.onair.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundResource(R.color.layer_liveNormal);
                holder.textTime.setTextColor(getResources().getColor(R.color.dimmed_text));
                holder.onair.setVisibility(View.GONE);

                Date now = new Date();
                if (now.before(startDate)) {
                    holder.buttonAlarm.setVisibility(View.VISIBLE);
                    final ImageButton buttonAlarm = holder.buttonAlarm;
                    DbAdapter.execute(new DbAdapter.DbRunnable() {

                        @Override
                        public void run(SQLiteDatabase db) {
                            // The selected state shows whether an alarm entry exists for this
                            // program and start time, the same key that setAlarm uses.
                            buttonAlarm.setSelected(ScheduleAlarmProvider.inserted(db, item.getProgramId(), item.getStartDate().getTime()));
                        }

                    });
                } else {
                    if (StringUtils.isNotBlank(item.getVodUrl())) {
                        holder.buttonReplay.setVisibility(View.VISIBLE);
                        holder.buttonReplay.setTag(item.getVodUrl());
                    }
                }
            }
            return convertView;
        }

        /**
         * Returns the value after rprgmid= up to the next ampersand or the end of the link, or
         * null if the key is absent. For a=1&rprgmid=77&b=2, the start index falls just past the
         * key, the next ampersand ends the value, and 77 is returned.
         */
        private String getRootProgramIdFromOnAirLink(String onAirLink) {
            String rootProgramId;
            String rootProgramKey = "rprgmid=";
            String delimiter = "&";
            if (!onAirLink.contains(rootProgramKey)) {
                rootProgramId = null;
            } else {
                int startIndex = onAirLink.indexOf(rootProgramKey) + (rootProgramKey.length());
                int endIndex = onAirLink.indexOf(delimiter, startIndex);
                // The id may be the last parameter of the link
                if (endIndex < 0) {
                    endIndex = onAirLink.length();
                }
                rootProgramId = onAirLink.substring(startIndex, endIndex);
            }
            return rootProgramId;
        }
    }
}
