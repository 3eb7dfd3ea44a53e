/*
 * Pull-to-refresh container: a LinearLayout whose first child is a header placed above its top
 * edge, followed by content that holds one ScrollView or ListView. Drags are claimed in
 * onInterceptTouchEvent only when that content is at its top. onTouchEvent then scrolls the whole
 * layout to a negative scrollY, with damping, through updatePull. Releasing past headerHeight
 * calls startRefreshing, which parks the header in view and calls the RefreshListener, and
 * finishRefresh slides the header away. Drags do nothing until setRefreshEnabled(true) is called,
 * and Scroller animations advance in computeScroll.
 */
package com.common.ntesfeedback.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.common.ntesfeedback.R;

import plugin.feedback.DisplayUtil;

@SuppressLint("InflateParams")
public class RefreshableView extends LinearLayout {

    /**
     * 触发更新的回调
     */
    private RefreshListener refreshListener;

    /**
     * 刚发生滚动的时候希望显示的内容
     */
    private TextView hintText;

    /**
     * 头部更新栏
     */
    private View headerView;

    /**
     * 上次的坐标
     */
    private int lastY = Integer.MIN_VALUE;

    /**
     * 箭头显示控件
     */
    private ImageView arrowView;

    /**
     * 滚动控制控件
     */
    private Scroller scroller;

    /**
     * 上一次更新的时间
     */
    private Long refreshTime;
    private TextView timeText;
    private ProgressBar progressBar;

    /**
     * 是否正在正常的更新状态
     */
    private boolean refreshing;

    /**
     * Starts false, so the view ignores drags until setRefreshEnabled(true) is called;
     * startRefreshing can still be called directly.
     */
    private boolean refreshEnabled;

    /**
     * 当前展示状态
     */
    private int currentState;
    /**
     * releaseState and pullState are the two values currentState takes; they let updatePull start
     * the arrow rotation only when the state changes.
     */
    private static int releaseState = 1;
    private static int pullState = 0;

    /**
     * 用于解决滚动冲突问题
     */
    private int touchSlop;

    /**
     * Pull distance past which a release starts a refresh, and the resting scroll offset while
     * refreshing. initViews sets it to 50dp, slightly less than the 55dp header.
     */
    private int headerHeight;

    /**
     * ScrollView或者ListView，当前分配只支持一个
     */
    private View scrollableView;

    /**
     * True while the current gesture belongs to the header; onInterceptTouchEvent sets it and
     * onTouchEvent checks it.
     */
    private boolean touchingHeader;

    private String pullDownText;
    private String releaseText;
    private String refreshingText;
    private String refreshTimeText;

    public RefreshableView(Context context) {
        super(context);
        initViews();
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RefreshableView,
                R.attr.refreshableViewStyle, 0);
        if (null != attributes) {
            int count = attributes.getIndexCount();
            for (int index = 0; index < count; index++) {
                int attr = attributes.getIndex(index);
                switch (attr) {

                    // The content layout's resource ID. setLayout ignores values of 0 or below.
                    case R.styleable.RefreshableView_refreshLayout: {
                        layoutId = attributes.getResourceId(attr, -1);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        attributes.recycle();
        initViews();
        // This runs before any XML children are added, so removeAllViews only drops the header
        // here, and the header is then added back ahead of the content layout.
        setLayout(layoutId);
    }

    /**
     * Depth-first search in child order. It returns parent itself if parent is a ScrollView or
     * ListView, otherwise the first such descendant, or null when there is none.
     */
    private View findScrollableView(ViewGroup parent) {
        View target = null;

        if ((parent instanceof ScrollView) || (parent instanceof ListView)) {
            target = parent;
        } else if (parent.getChildCount() > 0) {
            for (int index = 0; index < parent.getChildCount(); index++) {
                View child = parent.getChildAt(index);
                if ((child instanceof ScrollView) || (child instanceof ListView)) {
                    target = child;
                    break;
                } else if (child instanceof ViewGroup) {
                    target = findScrollableView((ViewGroup) child);
                    if (null != target) {
                        break;
                    }
                }
            }
        }
        return target;
    }

    private void updatePull(final int curY) {

        if (!refreshEnabled) {
            return;
        }

        int currentScrollY = getScrollY();

        // 实际下拉
        if (curY > 0) {
            // curY here is the finger movement since the last handled event, not a position.
            // Pulling down moves the layout by 30% of that movement: 40 px down takes scrollY from
            // -20 to -32.
            scrollTo(0, (int) (currentScrollY + (-curY * 0.3f)));
        }
        // 上滑
        else if (curY < 0) {
            // Pushing up only retracts a header that is already showing, and never past 0: at
            // scrollY -32, a 50 px upward move ends at 0, not 18.
            if (currentScrollY < 0) {
                scrollTo(0, Math.min(0, currentScrollY + (-curY)));
            }
        }

        // While refreshing, the header keeps its spinner and refreshing text; otherwise the time
        // text is reset and the arrow is shown.
        if (!refreshing) {
            if (refreshTime != null) {
                setRefreshTime(refreshTime);
            }

            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // 箭头翻转（值为负）
            if (getScrollY() < -headerHeight) {
                hintText.setText(releaseText);
                arrowView.setImageResource(R.drawable.icon_refresh_up);
                if (currentState != releaseState) {
                    arrowView.setAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.rotate_up));
                    currentState = releaseState;
                }
            } else {
                hintText.setText(pullDownText);
                arrowView.setImageResource(R.drawable.icon_refresh_down);
                if (currentState != pullState) {
                    arrowView.setAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.rotate_down));
                    currentState = pullState;
                }
            }

        }

    }

    private void initViews() {

        scroller = new Scroller(getContext());

        // In the layout editor no header is built, so the fields set below stay null or zero
        // there.
        if (!isInEditMode()) {
            Context moduleContext = getContext();
            LayoutInflater moduleInflater = LayoutInflater.from(moduleContext).cloneInContext(
                    moduleContext);
            headerView = moduleInflater.inflate(R.layout.refresh_item, null);
            arrowView = (ImageView) headerView.findViewById(R.id.indicator);
            arrowView.setImageResource(R.drawable.icon_refresh_down);
            currentState = pullState;

            hintText = (TextView) headerView.findViewById(R.id.refresh_hint);

            timeText = (TextView) headerView.findViewById(R.id.refresh_time);
            timeText.setVisibility(View.GONE);
            // Makes refreshTime non-null, so updatePull resets the time text on each pull.
            setRefreshTime(0L);

            progressBar = (ProgressBar) headerView.findViewById(R.id.progress);

            // The header is 55dp tall with an equal negative top margin, which places it just
            // above the visible area until the layout scrolls to a negative scrollY.
            headerOffset = -DisplayUtil.dpToPx(getContext(), 55);

            LinearLayout.LayoutParams headerViewParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, -headerOffset);
            headerViewParams.topMargin = headerOffset;
            headerView.setLayoutParams(headerViewParams);

            headerViewParams.gravity = Gravity.CENTER;

            addView(headerView);

            // Moves shorter than this slop are not treated as drags in onInterceptTouchEvent.
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            pullDownText = getContext().getString(R.string.refresh_down_text);
            releaseText = getContext().getString(R.string.refresh_release_text);
            refreshingText = getContext().getString(R.string.refresh_text);

            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));

            headerHeight = DisplayUtil.dpToPx(getContext(), 50);
        }

    }

    /**
     * 滚动控制头部
     */
    private boolean isScrollableViewScrolled() {

        // A ScrollView counts as scrolled whenever its scrollY is not 0.
        if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;

            if (scrollView.getScrollY() != 0) {
                return true;
            }

        } else if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;

            if (listView.getChildCount() > 0) {
                // 滑动误差
                if (Math.abs(listView.getChildAt(0).getTop() - listView.getListPaddingTop()) < 3) {
                    return listView.getFirstVisiblePosition() != 0;

                } else {
                    return true;
                }
            }
        }
        return false;
    }

    private void scrollToRefreshing() {

        // Animates from the current offset to exactly -headerHeight: from -130 with headerHeight
        // 100, dy is 30 and the header ends fully shown.
        scroller.startScroll(0, getScrollY(), 0, -headerHeight - getScrollY());
        invalidate();

    }

    private void onTouchRelease() {

        int currentScrollY = getScrollY();

        // 上滑超过一定程度，可触发刷新事件
        if (currentScrollY < -headerHeight) {
            if (refreshing) {
                // A release during a refresh only settles the header back to the refreshing
                // position and does not call the listener again.
                scrollToRefreshing();
            } else {
                startRefreshing();
            }
        } else if (currentScrollY < 0) {
            scroller.startScroll(0, currentScrollY, 0, 0 - currentScrollY);
            invalidate();
        }
    }

    public void startRefreshing() {

        // Because this method is public, it can also start a refresh with no drag, scrolling the
        // header into view from wherever it is.
        scrollToRefreshing();

        currentState = pullState;
        arrowView.setVisibility(View.GONE);
        arrowView.clearAnimation();
        progressBar.setVisibility(View.VISIBLE);

        timeText.setVisibility(View.GONE);

        hintText.setText(refreshingText);
        // This is set before the callback, so a listener that calls finishRefresh synchronously
        // leaves refreshing false.
        refreshing = true;

        if (null != refreshListener) {
            refreshListener.onRefresh(this);
        }
    }

    public void finishRefresh() {

        // Slides back only when the header is showing; refreshing is cleared either way.
        if (getScrollY() < 0) {
            scroller.startScroll(0, getScrollY(), 0, 0 - getScrollY());
            invalidate();
        }

        refreshing = false;
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing; invalidate asks for another frame until the
        // Scroller reports that it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    @Override
    protected void onFinishInflate() {

        // onFinishInflate runs only for XML inflation, so a view built in code keeps
        // scrollableView null. An inflated view with no ScrollView or ListView inside fails with
        // IllegalArgumentException.
        if (!isInEditMode()) {
            super.onFinishInflate();
            scrollableView = findScrollableView(this);
            if (null == scrollableView) {
                throw new IllegalArgumentException("can not find a scrollable view in refresh view");
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // 刷新中不需要捕获事件
        if (refreshing || !refreshEnabled) {
            return false;
        }

        final int action = ev.getAction();
        // Once the header owns the gesture, every move is taken from the children.
        if ((action == MotionEvent.ACTION_MOVE) && touchingHeader) {
            return true;
        }

        // Raw screen coordinates are used because this layout scrolls itself, which would shift
        // view-relative coordinates during the drag.
        int curY = (int) ev.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = curY;
                // A down event while the header is partly shown stops any running slide and claims
                // the gesture, so the header can be grabbed mid-animation.
                if (getScrollY() < 0) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    // 滑动header的时候这个值变为true，保证是正确的滚动状态
                    touchingHeader = true;
                } else {
                    touchingHeader = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Past the slop the gesture is claimed, except for an upward move with the header
                // hidden or a downward move while the content is not at its top; those moves stay
                // with the children.
                if (Math.abs(curY - lastY) > touchSlop) {
                    touchingHeader = true;

                    if (curY - lastY < 0) {
                        if ((getScrollY() >= 0)) {
                            touchingHeader = false;
                        }
                    } else if (curY - lastY > 0) {
                        if (isScrollableViewScrolled()) {
                            touchingHeader = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchingHeader = false;
                break;
        }
        return touchingHeader;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        final int action = event.getAction();
        final int curY = (int) (event.getRawY());

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Integer.MIN_VALUE is the initial value before any down event has set lastY; the
                // first move then just records a position.
                if (lastY != Integer.MIN_VALUE) {

                    int moveDis = curY - lastY;
                    // Moves from -2 to 5 px are ignored and lastY is kept, so small moves add up:
                    // with two 3 px moves, the first is skipped and the second calls
                    // updatePull(6).
                    if (moveDis < 6 && moveDis >= -2) {
                        break;
                    }

                    // When the header does not own the gesture, a visible content view keeps the
                    // drag from moving the header.
                    if (!touchingHeader && (null != scrollableView)) {
                        if (scrollableView.getVisibility() == View.VISIBLE) {
                            break;
                        }
                    }
                    updatePull(moveDis);
                    lastY = curY;
                } else {
                    lastY = curY;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onTouchRelease();
                break;
        }
        // Always returns true, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Takes effect on the next pull move, which sets the hint text.
     */
    public void setDownText(final String text) {
        pullDownText = text;
    }

    /**
     * 内容布局的资源ID
     */
    private int layoutId = -1;

    public void setLayout(int layoutId) {
        // Rebuilds the children as the header followed by the inflated layout; scrollableView is
        // not looked up again here.
        if (layoutId <= 0) {
            return;
        }
        this.layoutId = layoutId;
        removeAllViews();
        addView(headerView);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(layoutId, null);
        addView(layout);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Used from the next call to startRefreshing.
     */
    public void setRefreshText(final String text) {
        refreshingText = text;
    }

    /**
     * The text is always the last_update_time string plus a separator, whatever time is passed;
     * the time is only stored.
     */
    public void setRefreshTime(Long time) {
        this.refreshTimeText = getContext().getString(R.string.last_update_time) + "： ";
        timeText.setText(refreshTimeText);
        this.refreshTime = time;
    }

    /**
     * Replaced by the next pull move, since updatePull calls setRefreshTime whenever refreshTime
     * is set.
     */
    public void setRefreshTimeText(final String hint) {
        this.refreshTimeText = hint;
        timeText.setText(refreshTimeText);
    }

    /**
     * Takes effect the next time a pull crosses headerHeight.
     */
    public void setReleaseText(final String text) {
        releaseText = text;
    }

    /**
     * Negative header height in pixels, used only in initViews as the header's top margin.
     */
    private int headerOffset;

    public void setTextHintColor(final int color) {
        // hintText is null in the layout editor, where initViews builds no header.
        if (null != hintText) {
            hintText.setTextColor(color);
        }
    }
}
