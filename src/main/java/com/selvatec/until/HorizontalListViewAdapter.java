/*
 * Backs a horizontal list of recorded media. The row count and thumbnails come from the list
 * passed in. The two labels are built from the entry at the same position in the static
 * CheckVideo.isS list, so both lists must stay aligned by index. Items of type 0 show an overlay
 * image. Checkboxes appear when checkDisPlay is set and take their state from the static
 * isSelected map, and the row at selectIndex is drawn as selected.
 */
package com.selvatec.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatec.R;
import com.selvatec.ui.CheckVideo;

import java.util.HashMap;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {

	public boolean checkDisPlay;
	private MediaPlayer mediaPlayer;
	private Context mContext;
	private List<MeadiaInformation> list;
	private LayoutInflater mInflater;
	Bitmap iconBitmap;
	private int selectIndex;
	private Typeface tf; 
	/**
	 * This map is static and is recreated by each constructor call, so all instances share the
	 * most recent map.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	public HorizontalListViewAdapter(Context context,
			List<MeadiaInformation> list) {
		mContext = context;
		this.list = list;
	
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isSelected = new HashMap<Integer, Boolean>();
		initData();
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		HorizontalListViewAdapter.isSelected = isSelected;
	}

	private void initData() {
		// Only positions 0 to 99 get an entry. Later rows keep whatever checked state their
		// recycled view last had, because getView skips setChecked when the map has no entry.
		for (int i = 0; i < 100; i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are recycled. A new view and holder are built only when no reusable view is passed
		// in; otherwise the holder stored in the view's tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_item);
			
			holder.mVideoImage = (ImageView) convertView.findViewById(R.id.img_video);
			holder.textView = (TextView) convertView.findViewById(R.id.video_time);
			holder.textView1 = (TextView) convertView.findViewById(R.id.video_name);
			holder.videoTime = (TextView) convertView.findViewById(R.id.video_time_2);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each entry needs at least three "-"-separated parts. For example, "a-b-c-d-e" gives
		// "a-b-c" here and "IMG_cde" on the next line.
		String s[] = CheckVideo.isS.get(position).split("-");
		holder.textView.setText(s[0] + "-" + s[1] + "-" + s[2]);
		holder.textView1.setText("IMG_" + s[s.length - 3] + s[s.length - 2] + s[s.length - 1]);
		if (checkDisPlay) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.INVISIBLE);
		}

		if (getIsSelected().get(position) != null) {
			holder.checkBox.setChecked(getIsSelected().get(position));
		}

		if (position == selectIndex) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}
		if (list != null && list.size() > 0) {
			iconBitmap = list.get(position).bitmap;
			holder.mVideoImage.setImageBitmap(iconBitmap);
			// Type 0 keeps the overlay view visible. Any other type makes it invisible, but it
			// still takes up its space in the layout.
			if (list.get(position).type == 0) {

				holder.mVideoImage.setVisibility(View.VISIBLE);

			} else {

				holder.mVideoImage.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	public void addInformation(MeadiaInformation infor) {
		list.add(infor);
		this.notifyDataSetChanged();
	}

	public void addInformationList(List<MeadiaInformation> listInfo) {
		list.addAll(listInfo);
		this.notifyDataSetChanged();
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public static class ViewHolder {
		public CheckBox checkBox;
		private ImageView mImage;
		private ImageView mVideoImage;
		public TextView textView;
		public TextView textView1;
		public TextView videoTime;
	}

}
