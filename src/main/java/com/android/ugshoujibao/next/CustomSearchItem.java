/*
 * Supplies a fixed search entry as a custom list item. getModel inflates one view on the first
 * call and tags it with a holder, and processContent then takes that holder and sets a fixed
 * title. getItemModel reports the SEARCH model value; the item carries no object and an id of 0.
 */
package com.android.ugshoujibao.next;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ugshoujibao.R;

public class CustomSearchItem implements ICustomListItem {
	private View view;
	private ViewHolder holder;

	@Override
	public View getModel(Context context) {
		// The view is inflated only on the first call and returned from then on, whatever context
		// later calls pass.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.search_model_item_layout, null);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.imageView_searchmodel_icon);
			holder.title = (TextView) view.findViewById(R.id.textView_searchmodel_title);
			try {
				String szFontPathName = context.getResources().getString(R.string.uyghur_font).toString();
				Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), szFontPathName);
				holder.title.setTypeface(tf);
			} catch(Exception ex){
				ex.printStackTrace();
			}
			view.setTag(holder);
		}
		return view;
	}

	@Override
	public void processContent(Object viewHolder) {
		// Only the first holder passed is kept and filled; later calls do nothing, even when given
		// a different holder.
		if (holder == null) {
			holder = (ViewHolder) viewHolder;
			holder.title.setText("\ufea7\ufeea\ufbde\ufee9\ufead \ufe8b\ufbe9\ufeb0\ufea9\ufee9\ufeb5");
		}
	}

	@Override
	public String getItemModel() {
		return ECustomItemModel.SEARCH.getValue();
	}

	@Override
	public Object getItemObject() {
		return null;
	}

	@Override
	public long getItemId() {
		return 0;
	}
	
	class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
