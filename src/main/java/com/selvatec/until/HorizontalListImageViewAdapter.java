/*
 * Backs a horizontal list of photo thumbnails. The row count and image paths come from the static
 * CheckPhoto.isS list. Each thumbnail loads from its local file through the shared ImageLoader,
 * and the file name is split into two labels. Checkbox visibility follows checkBoxDisplay, checked
 * state comes from the static isSelected map keyed by position, and the row at selectIndex is
 * marked selected. Callers redraw with notifyDataSetChanged.
 */
package com.selvatec.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.selvatec.R;
import com.selvatec.ui.CheckPhoto;

import java.util.HashMap;
import java.util.List;

public class HorizontalListImageViewAdapter extends BaseAdapter {
	public boolean checkBoxDisplay;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private Context mContext;
	private List<MeadiaInformation> list;
	private int selectIndex;
	/**
	 * This map is static, so every instance shares one map, and each new adapter replaces the map
	 * that earlier users held.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	public HorizontalListImageViewAdapter(Context context,
			List<MeadiaInformation> list) {
		mContext = context;
		this.list = list;
		// Configures the process-wide ImageLoader singleton with lower thread priority, one cached
		// size per image in memory, MD5-named disk files, newest requests first, and a 640x480
		// memory decode limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCacheExtraOptions(640, 480).build();

		imageLoader.init(config);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The same default picture covers loading, empty URI and failure. RGB_565 uses half the
		// memory of ARGB_8888 but has no alpha.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.album_default_loading_pic)
				.showImageForEmptyUri(R.drawable.album_default_loading_pic)
				.showImageOnFail(R.drawable.album_default_loading_pic)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		isSelected = new HashMap<Integer, Boolean>();
		initData();
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		HorizontalListImageViewAdapter.isSelected = isSelected;
	}

	private void initData() {
		// Only positions 0 to 999 start out unchecked. Positions beyond that have no entry, so
		// getView leaves their checkbox untouched.
		for (int i = 0; i < 1000; i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		// The count comes from CheckPhoto.isS, not from the constructor's list, so getCount,
		// getItem and getView all index the same static list.
		return CheckPhoto.isS.size();
	}

	@Override
	public Object getItem(int position) {
		return CheckPhoto.isS.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// A fresh row is inflated on every call, and the convertView passed in is ignored.
		convertView = mInflater.inflate(R.layout.horizontal_list_image_view,
				null);
		holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_item);
		holder.textView = (TextView) convertView.findViewById(R.id.tex);
		holder.textView1 = (TextView) convertView.findViewById(R.id.tex2);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
		System.out.println("+++++++++++++"
				+ CheckPhoto.isS.get(position) + holder.mImage
				+ options);
		imageLoader.displayImage("file://"
				+ CheckPhoto.isS.get(position), holder.mImage, options);
		String[] name = CheckPhoto.isS.get(position).split("/");
		// The last path segment must be at least eight characters. For example,
		// ".../12345678abc.jpg" gives "1234-56-78" here and "IMG_abc.jpg" below.
		holder.textView.setText(name[name.length - 1].substring(0, 4) + "-"
				+ name[name.length - 1].substring(4, 6) + "-"
				+ name[name.length - 1].substring(6, 8));
		holder.textView1.setText("IMG_"
				+ name[name.length - 1].substring(8));
		convertView.setTag(holder);
		if (checkBoxDisplay) {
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
		public TextView textView;
		public TextView textView1;
	}
}
