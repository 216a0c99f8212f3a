/*
 * Renders DialogInfoBean rows, each with a time, an identify code and a select icon, and flips a
 * row's select flag when its icon is tapped. getView stores the row position in the icon's tag.
 * The icon's click listener, created once per inflated row, passes that tag to changeData, which
 * toggles the bean and calls notifyDataSetChanged so that getView redraws the icon. setList swaps
 * the backing list without notifying the view.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.DialogInfoBean;

import java.util.List;

public class DialogListAdapter extends BaseAdapter {

	private List<DialogInfoBean> list;
	private Context context;

	public DialogListAdapter(Context context, List<DialogInfoBean> list) {
		this.list = list;
		this.context = context;
	}

	
	public List<DialogInfoBean> getList() {
		return list;
	}


	public void setList(List<DialogInfoBean> list) {
		this.list = list;
	}


	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dialog_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.listview_text = (TextView) convertView
					.findViewById(R.id.listview_text);
			holder.listview_code = (TextView) convertView
					.findViewById(R.id.listview_code);
			// The listener is attached once per new row and reads the position from the tag at
			// click time, not from this call's position.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeData(v,v.getTag());
				}

				
			});
			// convert和tag绑定
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 复用的条目也要更新位置
		holder.imageView.setTag(position);

		DialogInfoBean bean = list.get(position);

		if (bean.isSelect()) {
			holder.imageView.setBackgroundResource(R.drawable.select);
		} else {
			holder.imageView.setBackgroundResource(R.drawable.unselect);
		}
		// When notArrive is 2, the code turns red and the icon stops taking clicks, so that row
		// cannot be toggled; any other value restores the blue color and the clickability a
		// recycled row may have lost.
		if(bean.getNotArrive()==2){//未到标识
			holder.listview_code.setTextColor(Color.RED);
			holder.imageView.setClickable(false);
		}else{
			holder.listview_code.setTextColor(Color.parseColor("#73D3F9"));
			holder.imageView.setClickable(true);
		}

		holder.listview_text.setText(bean.getTime());
		holder.listview_code.setText(bean.getIdentifyCode());

		return convertView;
	}

	public class ViewHolder {
		private ImageView imageView;
		private TextView listview_text;
		private TextView listview_code;
	}

	/**
	 * 修改当前条目被点击的状态
	 * @param v
	 */
	private void changeData(View v,Object tag){
		// The tag must be the Integer set in getView; the flag is flipped in place on the shared
		// list.
		int position=(Integer)tag;
		list.get(position).setSelect(!list.get(position).isSelect());
		notifyDataSetChanged();
	}

	
}
