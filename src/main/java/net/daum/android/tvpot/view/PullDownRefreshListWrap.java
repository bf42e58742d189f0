/*
 * Wraps a list view so that dragging down from the very top of the list pulls out a header and,
 * once released far enough, starts a refresh. The intercept step arms the pull when a press lands
 * with the list at its top. This view is also the list's touch listener, so it tracks the moves,
 * grows the header along an easing curve and moves the list down by the same amount. On a release
 * past the threshold the header snaps to its standard gap and the listener gets the load manager,
 * whose stop or fail calls later close the pull or show the error header. Boolean fields carry the
 * gesture state from one event to the next.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.utils.UIUtils;

public class PullDownRefreshListWrap extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = PullDownRefreshListWrap.class.getSimpleName();
    private static final int STAND_GAP = 30; // 기본 pull down 여백 dp
    private static final int ERROR_GAP = 73; // 에러 pull down 여백 dp

    /**
     * Touch slop in pixels; a drag must pass this before the pull takes over from the list.
     */
    private int startFireGap;
    /**
     * Header height in pixels that a release must exceed to start a refresh; replaced by the
     * header's own gap once a header is set.
     */
    private int stdGap = STAND_GAP;
    /**
     * Header height and list offset in pixels used while the error state is shown.
     */
    private int errorGap = ERROR_GAP;
    /**
     * Raw screen Y that the pull distance is measured from; set on the press and moved down by the
     * slop once the pull starts.
     */
    private float initPointY;
    private int listId = -1;
    private int headerId = -1;
    /**
     * Set by setEnabled; when false, neither touch path does anything.
     */
    private boolean isEnable = true;
    /**
     * True once a press lands with the list at its top; needed before any move or release is
     * handled.
     */
    private boolean isStartable = false;
    /**
     * True once the drag has passed the slop, so that moves resize the header.
     */
    private boolean isUpdatable = false;
    /**
     * True from a release that starts a refresh until finishPulldown or onError runs; all pull
     * handling is blocked meanwhile.
     */
    private boolean isUpdating = false;
    private boolean isLongClick = false;
    /**
     * Set by onError so that the next pull drag clears the error header through onUpdated.
     */
    private boolean isError = false;
    
	PullDownRefreshLoadManager loadManager;
	AbsListView listView;
	PullDownRefreshHeader headerView;
	OnRefreshListener listener;
	/**
	 * Display height in pixels, used as the easing duration while moving.
	 */
	int viewHeight;
    /**
     * Field whose soft keyboard hideKeyboard closes, if one was registered.
     */
    private EditText edittext;
    private Context context;
	
	public PullDownRefreshListWrap(final Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public PullDownRefreshListWrap(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;		
		init(attrs);
	}

    /**
     * Builds the load manager and converts the touch slop and the dp gaps to pixels; this must run
     * before any touch handling.
     */
    protected void init() {
        loadManager = new PullDownRefreshLoadManager();
        startFireGap = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        stdGap = UIUtils.convertDipToPx(getContext(), STAND_GAP);
        errorGap = UIUtils.convertDipToPx(getContext(), ERROR_GAP);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        viewHeight = display.getHeight();
    }

    protected void init(AttributeSet attrs) {
        init();
        if (attrs != null) {
            // Index 0 holds the list view id, defaulting to -1 for none, and index 1 holds the
            // header layout, which falls back to the default header layout.
            TypedArray ar = getContext().obtainStyledAttributes(attrs, R.styleable.PullDownRefreshListWrap);
            listId = ar.getResourceId(0, -1);
            headerId = ar.getResourceId(1, R.layout.default_list_header);
            ar.recycle();
        }
    }

	@Override
	protected void onFinishInflate() {
        super.onFinishInflate();

        // An id of 0 or below skips this step; without a list view the intercept check never arms
        // the pull.
        if (listId > 0) {
            setListView((AbsListView) findViewById(listId));
        }

        if (headerId > 0) {
            setHeaderView((PullDownRefreshHeader)View.inflate(getContext(), headerId, null));
        }
    }

    public void setListView(AbsListView list){
        this.listView = list;
        listView.setOnTouchListener(this);
    }

    protected void setHeaderView(PullDownRefreshHeader header){
        this.headerView = header;
        headerView.setLoadManager(loadManager);
        // The header's own gap overrides the dp-based standard gap.
        this.stdGap = header.getGap();
        // Inserted first with height 0, so it stays hidden above the list until a pull grows it.
        this.addView((View) header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected View getHeaderView() {
        // Inflates the default header on first use when none was configured, so the height setters
        // and finishPulldown never see a null header.
        if(headerView == null){
            headerId = R.layout.default_list_header;
            setHeaderView((PullDownRefreshHeader)View.inflate(getContext(), headerId, null));
        }
        return (View) headerView;
    }
    
    protected void setHeaderViewHeight(final int height) {
    	ViewGroup.LayoutParams param = getHeaderView().getLayoutParams();
        param.height = height;
        getHeaderView().setLayoutParams(param);
    }
    
    /**
     * Handle given to the refresh listener: start shows loading and calls the listener again, stop
     * ends the pull, and both fail variants switch to the error header.
     */
    public class PullDownRefreshLoadManager {
    	public void start() {
    		headerView.onLoading();
    		startLoading();
    	}
    	
    	public void stop() {
    		endLoading();
    	}
    	
    	public void fail() {
    		onError();
    	}

        public void fail(Exception ex) {
            onError();
        }
    }
    
    public void startLoading() {
    	if (listener != null) {
    		listener.refresh(loadManager);
    	}
    }
    
    /**
     * Passes a scroll state to the adapter, unwrapped from a header wrapper first, but only when
     * it implements OnScrollListener.
     */
    private void performScrollEvent(int state) {
    	if (listView != null) {
    		Adapter adapter = listView.getAdapter();
    		if (adapter instanceof HeaderViewListAdapter) {
    			adapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
    		}
    		if (adapter instanceof AbsListView.OnScrollListener){
    			((AbsListView.OnScrollListener)adapter).onScrollStateChanged(listView, state);
    		}
    			
    	}
    }

    protected void endLoading() {
        // 0 is the idle scroll state, telling the adapter that scrolling has stopped.
        performScrollEvent(0);
        finishPulldown();
    }

    /**
     * Leaves the header open at the error height with the list pushed down by the same amount,
     * then clears the gesture flags and sets isError.
     */
    protected void onError() {
        ViewGroup.LayoutParams param = getHeaderView().getLayoutParams();
        param.height = errorGap;
        getHeaderView().setLayoutParams(param);
        headerView.onError();
        ViewHelper.setY(listView, errorGap);
    	performScrollEvent(0);

        isStartable = false;
        isUpdatable = false;
        isUpdating = false;
        isLongClick = false;
        isError = true;
    }

    public void setPullDownRefreshListListener(OnRefreshListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void setEnabled(boolean flag) {
    	// Only gates the pull gesture; the superclass enabled state is not changed here.
    	this.isEnable = flag;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Returns false in every case, so children still receive every event; the only effect is
        // to arm the pull on a press while the list is at its top.
        if (isEnable && !isUpdating) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN && listView != null) {
                int topIndex = listView.getFirstVisiblePosition();
                View topView = listView.getChildAt(topIndex);

                // 처음 포지션이고 뷰의 상단이 0 또는 0보다 크면 강제 onTouchEvent 이벤트 등록
                if (topView != null) {
                    float topY = topView.getTop();
                    // Only topIndex 0 passes, so the child checked is the first row; a top at or
                    // below 0 means the list is not scrolled.
                    if (topIndex == 0 && topY >= 0) {
                        isStartable = true;
                        initPointY = ev.getRawY();
                    }
                }

            }
        }
        return false;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent ev) {
        if (isEnable && !isUpdating) {
            if (isStartable) {
                // The keyboard is hidden on every event while a pull is armed.
                hideKeyboard();

                switch(ev.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        break;
                    // On release, a drag that passed the slop sends a cancel to the list so the
                    // release is not taken as a click; a header taller than stdGap snaps to stdGap
                    // and starts the refresh, and any other release resets through finishPulldown.
                    case MotionEvent.ACTION_UP:
                    	initPointY = 0;
                        ViewGroup.LayoutParams param = getHeaderView().getLayoutParams();
                        if (isUpdatable && !isLongClick) {
                            //리스트 뷰에 touch cancel 전달
                            ev.setAction(MotionEvent.ACTION_CANCEL);

                            if (isStartable) {
                                listView.dispatchTouchEvent(ev);
                                if (param.height > stdGap) {
                                    param.height = stdGap;
                                    getHeaderView().setLayoutParams(param);

                                    ViewHelper.setY(listView, stdGap);

                                    //새로고침 시작
                                    isUpdating = true;
                                    headerView.onLoading();
                                    startLoading();
                                    // Consumes the release so the list does not handle it again.
                                    return true;
                                }
                            }
                        }
                        finishPulldown();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isLongClick) {
                            return false;
                        }

                        if (isStartable) {
                        	float curPointY = ev.getRawY();
                            // Distance dragged in pixels below the start point; negative when the
                            // finger is above it.
                            int gap = (int) (curPointY - initPointY);

                            if (isUpdatable) {
                                ViewGroup.LayoutParams param1 = getHeaderView().getLayoutParams();
                                if (gap >= 0) {
                                	// Eased header height: with viewHeight 1800, c is 600, so a
                                	// gap of 900 gives 451 and a gap of 1800 gives 601, growing
                                	// more slowly the further the drag goes.
                                	int fixedGap = easeOutQuad(gap, 1, viewHeight / 3, viewHeight);

                                	// Progress fraction for the header, capped at 1: a fixedGap of
                                	// 45 with a stdGap of 90 gives 0.5.
                                	headerView.onTouch(fixedGap >= stdGap ? 1:(float)(fixedGap) / (float)(stdGap));
                                    // The enable and disable callbacks fire only when the height
                                    // crosses stdGap, not on every move.
                                    if (param1.height < stdGap && fixedGap >= stdGap) {
                                        headerView.onUpdateEnable();
                                    } else if (param1.height > stdGap  && fixedGap <= stdGap) {
                                        headerView.onUpdateDisable();
                                    }

                                    param1.height = fixedGap;
                                    getHeaderView().setLayoutParams(param1);

                                    // The list moves down by the header height so that its top
                                    // stays below the header.
                                    ViewHelper.setTranslationY(listView, 1 * fixedGap);
                                    performScrollEvent(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);

                                    if (isError) {
                                        isError = false;
                                        headerView.onUpdated();
                                    }

                                    return true;
                                } else {
                                    // The finger is back above the start point, so the header
                                    // collapses and the list returns to 0 while the pull stays
                                    // armed.
                                    param1.height = 0;
                                    getHeaderView().setLayoutParams(param1);
                                    ViewHelper.setY(listView, 0);
                                    return true;
                                }
                            } else {
                                // Until the slop is passed, moves belong to the list; after that,
                                // the start point moves down by the slop so the header grows from
                                // about zero, and the list gets the move and then a cancel so it
                                // drops its own scroll or press handling.
                                if (gap > startFireGap) {
                                	listView.scrollBy(0, 0);
                                    initPointY += startFireGap;
                                    isUpdatable = true;

                                    //리스트 뷰에 touch cancel 전달
                                    listView.dispatchTouchEvent(ev);
                                    ev.setAction(MotionEvent.ACTION_CANCEL);
                                    listView.onTouchEvent(ev);

                                    return true;
                                }
                            }
                        }
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Ends any pull or load: clears the gesture flags, puts the list back at 0 and collapses the
     * header; isError is left unchanged.
     */
    public void finishPulldown() {
    	isStartable = false;
        isUpdatable = false;
        isUpdating = false;
        isLongClick = false;
        
        ViewHelper.setY(listView, 0);
        setHeaderViewHeight(0);
        
        headerView.onUpdated();
    }

    public interface OnRefreshListener {
        /**
         * The listener must later call stop or fail on the manager it receives to close the
         * header.
         */
        public void refresh(PullDownRefreshLoadManager refreshListLoadManager);
    }

    private void hideKeyboard() {
        if (context != null && edittext != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm .hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        }
    }

    public void setEditTextforHideKeyboard(EditText edittext) {
        this.edittext = edittext;
    }

    /**
     * Quadratic ease-out: t is divided by d and the result is -c*t*(t-2)+b, so it runs from b at t
     * 0 to b+c at t equal to d and turns back down past d.
     */
    private int easeOutQuad(float t, float b, float c, float d) {
        float ts;
        return (int)(-c * (ts = (t/=d)) * (ts-2) + b);
    }
}
