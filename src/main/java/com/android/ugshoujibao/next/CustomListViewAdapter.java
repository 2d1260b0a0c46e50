/*
 * Adapter for a paged news list that parses a JSON object with content, pageInfo, typeid and an
 * optional slide array into rows. Analyze adds a search row once, a navigation bar row when slides
 * exist, and one row per content entry chosen by its model. It appends to the existing data on
 * each call, so loadData adds the next page below the earlier ones. The paging fields are
 * overwritten by each response.
 */
package com.android.ugshoujibao.next;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomListViewAdapter extends ACustomBaseAdapter {
	/**
	 * Kept so that the search row is added only on the first Analyze and later pages do not repeat
	 * it.
	 */
	private CustomSearchItem _searchItem;
	
	/* 页信息 */
	private int _pagesize;
	private int _currentpage;
	private int _pagecount;
	private boolean _hasnext;
	private int _typeid;
	
	public CustomListViewAdapter(Context context, String jsonString) {
		super(context, jsonString);
	}

	@Override
	public void Analyze(String jsonString) throws Exception {
		JSONObject jsobj = new JSONObject(jsonString);
		
		JSONArray jsarr_slide = null;
		if (!jsobj.isNull("slide")) {
			jsarr_slide = jsobj.getJSONArray("slide");
		}
		// "content", "pageInfo" and "typeid" are required; a missing one throws before any row is
		// added.
		JSONArray jsarr_content = jsobj.getJSONArray("content");
		JSONObject jsobj_pageInfo = jsobj.getJSONObject("pageInfo");
		_typeid = jsobj.getInt("typeid");
		
		if (jsobj_pageInfo != null) {
			_pagesize = jsobj_pageInfo.getInt("PageSize");
			_currentpage = jsobj_pageInfo.getInt("CurrentPage");
			_pagecount = jsobj_pageInfo.getInt("PageCount");
			_hasnext = jsobj_pageInfo.getBoolean("HasNext");
		}
		
		if (_searchItem == null) {
			_searchItem = new CustomSearchItem();
			data.add(_searchItem);			
		}
		
		if (jsarr_slide != null && jsarr_slide.length() > 0) {
			CustomNavigateBarItem cnbi = new CustomNavigateBarItem(jsarr_slide);
			// The adapter's context must implement ICustomNavigateBarItemEvent, or this cast
			// throws ClassCastException.
			cnbi.setOnClickListener((ICustomNavigateBarItemEvent)super.getContext());
			data.add(cnbi);
		}
		
		if (jsarr_content != null) {
			for (int i=0; i<jsarr_content.length(); i++) {
				JSONObject jsobj_item = jsarr_content.getJSONObject(i);
				
				// The model value is lowercased before comparing, so it matches only an enum value
				// that is itself lowercase. Simple news splits on is_audio: an absent value or 0
				// gives an article row, and any other value gives an audio row. Entries with an
				// unknown model are skipped. A missing model key throws and stops the loop, but
				// the rows added before it are kept.
				if (jsobj_item.getString(ECustomItemModel.MODEL.getValue()).toLowerCase().equals(ECustomItemModel.SIMPLENEWS.getValue())) {
					
					if (jsobj_item.has("is_audio")) {
						if (jsobj_item.getInt("is_audio") == 0) {
							// 普通新闻
							data.add(new CustomArticleItem(jsobj_item));
						} else {
							// 声音新闻
							data.add(new CustomAudioNewsItem(jsobj_item));
						}
					} else {
						// 普通新闻
						data.add(new CustomArticleItem(jsobj_item));
					}
					
				} else if (jsobj_item.getString(ECustomItemModel.MODEL.getValue()).toLowerCase().equals(ECustomItemModel.PICTURENEWS.getValue())) {
					data.add(new CustomPictureNewsItem(jsobj_item));
				} else if (jsobj_item.getString(ECustomItemModel.MODEL.getValue()).toLowerCase().equals(ECustomItemModel.VIDEONEWS.getValue())) {
					data.add(new CustomVideoNewsItem(jsobj_item));
				} else if (jsobj_item.getString(ECustomItemModel.MODEL.getValue()).toLowerCase().equals(ECustomItemModel.SIGLEPICTUREAD.getValue())) {
					data.add(new CustomSiglePictureAdItem(jsobj_item));
				}
			}
		}
	}
	
	public int getTypeId() {
		return _typeid;
	}
	
	public int getPageSize() { return _pagesize; }
	public int getCurrentPage() { return _currentpage; }
	public int getPageCount() { return _pagecount; }
	public boolean getHasNext() { return _hasnext; }
}
