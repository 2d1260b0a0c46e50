/*
 * Builds sample list data as a JSON array string, where each entry is tagged with an item model
 * under the MODEL key and also carries id, title, time and icon fields. The entries come out in a
 * fixed order: one slide, five simple news, one picture news, three audio news, one single picture
 * ad, three video news and five more simple news, 19 in all.
 */
package com.android.ugshoujibao.next;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoListDataSimulate {
	public String getJson() throws JSONException {
		JSONArray jsarr = new JSONArray();

		// The slide entry carries three numbered title and icon pairs (title_1 to title_3, icon_1
		// to icon_3) instead of a single title and icon.
		JSONObject slide = new JSONObject();
		slide.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.SLIDE.getValue());
		slide.put("id", 1);
		slide.put("title_1", "article item");
		slide.put("title_2", "article item");
		slide.put("title_3", "article item");
		slide.put("icon_1", "https://www.baidu.com/img/bd_logo1.png");
		slide.put("icon_2", "https://www.baidu.com/img/bd_logo1.png");
		slide.put("icon_3", "https://www.baidu.com/img/bd_logo1.png");
		jsarr.put(slide);
		
		// The ids restart at 0 in each loop, so ids 0 to 4 appear twice among the simple news and
		// ids 0 to 2 appear again among the audio and video entries. Ids are therefore not unique
		// across the array.
		for (int i=0; i<5; i++) {
			JSONObject simpleNews = new JSONObject();
			simpleNews.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.SIMPLENEWS.getValue());
			simpleNews.put("id", i);
			simpleNews.put("icon", "https://www.baidu.com/img/bd_logo1.png");
			simpleNews.put("title", "article item_"+i);
			simpleNews.put("time", "article time_"+i);

			jsarr.put(simpleNews);
		}
		
		// Like the slide, the picture news entry has three icons but only one title.
		JSONObject pictureNews = new JSONObject();
		pictureNews.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.PICTURENEWS.getValue());
		pictureNews.put("id", 1);
		pictureNews.put("title", "article item");
		pictureNews.put("icon_1", "https://www.baidu.com/img/bd_logo1.png");
		pictureNews.put("icon_2", "https://www.baidu.com/img/bd_logo1.png");
		pictureNews.put("icon_3", "https://www.baidu.com/img/bd_logo1.png");
		jsarr.put(pictureNews);
		
		
		for (int i=0; i<3; i++) {
			JSONObject audioNews = new JSONObject();
			audioNews.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.AUDIONEWS.getValue());
			audioNews.put("id", i);
			audioNews.put("icon", "https://www.baidu.com/img/bd_logo1.png");
			audioNews.put("title", "article item_"+i);
			audioNews.put("time", "article time_"+i);

			jsarr.put(audioNews);
		}
		
		JSONObject adItem = new JSONObject();
		adItem.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.SIGLEPICTUREAD.getValue());
		adItem.put("id", 1);
		adItem.put("title", "article item");
		adItem.put("icon", "https://www.baidu.com/img/bd_logo1.png");
		jsarr.put(adItem);
		
		for (int i=0; i<3; i++) {
			JSONObject videoNews = new JSONObject();
			videoNews.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.VIDEONEWS.getValue());
			videoNews.put("id", i);
			videoNews.put("icon", "https://www.baidu.com/img/bd_logo1.png");
			videoNews.put("title", "article item_"+i);
			videoNews.put("time", "article time_"+i);

			jsarr.put(videoNews);
		}
		
		for (int i=0; i<5; i++) {
			JSONObject simpleNews = new JSONObject();
			simpleNews.put(ECustomItemModel.MODEL.getValue(), ECustomItemModel.SIMPLENEWS.getValue());
			simpleNews.put("id", i);
			simpleNews.put("icon", "https://www.baidu.com/img/bd_logo1.png");
			simpleNews.put("title", "article item_"+i);
			simpleNews.put("time", "article time_"+i);

			jsarr.put(simpleNews);
		}	
		
		// Returns the array itself as the top-level JSON value, not wrapped in an object.
		return jsarr.toString();
	}// END OF GETJSON
}
