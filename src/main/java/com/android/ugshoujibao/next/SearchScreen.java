/*
 * Runs keyword searches and shows the results in a paged list. A click on the search icon, Enter
 * in the text box, pull-to-refresh, or a NEWSSCREEN start with a KEYWORD extra each start a
 * GetSearchResultDAO thread for page 1, and onLoad asks for the following page. Replies arrive on
 * SearchScreenHandler, which shows or hides the progress dialog and turns ITEMLIST JSON into a
 * SearchScreenListAdapter. The activity keeps _keyword, _handler and _ssla as shared state. A new
 * search clears _ssla and swaps in a new handler, so late ITEMLIST replies to the old handler are
 * ignored, the first reply builds a fresh adapter, and later pages append to it. Clicking a row
 * opens a screen chosen by that row's model.
 */
package com.android.ugshoujibao.next;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.ugshoujibao.CustomProgressDialog;
import com.android.ugshoujibao.MyApplication;
import com.android.ugshoujibao.NewsScreen;
import com.android.ugshoujibao.R;
import com.android.ugshoujibao.customwidget.AutoListView;
import com.android.ugshoujibao.customwidget.StringConverter;
import com.android.ugshoujibao.dao.GetSearchResultDAO;
import com.android.ugshoujibao.global.LogUtils;

/**
 * Search activity. Each query runs GetSearchResultDAO on its own thread, and results come back
 * through _handler as STARTUP_ID, ITEMLIST and LOAD_END messages.
 */
public class SearchScreen extends Activity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener
{
	private Button _btnReturn = null;
	private EditText _txtSearch = null;
	private ImageView _imgvSearch = null;
	private AutoListView _list = null;
	/**
	 * Replaced on each new search or refresh; the handler compares itself with this field to drop
	 * stale result lists.
	 */
	private SearchScreenHandler _handler = null;
	/**
	 * Null until page 1 of a search is answered; the handler uses null to choose between building
	 * a new adapter and appending a page.
	 */
	private SearchScreenListAdapter _ssla = null;
	private CustomProgressDialog _cpd;
	/**
	 * Last searched text, reused by onRefresh and onLoad so that refreshing and paging ask for the
	 * same query.
	 */
	private String _keyword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchscreen);

		// 保存每个在启动时启动的Activity对象,以便于管理
		MyApplication.getInstance().AddActivity(this);

		Intent intent = getIntent();
		Bundle bnd = intent.getExtras();
		// The starting intent must carry extras with SCREENFLAG, since both are dereferenced below
		// without a null check.
		String screenflag = bnd.getString("SCREENFLAG");

		this._btnReturn = (Button) this.findViewById(R.id.button_searchscreen_return);
		this._txtSearch = (EditText) this.findViewById(R.id.editText_searchscreen_search);
		this._list = (AutoListView) this.findViewById(R.id.listView_searchscreen_list);
		this._list.setOnRefreshListener(this);
		this._list.setOnLoadListener(this);
		
		this._imgvSearch = (ImageView) this.findViewById(R.id.imageView_searchscreen_search);
		this._handler = new SearchScreenHandler();
		
		this._imgvSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String keyword = _txtSearch.getText().toString();

				if (keyword == null || keyword.isEmpty())
					return;

				_keyword = keyword;
				
				// Dropping the adapter makes the next ITEMLIST message build a new adapter and
				// replace the list, instead of appending to it. A new handler drops the replies
				// still due to the old one.
				if (_ssla != null)
					_ssla = null;
				_handler = new SearchScreenHandler();

				// The DAO posts its replies to the handler passed here, which is why the handler
				// is swapped before the thread starts.
				new Thread(new GetSearchResultDAO(SearchScreen.this,
						_handler, keyword, 1)).start();

				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (imm.isActive())
					imm.hideSoftInputFromWindow(_txtSearch.getWindowToken(), 0); // 隐藏

			}
		});
		
		this._cpd = new CustomProgressDialog(this);

		try
		{
			// The font asset path comes from a string resource; if loading fails, both widgets
			// keep the default typeface and only a warning is logged.
			String szFontPathName = this.getResources()
					.getString(R.string.uyghur_font)
					.toString();
			Typeface tf = Typeface.createFromAsset(this.getResources()
					.getAssets(), szFontPathName);
			this._btnReturn.setTypeface(tf);
			this._txtSearch.setTypeface(tf);
		} catch (Exception efont)
		{
			LogUtils.Log_w("设置字体出现异常");
		}

		this._btnReturn.setText("\ufed7\ufe8e\ufef3\ufe98\ufbe9\ufeb6");
		this._txtSearch.setHint("\ufe8b\ufbe9\ufeb0\ufea9\ufee9\ufef3\ufeaa\ufbe8\ufed0\ufe8e\ufee5 \ufee3\ufeea\ufeaf\ufee3\ufbd8\ufee7\ufee8\ufef0 \ufedb\ufbe9\ufeae\ufb94\ufbdc\ufeaf\ufbdb\ufbd3");
		
		this._list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// The list position is shifted down by one before indexing the adapter, so list
				// position 3 reads row 2; position 0 gives -1, the lookup throws, and the catch
				// below only logs it.
				int nPosition = position - 1;

				try
				{
					// A row without a model gives null here, and the toLowerCase call below then
					// throws into the same catch.
					String model = _ssla.getItemModel(nPosition);

					// Text, audio and video news open NewsScreen, picture news opens GalleryScreen
					// and search opens another SearchScreen; each target gets the model, the
					// clicked row id as ID and SEARCHSCREEN as its flag.
					if (model.toLowerCase().equals("simplenews")
							|| model.toLowerCase().equals("audionews")
							|| model.toLowerCase().equals("videonews"))
					{
						Intent intent = new Intent(SearchScreen.this,
								NewsScreen.class);
						intent.putExtra("SCREENFLAG", "SEARCHSCREEN");
						intent.putExtra("MODEL", model);
						intent.putExtra("ID", id);
						SearchScreen.this.startActivity(intent);
					} else if (model.toLowerCase().equals("picturenews"))
					{
						Intent intent = new Intent(SearchScreen.this,
								GalleryScreen.class);
						intent.putExtra("SCREENFLAG", "SEARCHSCREEN");
						intent.putExtra("MODEL", model);
						intent.putExtra("ID", id);
						SearchScreen.this.startActivity(intent);
					} else if (model.toLowerCase().equals("search"))
					{
						// A SearchScreen started with the SEARCHSCREEN flag matches neither branch
						// at the end of onCreate, so it opens with an empty list and no search
						// running.
						Intent intent = new Intent(SearchScreen.this,
								SearchScreen.class);
						intent.putExtra("SCREENFLAG", "SEARCHSCREEN");
						intent.putExtra("MODEL", model);
						intent.putExtra("ID", id);
						SearchScreen.this.startActivity(intent);
					} else
					{
						LogUtils.Log_w("主页面无法识别模版");
					}
				} catch (Exception ex)
				{
					LogUtils.Log_w("主页列表单击操作出现异常:" + ex);
				}

			}
		});
		
		this._btnReturn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SearchScreen.this.finish();

			}
		});
		
		this._txtSearch.setOnKeyListener(new View.OnKeyListener()
		{
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean ret = false;
				
				// Only the key-down of Enter is handled, so the matching key-up does not start a
				// second search.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN))
				{
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				                 Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						
					String keyword = _txtSearch.getText().toString();
					
					// Enter is still consumed when the box is empty, so no search starts and the
					// key goes no further.
					if (keyword == null || keyword.isEmpty())
						return true;
					
					_keyword = keyword;
					
					if (_ssla != null)
						_ssla = null;
					_handler = new SearchScreenHandler();
					
					new Thread(new GetSearchResultDAO(SearchScreen.this,
							_handler, keyword, 1)).start();
					
					ret = true;
				} else
				{
					// Other keys return false so normal typing reaches the text box.
					ret = false;
				}
				
				return ret;
			}
		});		

		// A NEWSSCREEN start converts KEYWORD with StringConverter.ExtendAreaToMainArea and
		// searches at once using the handler made above. A MAINSCREEN start only forces the soft
		// keyboard open.
		if (screenflag.equals("NEWSSCREEN"))
		{
			String keyword = bnd.getString("KEYWORD");
			if (keyword != null && !keyword.isEmpty())
			{
				keyword = StringConverter.ExtendAreaToMainArea(keyword);
				this._keyword = keyword;
				this._txtSearch.setText(keyword);

				new Thread(new GetSearchResultDAO(SearchScreen.this,
						_handler, keyword, 1)).start();
			}
		} else if (screenflag.equals("MAINSCREEN"))
		{
			InputMethodManager imm = (InputMethodManager) this.getSystemService(
	                 Context.INPUT_METHOD_SERVICE);
	        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	@SuppressLint("HandlerLeak")
	private class SearchScreenHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A reply to an earlier search or refresh is not shown.
			if (this != _handler && msg.what == GetSearchResultDAO.MessageId.ITEMLIST)
				return;
			switch (msg.what)
			{
			case GetSearchResultDAO.MessageId.STARTUP_ID: // 显示进度框
				_cpd.Show();
				break;

			// A load error changes nothing on screen here.
			case GetSearchResultDAO.MessageId.LOAD_ERROR_ID:
				break;

			case GetSearchResultDAO.MessageId.LOAD_END: // 关闭进度框
				_cpd.Hide();
				break;

			case GetSearchResultDAO.MessageId.ITEMLIST: // 搜索结果返回
				// obj carries the raw JSON text; a null or empty body is dropped without
				// signalling refresh or load completion.
				String szwRet = (String) msg.obj;
				
				if (szwRet != null && !szwRet.isEmpty())
				{
					// A null adapter means this is page 1 of a new search. If PageSize is 0, which
					// includes a failed parse, the adapter is kept but not attached, and
					// refresh/load completion is still signalled.
					if (_ssla == null)
					{
						_ssla = new SearchScreenListAdapter(
								SearchScreen.this, szwRet);
						if (_ssla.getPageSize() == 0)
						{
							_list.onRefreshComplete();
							_list.onLoadComplete();
							break;
						}

						_list.setAdapter(_ssla);
						_list.setPageSize(_ssla.getPageSize());
						_list.onRefreshComplete();
						_list.onLoadComplete();
					} else
					{
						// Later pages append to the existing adapter; only load completion is
						// signalled because a refresh always clears _ssla first.
						_ssla.loadData(szwRet);
						_list.onLoadComplete();
					}

					// With another page pending, the list gets the full page size, otherwise one
					// less; PageSize 10 gives 10 while HasNext is true and 9 on the last page.
					_list.setResultSize(_ssla.getHasNext() ? _ssla.getPageSize() : _ssla.getPageSize() - 1);
				}
				
				break;

			default:
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Restarts from page 1 of the current keyword with a fresh handler and no adapter, so the
	 * reply replaces the list instead of appending to it.
	 */
	@Override
	public void onRefresh()
	{
		if (_ssla != null)
			_ssla = null;
		_handler = new SearchScreenHandler();
		
		new Thread(new GetSearchResultDAO(this, _handler, _keyword, 1)).start();
	}

	@Override
	public void onLoad()
	{
		// Nothing is asked while no search has answered. It asks for CurrentPage + 1, so page 2
		// leads to page 3.
		if (_ssla != null && _ssla.getHasNext())
			new Thread(new GetSearchResultDAO(this, _handler, _keyword, _ssla.getCurrentPageNum() + 1)).start();
	}
	
	/**
	 * Undoes the AddActivity registration made in onCreate before the activity is torn down.
	 */
	@Override
	protected void onDestroy()
	{
		// 从列表中去除
		MyApplication.getInstance().DelActivity(this);

		super.onDestroy();
	}
}
