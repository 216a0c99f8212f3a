/*
 * Binds a list of Room2 entries to rows of the building_item layout, reusing recycled rows through
 * a ViewHolder kept in each view's tag. Each row shows a classroom number and its floor. The entry
 * whose number is 全部自习室 instead shows only that label, with the floor text hidden.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.Room2;

import java.util.List;

public class SeatRoomAdapter2 extends BaseAdapter {
	private List<Room2> list;
	private Context context;
	public SeatRoomAdapter2(Context context,List<Room2> list){
		this.list=list;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return list!=null?list.size():0;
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder mHolder;
		// The layout is inflated and its views looked up only for a new row; a recycled row brings
		// its holder back through the tag.
		if(view==null){
			mHolder=new ViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.building_item, null);
			mHolder.tv_floor=(TextView) view.findViewById(R.id.tv_building);
			mHolder.tv_floorinthis=(TextView) view.findViewById(R.id.tv_floorinthis);
			view.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) view.getTag();
		}
		Room2 room=list.get(position);
		String num=room.getClassroomNum();
		int floor=room.getFloor();
		if(!"全部自习室".equals(num)){
			mHolder.tv_floor.setText(num);
			// Visibility is set again here because a recycled row may have been hidden for the
			// 全部自习室 entry.
			mHolder.tv_floorinthis.setVisibility(View.VISIBLE);
			// For example, floor 3 is shown as "3层".
			mHolder.tv_floorinthis.setText(new StringBuilder(floor+"").append("层").toString());
		}else{
			mHolder.tv_floor.setText("全部自习室 ");
			mHolder.tv_floorinthis.setVisibility(View.GONE);

		}
		return view;
	}
	
	public class ViewHolder{
		private TextView tv_all;
		private TextView tv_seated;
		private TextView tv_floor;
		private TextView tv_floorinthis;
	}

}
