/*
 * Paged list screen that can switch into a check-and-delete edit mode. onCreateView inflates a
 * shared layout and wires the headers, list, check boxes and pull-down refresh. onViewCreated
 * attaches the subclass's adapter and starts the first load when nothing is held yet. Loading is
 * asynchronous: the subclass's loadList fetches a page and answers through addList(list, hasMore),
 * which either replaces or extends the shared list depending on isRefresh. In edit mode rows
 * toggle their bean's checked flag, and delete removes the checked beans locally before passing
 * them to deleteItemList.
 */
package net.daum.android.tvpot.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.adapter.EditableListAdapter;
import net.daum.android.tvpot.model.BaseListBean;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.view.EmptyMessageView.EmptyMessageType;
import net.daum.android.tvpot.view.GnbView;
import net.daum.android.tvpot.view.MoreListView;
import net.daum.android.tvpot.view.MoreListView.OnMoreListener;
import net.daum.android.tvpot.view.PullDownRefreshListWrap;
import net.daum.android.tvpot.view.PullDownRefreshListWrap.OnRefreshListener;
import net.daum.android.tvpot.view.PullDownRefreshListWrap.PullDownRefreshLoadManager;
import net.daum.android.tvpot.view.SnbView;

public abstract class BaseListFragment<EditableBean extends BaseListBean> extends BaseFragment implements OnItemClickListener, OnClickListener, OnMoreListener, OnRefreshListener{
    public final static String TAG = BaseListFragment.class.getSimpleName();
    private boolean editable;
    /**
     * onDestroyView resets this to false; when it is set to true through setEditMode before the
     * view is built, onViewCreated enters edit mode.
     */
    protected boolean isEditMode;
    private boolean hasMore;
    /**
     * Next page to request, starting at 1; it is incremented after each loadList call, so it holds
     * 2 once the first page has been requested.
     */
    private int page;
    /**
     * Set by both refresh paths, so the next result clears the old items before appending and then
     * resets the flag.
     */
    private boolean isRefresh;

    protected CheckBox allCheckBox;
    protected RelativeLayout layoutDelete;
    protected SnbView snbView;
    protected GnbView gnbView;
    protected MoreListView listView;
    /**
     * Declared again here, so it hides BaseFragment.contentView; onCreateView assigns this field.
     */
    protected View contentView;
    protected EditableListAdapter listAdapter;

    private View viewingHeader, editHeader;

    /**
     * Non-null only while a pull-down refresh is pending; the result path stops it and the error
     * path fails it, and both clear it.
     */
    private PullDownRefreshLoadManager loadingPulldownManager;
    private PullDownRefreshListWrap pulldownList;
    
    protected List<EditableBean> list = new ArrayList<EditableBean>();
    
    private AlertDialog deleteDialog;
    
    /**
     * Records whether the SNB button starts edit mode, then builds the view; Android itself calls
     * only the three-argument version.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean editable){
        this.editable = editable;
        return onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_base_list, container, false);
        gnbView = (GnbView) contentView.findViewById(R.id.view_gnb);
        snbView = (SnbView) contentView.findViewById(R.id.view_snb);
        // Header texts and the button come from the subclass getters at inflation time; the
        // setters further down can change them later.
        gnbView.setBack(getGnbTitle());
        snbView.setTitle(getSnbTitle());
        snbView.setCount(getSnbCount());
        snbView.setBtn(getSnbButtonText(), getSnbButtonDrawable(), getSnbButtonColor());
        
        listView = (MoreListView)contentView.findViewById(R.id.list_clip);
        listView.setOnItemClickListener(this);
        listView.setOnMoreListener(this);
        listView.setEmptyMessage(getEmptyMessage());
        // Tapping the empty or error view retries a full reload from page 1.
        listView.setOnEmptyClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshListview();
            }
        });
        
        allCheckBox = (CheckBox)contentView.findViewById(R.id.checkbox_listAll);
        allCheckBox.setOnClickListener(this);
        contentView.findViewById(R.id.button_snbBtn).setOnClickListener(this);
        
        viewingHeader = contentView.findViewById(R.id.layout_header);
        editHeader = contentView.findViewById(R.id.layout_headerEdit);
        layoutDelete = (RelativeLayout)contentView.findViewById(R.id.layout_listDelete);
        layoutDelete.setOnClickListener(this);
        contentView.findViewById(R.id.layout_listCancel).setOnClickListener(this);

        pulldownList = (PullDownRefreshListWrap) contentView.findViewById(R.id.pulldown_baseList);
        pulldownList.setPullDownRefreshListListener(this);
        
        return contentView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listAdapter = getListAdapter();
        listView.setAdapter(listAdapter);
        TvpotLog.d("tvpot", "BaseListFragment onViewCreated > setHasMore " + hasMore);
        // The adapter is new for each view but hasMore is kept, so the more footer matches the
        // last loaded state.
        listView.setHasMore(hasMore);
        // A recreated view that still holds items shows them without fetching again.
        if(list.size() == 0){
            refreshListview();
        }
        if(isEditMode){
            startEditMode();
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the views makes a load that finishes later find listView null, so addList
        // returns early.
        gnbView = null;
        snbView = null;
        listView = null;
        allCheckBox = null;
        viewingHeader = null;
        editHeader = null;
        layoutDelete = null;
        pulldownList = null;
        if(listAdapter != null){
            listAdapter.destory();
        }
        listAdapter = null;
        try{
            if(deleteDialog != null && deleteDialog.isShowing()){
                deleteDialog.dismiss();
                deleteDialog = null;
            }
            isEditMode = false;
        }catch(Exception e){
        }
    }
    
    @Override
    public void onDestroy() {
        // After this, list is null, and the no-argument addList stops requesting pages.
        list = null;
        super.onDestroy();
    }
    
    protected boolean isEditable() {
        return editable;
    }

    protected void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void refresh(PullDownRefreshLoadManager manager) {
        isRefresh = true;
        loadingPulldownManager = manager;
        page = 1;
        hasMore = true;
        loadList(page++);
    }

    /**
     * Full reload that shows the list's loading view; with page reset to 1 and hasMore true,
     * addList requests page 1.
     */
    protected void refreshListview(){
        isRefresh = true;
        listView.showLoading();
        page = 1;
        hasMore = true;
        addList();
    }
    
    /**
     * Requests the next page while more exist. When a later page is due but fewer than a page of
     * items is held, for example page 3 with 15 items and a page size of 20, it restarts from page
     * 1 instead.
     */
    private void addList(){
        if (list != null) {
            if(hasMore && page > 1 && list.size() < getPageSize()){
                refreshListview();
                return;
            }
            if (hasMore) {
                loadList(page++);
            }
        }
    }

    /**
     * The subclass fetches the given page and is expected to answer with addList(list, hasMore) or
     * showErrorMessage.
     */
    abstract void loadList(int page);
    
    abstract List<EditableBean> getList();
    
    abstract EditableListAdapter getListAdapter();
    
    abstract String getGnbTitle();
    
    abstract String getSnbTitle();
    
    abstract int getSnbCount();
    
    abstract String getSnbButtonText();
    abstract int getSnbButtonDrawable();
    abstract int getSnbButtonColor();
    
    /**
     * Subclasses can override this to change what the empty list shows.
     */
    EmptyMessageType getEmptyMessage(){
        return EmptyMessageType.NO_DEFAULT;
    }

    EmptyMessageType getErrorMessage(){
        return EmptyMessageType.ERROR_NETWORK;
    }

    /**
     * Result callback for loadList; returns quietly once the view is gone. It stops any pull-down
     * indicator, stores hasMore for the footer and, on a refresh, clears the old items and the
     * select-all box before appending.
     */
    void addList(List<EditableBean> list, boolean hasMore){
        if(listView == null || listAdapter == null){
            return;
        }
        if(loadingPulldownManager != null){
            loadingPulldownManager.stop();
            loadingPulldownManager = null;
        }
        this.hasMore = hasMore;
        listView.endLoading(hasMore);
        if(isRefresh){
            this.list.clear();
            isRefresh = false;
            allCheckBox.setChecked(false);
        }
        this.list.addAll(list);
        // Checks the combined list, so an empty later page does not show the empty view while
        // earlier items remain.
        if(this.list.size() == 0){
            listView.showEmpty();
        }
        listAdapter.notifyDataSetChanged();
        // New items change which items are checked, so the delete button state is recomputed.
        if(layoutDelete != null && isEditMode){
            layoutDelete.setEnabled(!isAllNotChecked());
        }
    }

    void setGnbTitle(String title){
        gnbView.setBack(title);
    }
    
    void setSnbTitle(String title){
        snbView.setTitle(title);
    }
    
    void setSnbCount(int count){
        snbView.setCount(count);
    }
    void setSnbCount(String count){
        snbView.setCount(count);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(listAdapter != null && list != null && !list.isEmpty()){
            // The item is read through the clicked view's adapter, so the position is resolved the
            // same way the ListView counts it.
            EditableBean bean = (EditableBean)parent.getAdapter().getItem(position);
            if(bean != null){
                if(listAdapter.isEditMode()){
                    boolean checked = !bean.isChecked();
                    bean.setChecked(checked);
                    // getChildAt takes an index among the visible rows, so the position is shifted
                    // by the first visible position; position 12 with first visible 10 is child 2.
                    View item = listView.getChildAt(position - listView.getFirstVisiblePosition());
                    ((CheckBox)item.findViewById(R.id.checkbox_listDelete)).setChecked(checked);
                    // Select-all stays checked only while every item is checked.
                    allCheckBox.setChecked(isAllChecked());
                    layoutDelete.setEnabled(!isAllNotChecked());
                    
                }else{
                    viewItem(bean);
                }
            }
        }
    }

    abstract void viewItem(EditableBean bean);
    
    abstract void deleteItemList(List<EditableBean> deleteList);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.checkbox_listAll:
            // Select-all does nothing on an empty list.
            if(list.size() == 0 ){
                return;
            }
            boolean checked = ((Checkable)v).isChecked();
            for(EditableBean b : list){
                b.setChecked(checked);
            }
            // Only rows currently on screen have views; rows without the delete check box are
            // skipped by the empty catch.
            for (int i = 0; i < listView.getChildCount(); i++) {
                try{
                    View item = listView.getChildAt(i);
                    ((CheckBox)item.findViewById(R.id.checkbox_listDelete)).setChecked(checked);
                }catch(Exception e){}
            }
            // Every item now has the same state, so the delete button is enabled exactly when they
            // are all checked.
            layoutDelete.setEnabled(checked);
            break;

        case R.id.layout_listDelete:
            // Any earlier dialog is closed first, so one is shown at a time; confirming runs
            // delete, and cancelling only closes the dialog.
            if(deleteDialog != null && deleteDialog.isShowing()){
                deleteDialog.dismiss();
            }
            deleteDialog = MessageUtil.showDialog(getActivity(), R.string.dialog_deleteTitle, R.string.dialog_deleteMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    delete();
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            break;

        case R.id.layout_listCancel:
            // Cancel clears all selections before leaving edit mode.
            for(EditableBean b : list){
                b.setChecked(false);
            }
            endEditMode();
            break;

        case R.id.button_snbBtn:
            // When the fragment is editable the SNB button enters edit mode; otherwise the
            // subclass handles the tap.
            if(editable){
                startEditMode();
            }else{
                onClickSnbButton(v);
            }
            break;

        default:
            break;
        }
    }

    abstract void onClickSnbButton(View v);

    @Override
    public void onMore() {
        addList();
    }

    @Override
    public boolean onBackpressed(){
        if(isEditMode){
            endEditMode();
            return true;
        }else{
            return false;
        }
    }
    
    protected void startEditMode(){
        // Earlier selections are cleared first, so isAllNotChecked is true and the delete button
        // starts disabled.
        setAllChecked(false);
        
        viewingHeader.setVisibility(View.GONE);
        editHeader.setVisibility(View.VISIBLE);

        listAdapter.setEditMode(true);
        listAdapter.notifyDataSetChanged();
        isEditMode = true;

        layoutDelete.setEnabled(!isAllNotChecked());
        allCheckBox.setChecked(false);
        
    }
    
    protected void endEditMode(){
        viewingHeader.setVisibility(View.VISIBLE);
        editHeader.setVisibility(View.GONE);
        
        listAdapter.setEditMode(false);
        listAdapter.notifyDataSetChanged();
        isEditMode = false;
    }
    
    protected boolean isAllChecked(){
        // An empty or null list counts as all checked.
        if(list == null || list.isEmpty()){
            return true;
        }
        for(BaseListBean bean : list){
            if(!bean.isChecked()){
                return false;
            }
        }
        return true;
    }
    
    /**
     * True when no item is checked, including an empty list; this decides whether the delete
     * button is enabled.
     */
    protected boolean isAllNotChecked(){
        for(EditableBean bean : list){
            if(bean.isChecked()){
                return false;
            }
        }
        return true;
    }
    
    private void setAllChecked(boolean b){
        for(EditableBean bean : list){
            bean.setChecked(b);
        }
    }
    
    protected void delete(){
        int deleteCount = 0;
        // Checked beans are removed through the iterator, so the list can change while it is
        // scanned.
        Iterator<EditableBean> iter = list.iterator();
        List<EditableBean> deleteList = new ArrayList<EditableBean>();
        while(iter.hasNext()){
            EditableBean bean = iter.next();
            if(bean.isChecked()){
                deleteList.add(bean);
                iter.remove();
                deleteCount++;
            }
        }
        deleteItemList(deleteList);
        
        for(EditableBean b : list){
            b.setChecked(false);
        }

        for (int i = 0; i < listView.getChildCount(); i++) {
            try{
                View item = listView.getChildAt(i);
                ((CheckBox)item.findViewById(R.id.checkbox_listDelete)).setChecked(false);
            }catch(Exception e){}
        }
        
        listAdapter.notifyDataSetChanged();
        allCheckBox.setChecked(false);
        layoutDelete.setEnabled(false);
        
        // The SNB count drops by the number removed and never below 0; with a count of 5 and 7
        // items removed it shows 0.
        int count = snbView.getCount() - deleteCount;
        if(count < 0)count = 0;
        snbView.setCount(count);
        
        if(list.size() == 0){
            listView.showEmpty();
        }
        // With fewer than 10 items left and more pages available, the list reloads from page 1.
        if(list.size() < 10 && hasMore){
            refreshListview();
        }
    }
    
    /**
     * Only sets the flag and does not touch the headers; onViewCreated acts on it when the view is
     * built.
     */
    public void setEditMode(boolean isEditMode){
        this.isEditMode = isEditMode; 
    }
    
    protected void showErrorMessage(){
        showErrorMessage(null);
    }

    protected void showErrorMessage(Exception e){
        // During a pull-down refresh the indicator receives the error; otherwise the list shows
        // it, if the view still exists.
        if(loadingPulldownManager != null){
            loadingPulldownManager.fail(e);
            loadingPulldownManager = null;
        }else if(listView != null){
            listView.showError(e);
        }
    }

    /**
     * Page size that the no-argument addList uses to detect a short list; subclasses can override
     * it.
     */
    protected int getPageSize(){
        return 20;
    }

    protected MoreListView getListView(){
        return listView;
    }
}
