/*
 * Builds the HTML for one news item piece by piece. Each add method formats one fragment and
 * appends it to _arrTemplate, and getTemplate joins the fragments in call order, so the order of
 * add calls is the order on the page. Text fields pass through TextUtils.htmlEncode. Values placed
 * inside single-quoted JavaScript arguments in onclick attributes also go through escapeJsString.
 * In section maps, "-" means the field is absent. Clicks in the produced markup call Java_Control
 * functions and fn_news_group in the page script.
 */
package com.android.ugshoujibao.next;

import android.text.TextUtils;

import com.android.ugshoujibao.global.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsScreenHtmlRender {
	/**
	 * Only ever appended to, so one renderer builds one page, and repeated getTemplate calls
	 * return the same joined text.
	 */
	private List<String> _arrTemplate = new ArrayList<String>();
	public NewsScreenHtmlRender()
	{           
    }
	
	private static String escapeJsString(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray())
		{
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029')
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
	
	public String getTemplate()
	{
		// Does not clear the list, so later add calls still extend the same page.
		StringBuilder sb = new StringBuilder();
		for(String str : _arrTemplate)
			sb.append(str);
		return sb.toString();
	}
	
	/**
	 * 添加大标题
	 */
	public boolean addTitle(Map<String,String> section)
	{
		String template=null;
		// A title_color of "-" counts as no color and gives the plain variant.
		if (section.containsKey("title_color") && !section.get("title_color").equals("-"))
		{
			template = String.format("<div class=\"news_title\" style=\"color:%s\">%s</div>",
					TextUtils.htmlEncode(section.get("title_color")),
					TextUtils.htmlEncode(section.get("title")));
		} else {
			template = String.format("<div class=\"news_title\">%s</div>", TextUtils.htmlEncode(section.get("title")));
		}
		_arrTemplate.add(template);		
		return true;
	}		
	
	/**
	 * 添加副标题
	 */
	public boolean addSubTitle(Map<String,String> section)
	{
		StringBuilder template = new StringBuilder();
		// The wrapper div is always emitted, even when none of the three fields is present.
		template.append("<div class=\"grid news_subtitle\">");
		
		// Each of source, editorial and publish_date is shown only when present and not "-", in
		// this fixed order, each after its own label.
		if (section.containsKey("source") && !section.get("source").equals("-"))
			template.append(String.format("<div class=\"col-3\"><span>\ufee3\ufeea\ufee7\ufe92\ufeea:</span><span>%s</span></div>",
				TextUtils.htmlEncode(section.get("source"))));
			
		if (section.containsKey("editorial") && !section.get("editorial").equals("-"))					
			template.append(String.format("<div class=\"col-3\"><span>\ufe97\ufeea\ufbaa\ufeae\ufbe8\ufeae:</span><span>%s</span></div>",
				TextUtils.htmlEncode(section.get("editorial"))));	
		
		if(section.containsKey("publish_date") && !section.get("publish_date").equals("-"))
			template.append(String.format("<div class=\"col-3\"><span>\ufbde\ufe8d\ufed7\ufbe9\ufe96:</span><span>%s</span></div>",
				TextUtils.htmlEncode(section.get("publish_date"))));
		
		template.append("</div>");

		_arrTemplate.add(template.toString());
		return true;
	}
	
	/**
	 * 添加摘要字段
	 */
	public boolean addSummary(Map<String,String> section)
	{
		String template = null;
		// Skipped when summary is missing, "-" or only whitespace; in that case nothing is
		// appended.
		if (section.containsKey("summary") && !section.get("summary").equals("-") &&
				!section.get("summary").trim().isEmpty()) {
    		
				template = String.format("<div class=\"summary\"><span class=\"ibtn\">\ufed7\ufbe9\ufeb4\ufed8\ufbe9\ufb7d\ufeea \ufee3\ufeea\ufeaf\ufee3\ufbd8\ufee7\ufef0:</span><span>%s</span></div>",
					TextUtils.htmlEncode(section.get("summary")));
		}
		if (template != null)
			_arrTemplate.add(template);
		return true;
	}
	
	/**
	 * 添加音频
	 */
	public boolean addAudio(Map<String,String> section)
	{
		String spanid = section.get("spanid");
		String audiotype = section.get("audiotype");
		String connectiontype = section.get("connectiontype");
		String audio_path = section.get("audio_path");					
		// The span has no content, only an id and data attributes holding the audio type,
		// connection type and URL.
		String template = String.format("<span id=\"%s\" data-audiotype=\"%s\" data-connectiontype=\"%s\" data-url=\"%s\"></span>",
				TextUtils.htmlEncode(spanid),
				TextUtils.htmlEncode(audiotype),
				TextUtils.htmlEncode(connectiontype),
				TextUtils.htmlEncode(audio_path));	
		_arrTemplate.add(template);		
		return true;
	}
	
	/**
	 * 添加视频
	 */
	public boolean addVideo(Map<String,String> section)
	{				
				String spanid = section.get("spanid");
				String videoquality = section.get("videoquality");
				String connectiontype = section.get("connectiontype");
				String hot_picture = section.get("hot_picture");
				// The URL comes from the key video, not video_path, and hot_picture goes into
				// data-pic.
				String video_path = section.get("video");
				String template = String.format("<span id=\"%s\" data-videoquality=\"%s\" data-connectiontype=\"%s\" data-url=\"%s\" data-pic=\"%s\"></span>",
						TextUtils.htmlEncode(spanid),
						TextUtils.htmlEncode(videoquality),
						TextUtils.htmlEncode(connectiontype),
						TextUtils.htmlEncode(video_path),
						TextUtils.htmlEncode(hot_picture));					
				_arrTemplate.add(template);
				return true;
	}
	
	/**
	 * 添加段落
	 */
	public boolean addContent(Map<String,String> section)
	{
		String template = null;
		// body is inserted as markup without htmlEncode, unlike the other fields, so HTML in it is
		// rendered. A missing body appends nothing, while an empty one still appends an empty
		// content div.
		if (section.containsKey("body"))
			template = String.format("<span>%s</span>", section.get("body"));
		
		if (template != null)
		{
			template = String.format("<div class=\"content\">%s</div>",template);
            _arrTemplate.add(template);
		}
		return true;
	}
	
	
	public boolean addMoreAgree()
	{
		String template = "<div class=\"more-agree\">";
		// Clicking the icon calls Java_Control.call_java_func_moreAgree with no arguments.
		template+= "<i class=\"fa fa-thumbs-o-up\" aria-hidden=\"true\" onclick=\"Java_Control.call_java_func_moreAgree();\"></i>";
		template+= "</div>";
		_arrTemplate.add(template);
		return true;
	}
	
	
	public boolean addKeywords(String keyword)
	{
		String template = String.format("<div class=\"col-1 title\"><i class=\"fa fa-chain\" aria-hidden=\"true\"></i><span>%s</span></div>",
						"\ufbaa\ufe8e\ufedf\ufed8\ufbe9\ufee0\ufbe9\ufed6 \ufeb3\ufbda\ufeaf\ufedf\ufeea\ufead");		
		template+= "<div class=\"col-1 grid words\">";
		// 多个关键字以阿拉伯逗号分隔
		if (keyword.indexOf('\u060c') != -1)
		{
			String[] words = keyword.split("\u060c");
			for(String str:words)
			{
				if (!str.trim().isEmpty())
				{
					// The trimmed word is escaped two ways: escapeJsString for the onclick
					// argument and htmlEncode for the visible text.
					template+=String.format("<a class=\"col-0\" onclick=\"Java_Control.call_java_func_keywordClick('%s');\">%s</a>",
							escapeJsString(str.trim()),TextUtils.htmlEncode(str.trim()));
				}
			}
		}else
		{
			// Without a separator the whole keyword is used untrimmed, even when blank.
			template+=String.format("<a class=\"col-0\" onclick=\"Java_Control.call_java_func_keywordClick('%s');\">%s</a>",
					escapeJsString(keyword),TextUtils.htmlEncode(keyword));
		}

		template+="</div>";
		template = "<div class=\"grid vertical keyword\">" + template + "</div>";
		_arrTemplate.add(template);
		return true;
	}
	
	/**
	 * 添加推荐内容
	 */
	public boolean addNewsGroup(JSONArray arrjsobj_newsgroup,String wwwroot) throws JSONException
	{		
		// Each entry needs id, title and flag. A missing one throws JSONException out of the
		// method before anything is appended, because the section is added only after the loop.
		StringBuilder sb = new StringBuilder();
		String ret = null;
		for (int i=0;i<arrjsobj_newsgroup.length();i++)
		{
			JSONObject jsobj =  arrjsobj_newsgroup.getJSONObject(i); 
			long id = jsobj.getLong("id");
			String title = jsobj.getString("title");
			String flag = jsobj.getString("flag");
			String icon;
			if (jsobj.has("item_icon"))
				icon = jsobj.getString("item_icon");
			else
			{
				// For example, wwwroot /www gives /www/img/default_item_icon_new.png.
				icon = wwwroot + "/img/default_item_icon_new.png";
				LogUtils.Log_w("item_icon\u5173\u952e\u5b57\u627e\u4e0d\u5230,\u8fdb\u884c\u9ed8\u8ba4\u5904\u7406");
			}
			String time;
			if (jsobj.has("time"))
				time = jsobj.getString("time");
			else
			{
				time = "0000-00-00 00:00";
				LogUtils.Log_w("time\u5173\u952e\u5b57\u627e\u4e0d\u5230,\u8fdb\u884c\u9ed8\u8ba4\u5904\u7406");
			}
			// Each row is built inside out: first the title and time column, then the icon cell is
			// prefixed, then both are wrapped in the clickable row with a trailing arrow icon.
			ret = String.format("<div class=\"col-1 grid vertical\"><div class=\"col-0 margin_right\"><p>%s</p></div><div class=\"col-0 margin_right\"><span>%s</span></div></div>",
					TextUtils.htmlEncode(title),TextUtils.htmlEncode(time));
			ret = String.format("<div class=\"col-0\"><img src=\"%s\"/></div>%s", TextUtils.htmlEncode(icon),ret);
			
			// id is a long, so it goes in as bare digits; flag is JS-escaped because it sits
			// inside single quotes.
			ret = String.format("<div class=\"col-0 grid item_list\" onclick=\"fn_news_group(%s,'%s');\">%s<div class=\"col-0\"><i class=\"fa fa-angle-double-left\" style=\"line-height:60px;padding-right:5px;color:grey;\"></i></div></div>",
					id,escapeJsString(flag),ret);
			sb.append(ret);			
		}
		// ret stays null only when the array is empty, so an empty group appends no header or
		// section.
		if (ret != null)
		{
			String template = sb.toString();
			template = String.format("<div class=\"grid vertical\"><div class=\"col-0 item_list_header grid\"><div class=\"col-0\"><i class=\"fa fa-newspaper-o icon\"></i></div><div class=\"col-1\">\ufee3\ufbd8\ufee7\ufe8e\ufeb3\ufbe9\ufbdf\ufee9\ufe97\ufee0\ufbe9\ufeda \ufea7\ufeea\ufbde\ufee9\ufead\ufedf\ufeea\ufead</div></div>%s</div>",template);
			_arrTemplate.add(template);
		}
		
		return true;
	}
}
