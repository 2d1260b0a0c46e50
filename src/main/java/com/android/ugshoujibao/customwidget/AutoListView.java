/*
 * Extends ListView with pull-down refresh through a header view and load-more through a footer
 * view. Touch events drive a state machine (NONE, PULL, RELEASE, REFRESHING) that moves the header
 * by changing its top padding. Releasing in RELEASE calls onRefresh, and the caller ends that with
 * onRefreshComplete. Stopping the scroll at the last row calls onLoad; the caller ends it with
 * onLoadComplete and reports the page's item count through setResultSize, which decides whether
 * more pages remain.
 */
package com.android.ugshoujibao.customwidget;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ugshoujibao.R;

/*
 * 下拉刷新、滚动到底部加载更多的列表。
 * 位置 0 是下拉刷新的头部视图，列表底部是加载更多的尾部视图。
 * 结果数量小于每页数量时表示已全部加载。
 * */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	
	public interface OnRefreshListener {
		public void onRefresh();
	}
	
	public interface OnLoadListener {
		public void onLoad();
	}
	
	//下拉状态
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	
	private View _header;
	private View _footer;
	/**
	 * Measured once in initView. The header is hidden by giving it a top padding of minus this
	 * height.
	 */
	private int _headerHeight;
	
	private OnRefreshListener _onRefreshListener;
	private OnLoadListener _onLoadListener;
	
	private int _state = NONE;
	/**
	 * Y of the touch where the pull started; -1 means no pull is being tracked.
	 */
	private float _startY = -1;
	private boolean _isLoading = false;
	private boolean _isLoadFull = false;
	/**
	 * setResultSize compares each result count against this value, so set it with setPageSize
	 * before the first result arrives.
	 */
	private int _pageSize = 10;
	
	public AutoListView(Context context) {
		super(context);
		initView(context);
	}
	
	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		_header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		_footer = inflater.inflate(R.layout.listview_footer, this, false);
		// measure(0, 0) measures without limits, giving the header height before any layout pass;
		// the hiding padding needs that height.
		_header.measure(0, 0);
		_headerHeight = _header.getMeasuredHeight();
		setHeaderTopPadding(-_headerHeight);
		addHeaderView(_header);
		addFooterView(_footer);
		setOnScrollListener(this);
		refreshFooter();
	}
	
	public void setOnRefreshListener(OnRefreshListener listener) {
		_onRefreshListener = listener;
	}
	
	public void setOnLoadListener(OnLoadListener listener) {
		_onLoadListener = listener;
	}
	
	public void setPageSize(int pageSize) {
		_pageSize = pageSize;
	}
	
	//根据本次结果数量判断是否已全部加载
	public void setResultSize(int resultSize) {
		// Example: with page size 10, a result of 7 marks the list full and shows the loadFull
		// footer. A result of exactly 10 keeps "more" visible, so a last page that happens to be
		// full needs one further load returning fewer items.
		_isLoadFull = resultSize < _pageSize;
		refreshFooter();
	}
	
	public boolean getIsLoadFull() {
		return _isLoadFull;
	}
	
	public void onRefreshComplete() {
		_state = NONE;
		((TextView)_header.findViewById(R.id.lastUpdate)).setText(getContext().getString(R.string.lastUpdateTime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		// The state is now NONE, so refreshHeader hides the header again.
		refreshHeader();
	}
	
	public void onLoadComplete() {
		_isLoading = false;
		refreshFooter();
	}
	
	//加载下一页
	public void onLoad() {
		// Without a listener nothing changes and the footer stays as it is.
		if (_onLoadListener == null)
			return;
		// Set before the callback, so scroll events during the load cannot start a second one;
		// onLoadComplete clears it.
		_isLoading = true;
		refreshFooter();
		_onLoadListener.onLoad();
	}
	
	private void onRefresh() {
		_state = REFRESHING;
		refreshHeader();
		if (_onRefreshListener != null)
			_onRefreshListener.onRefresh();
	}
	
	/**
	 * Loads only when scrolling stops with the last adapter position visible, and not while
	 * loading, when full, or while refreshing. With header and footer added, getAdapter() returns
	 * the wrapping adapter, so count - 1 is the footer's position.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滚动到底部时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && !_isLoading && !_isLoadFull && _state != REFRESHING
				&& getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1)
			onLoad();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only when position 0 (the header) is the first visible row;
			// otherwise tracking waits.
			_startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (_state == REFRESHING)
				break;
			// Lets a pull begin partway through a gesture, once the list has scrolled back to the
			// top.
			if (_startY < 0 && getFirstVisiblePosition() == 0)
				_startY = ev.getY();
			if (_startY >= 0) {
				//拉动距离的一半作为头部的露出高度
				int space = (int)(ev.getY() - _startY) / 2;
				// Half the finger distance is shown. With header height 60, a 100px drag gives
				// space 50, state PULL and top padding -10. A 140px drag gives space 70, which is
				// over 60, so the state is RELEASE and the padding is 10.
				_state = space <= 0 ? NONE : (space > _headerHeight ? RELEASE : PULL);
				setHeaderTopPadding(space - _headerHeight);
				refreshHeader();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			_startY = -1;
			// Releasing past the header height starts a refresh, while a shorter pull snaps back.
			// NONE needs no work here because the move handler already hid the header.
			if (_state == RELEASE)
				onRefresh();
			else if (_state == PULL) {
				_state = NONE;
				refreshHeader();
			}
			break;
		}
		// The event is always passed on, so normal scrolling still happens during a pull.
		return super.onTouchEvent(ev);
	}
	
	private void setHeaderTopPadding(int top) {
		_header.setPadding(_header.getPaddingLeft(), top, _header.getPaddingRight(), _header.getPaddingBottom());
	}
	
	private void refreshHeader() {
		View arrow = _header.findViewById(R.id.arrow);
		View refreshing = _header.findViewById(R.id.refreshing);
		TextView tip = (TextView)_header.findViewById(R.id.tip);
		arrow.setVisibility(_state == REFRESHING ? View.GONE : View.VISIBLE);
		refreshing.setVisibility(_state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (_state) {
		case NONE:
			// Only NONE and REFRESHING set the padding here; PULL and RELEASE keep the padding
			// that onTouchEvent set.
			setHeaderTopPadding(-_headerHeight);
			tip.setText(R.string.pull_to_refresh);
			break;
		case PULL:
			tip.setText(R.string.pull_to_refresh);
			break;
		case RELEASE:
			tip.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			setHeaderTopPadding(0);
			tip.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		}
	}
	
	private void refreshFooter() {
		_footer.findViewById(R.id.loading).setVisibility(_isLoading ? View.VISIBLE : View.GONE);
		// "more" shows only when the list is neither loading nor full.
		_footer.findViewById(R.id.more).setVisibility(!_isLoading && !_isLoadFull ? View.VISIBLE : View.GONE);
		_footer.findViewById(R.id.loadFull).setVisibility(_isLoadFull ? View.VISIBLE : View.GONE);
	}
}
