package com.android.ugshoujibao.next;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a fixed sample list of 19 rows: one slide, five simple news, one picture news, three
 * audio, one single-picture ad, three video, then five simple news.
 */
public class AutoListDataSimulate {
	public String getJson() throws JSONException {
		JSONArray jsarr = new JSONArray();

		JSONObject jsobj = new JSONObject();
		jsobj.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.SLIDE.getValue());
		jsobj.put("id", 1);
		jsobj.put("title_1", "article item");
		jsobj.put("title_2", "article item");
		jsobj.put("title_3", "article item");
		jsobj.put("icon_1", "https://www.baidu.com/img/bd_logo1.png");
		jsobj.put("icon_2", "https://www.baidu.com/img/bd_logo1.png");
		jsobj.put("icon_3", "https://www.baidu.com/img/bd_logo1.png");
		jsarr.put(jsobj);
		
		// Each loop restarts its ids at 0, so ids repeat across the array.
		for (int i=0; i<5; i++) {
			JSONObject jsobj1 = new JSONObject();
			jsobj1.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.SIMPLENEWS.getValue());
			jsobj1.put("id", i);
			jsobj1.put("icon", "https://www.baidu.com/img/bd_logo1.png");
			jsobj1.put("title", "article item_"+i);
			jsobj1.put("time", "article time_"+i);

			jsarr.put(jsobj1);
		}
		
		JSONObject jsobj1 = new JSONObject();
		jsobj1.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.PICTURENEWS.getValue());
		jsobj1.put("id", 1);
		jsobj1.put("title", "article item");
		jsobj1.put("icon_1", "https://www.baidu.com/img/bd_logo1.png");
		jsobj1.put("icon_2", "https://www.baidu.com/img/bd_logo1.png");
		jsobj1.put("icon_3", "https://www.baidu.com/img/bd_logo1.png");
		jsarr.put(jsobj1);
		
		
		for (int i=0; i<3; i++) {
			JSONObject jsobj1_1 = new JSONObject();
			// These rows use the AUDIONEWS model. CustomListViewAdapter.Analyze only matches
			// SIMPLENEWS, PICTURENEWS and VIDEONEWS and skips any other model.
			jsobj1_1.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.AUDIONEWS.getValue());
			jsobj1_1.put("id", i);
			jsobj1_1.put("icon", "https://www.baidu.com/img/bd_logo1.png");
			jsobj1_1.put("title", "article item_"+i);
			jsobj1_1.put("time", "article time_"+i);

			jsarr.put(jsobj1_1);
		}
		
		JSONObject jsobj2 = new JSONObject();
		jsobj2.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.SIGLEPICTUREAD.getValue());
		jsobj2.put("id", 1);
		jsobj2.put("title", "article item");
		jsobj2.put("icon", "https://www.baidu.com/img/bd_logo1.png");
		jsarr.put(jsobj2);
		
		for (int i=0; i<3; i++) {
			JSONObject jsobj3 = new JSONObject();
			jsobj3.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.VIDEONEWS.getValue());
			jsobj3.put("id", i);
			jsobj3.put("icon", "https://www.baidu.com/img/bd_logo1.png");
			jsobj3.put("title", "article item_"+i);
			jsobj3.put("time", "article time_"+i);

			jsarr.put(jsobj3);
		}
		
		for (int i=0; i<5; i++) {
			JSONObject jsobj3 = new JSONObject();
			jsobj3.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.SIMPLENEWS.getValue());
			jsobj3.put("id", i);
			jsobj3.put("icon", "https://www.baidu.com/img/bd_logo1.png");
			jsobj3.put("title", "article item_"+i);
			jsobj3.put("time", "article time_"+i);

			jsarr.put(jsobj3);
		}	
		
		// The result is a bare array, not the object with content, pageInfo and typeid keys that
		// CustomListViewAdapter.Analyze reads.
		return jsarr.toString();
	}// END OF GETJSON
}
