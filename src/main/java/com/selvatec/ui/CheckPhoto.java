/*
 * Browses image files from an XNRD/PHOTO folder on external storage in a full-screen, landscape
 * horizontal strip, lets the user pick some, and copies them to DCIM/Camera or deletes them. Each
 * file is keyed by its index in the directory listing, and `map`, `isS` and the `imagePosition`
 * selection all share those keys. The choice button steps through browse, select-all and cancel
 * modes. While it reads "选择" (browse), tapping a photo opens it in `DetailsImage`. After every
 * reload (on resume, after a delete) the keys are rebuilt from a fresh listing, so the selection
 * is cleared first.
 */
package com.selvatec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.selvatec.R;
import com.selvatec.until.DetailsImage;
import com.selvatec.until.HorizontalListImageViewAdapter;
import com.selvatec.until.HorizontalListImageViewAdapter.ViewHolder;
import com.selvatec.until.HorizontalListView;
import com.selvatec.until.MeadiaInformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckPhoto extends Activity {
	private CheckPhoto activity;
	private Button save_dcim;
	private Button delete_image;
	private Button back;
	private Button choice;

	private DisplayMetrics metrics;

	/**
	 * Path of each listed file, keyed by the same listing index as `map`; static, so it is shared
	 * by every instance in the process.
	 */
	public static HashMap<Integer, String> isS = new HashMap<Integer, String>();// 图片路径的集合

	/**
	 * Listed files keyed by their index in the directory listing; rebuilt on each `lloadImage`
	 * call.
	 */
	private HashMap<Integer, File> map = new HashMap<Integer, File>();// 文件的集合
	/**
	 * Listing indices of the currently selected photos, in the order they were ticked; the save
	 * and delete handlers act on exactly these keys.
	 */
	private ArrayList<Integer> imagePosition = new ArrayList<Integer>();// 存储文件位置的集合

	private int imageCount;// 图片的数量

	private List<MeadiaInformation> list = new ArrayList<MeadiaInformation>();
	private HorizontalListView listView;
	private MeadiaInformation infor;
	private HorizontalListImageViewAdapter listViewAdapter;

	private boolean clearOrFull = false;

	/**
	 * Paths of deleted files, appended on each confirmed delete and never cleared here.
	 */
	public static ArrayList<String> isO = new ArrayList<String>();// 存储已经删除文件的路径

	/**
	 * Deleted files keyed by their order within one confirmed delete batch, not by listing index.
	 */
	HashMap<Integer, File> selectFile = new HashMap<Integer, File>();// 存放选中要删除的文件

	private boolean upDate = true;

	private int checkNum;

	private boolean delete = false;

	private String rootPath;// 文件根目录
	private String path;// 存储路径

	/**
	 * One-element scratch list: a tapped position is added, read back as element 0 and cleared
	 * before the next tap.
	 */
	private ArrayList<Integer> imageposition = new ArrayList<Integer>();
	private ArrayList<Integer> imagepositionn = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉信息栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 强制为横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.check_photo);
		activity = this;
		save_dcim = (Button) findViewById(R.id.save_dcim);
		delete_image = (Button) findViewById(R.id.delete_image);
		back = (Button) findViewById(R.id.back);
		choice = (Button) findViewById(R.id.choice);
		// Source folder for every listing; a trailing slash is kept so file names can be appended
		// directly.
		rootPath = Environment.getExternalStorageDirectory().getPath()
				+ "/XNRD/PHOTO/";
		// 获取水平滚动条
		listView = (HorizontalListView) findViewById(R.id.horizontalListView);
		metrics = getResources().getDisplayMetrics();
		// Files must be listed before the adapter and listeners are set up, because the listeners
		// read `map` keys.
		lloadImage();
		initAdapter();
		setOnListener();

	}

	/**
	 * Lists the folder and stores each file under its listing index i in `map`, `isS` and
	 * `isSelected`. Only `map` is cleared here, so callers clear `isS` first to drop stale keys. A
	 * missing folder gives a null array, leaving `map` empty.
	 */
	private void lloadImage() {
		System.out.println("********************************** 我是lloadImage ！！！"
				+ isS.size());
		File f = new File(rootPath);
		File[] files = f.listFiles();
		map.clear();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String s = files[i].getName();
				if (isO.contains(rootPath + s)) {
				}
				if (DetailsImage.DF != rootPath + s) {
					isS.put(i, rootPath + s);
					isSelected.put(i, false);
					map.put(i, files[i]);
				}
			}
		}
	}

	/**
	 * Builds a new adapter over `list` and attaches it each time it is called, replacing the
	 * previous adapter and its selection state.
	 */
	private void initAdapter() {
		listViewAdapter = new HorizontalListImageViewAdapter(activity, list);
		listView.setAdapter(listViewAdapter);

	}

	/**
	 * Selection flags set to false for each listed index by `lloadImage`.
	 */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	// 设置各个控件的监听
	private void setOnListener() {
		choice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button text doubles as the mode: "选择" → "全选" → "取消" → "选择". The first step
				// shows checkboxes and the save and delete buttons.
				if (choice.getText().toString().equals("选择")) {
					listViewAdapter.checkBoxDisplay = true;
					listViewAdapter.notifyDataSetChanged();
					delete_image.setVisibility(View.VISIBLE);
					save_dcim.setVisibility(View.VISIBLE);
					choice.setText("全选");
				} else if (choice.getText().toString().equals("全选")) {

					// Select-all mode: every listed index is ticked and added to the selection.
					listViewAdapter.notifyDataSetChanged();
					delete_image.setVisibility(View.VISIBLE);
					save_dcim.setVisibility(View.VISIBLE);
					choice.setText("取消");

					listViewAdapter.notifyDataSetChanged();
					clearOrFull = true;
					if (clearOrFull) {
						// Photos ticked before are dropped first, so each position is added once.
						imagePosition.clear();
						for (int k = 0; k < map.size(); k++) {
							// 当点击全选的时候，要将选项全部添加进集合中，当点击清空的时候，将集合里面的元素全部清空
							listViewAdapter.getIsSelected().put(k, true);
							// Inserting at index k works only because the list was just cleared,
							// so k equals its size; with 3 files the selection becomes [0, 1, 2].
							imagePosition.add(k, k);
						}
						clearOrFull = false;
					}

				} else if (choice.getText().toString().equals("取消")) {

					// Cancel mode hides the checkboxes and buttons, unticks every index known to
					// the adapter and empties the selection.
					listViewAdapter.checkBoxDisplay = false;
					listViewAdapter.notifyDataSetChanged();
					delete_image.setVisibility(View.INVISIBLE);
					save_dcim.setVisibility(View.INVISIBLE);
					choice.setText("选择");

					listViewAdapter.notifyDataSetChanged();
					clearOrFull = true;
					if (clearOrFull) {
						for (int k = 0; k < listViewAdapter.getIsSelected()
								.size(); k++) {
							// 当点击全选的时候，要将选项全部添加进集合中，当点击清空的时候，将集合里面的元素全部清空
							listViewAdapter.getIsSelected().put(k, false);
							// 将元素进行删除
							imagePosition.clear();
						}
						clearOrFull = false;

					}

				}

			}

		});

		// 保存文件到外部
		save_dcim.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The pressed image is shown on ACTION_DOWN and restored on ACTION_UP; the copy
				// runs only on ACTION_UP.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setBackgroundResource(R.drawable.check_photo_save_touch);
					if (imagePosition.size() == 0) {
						Toast.makeText(getApplicationContext(), "没有可保存文件！",
								Toast.LENGTH_SHORT).show();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					view.setBackgroundResource(R.drawable.check_photo_save);

					for (int j = 0; j < imagePosition.size(); j++) {

						Integer integerPosition = imagePosition.get(j);
						File fileSave = map.get(integerPosition);
						// Destination is DCIM/Camera on external storage when it is mounted,
						// otherwise a DCIM/Camera folder under the app's private files directory.
						if (Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState())) {
							path = Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/DCIM/Camera/";
						} else {
							path = getApplicationContext().getFilesDir()
									.getPath() + "/DCIM/Camera/";
						}

						// Creates any missing parent folders; if the folder already exists,
						// nothing changes.
						new File(path).mkdirs();

						// Both streams are closed when the copy ends or fails.
						try (InputStream inputStream = new FileInputStream(fileSave.getPath());
								FileOutputStream fileOutputStream = new FileOutputStream(
										path + fileSave.getName())) {
							// Copies in 2048-byte chunks, keeping the original file name; a file
							// of that name already in the destination is overwritten.
							byte[] buffer = new byte[2048];
							int byteread = 0; // 读取的字节数
							while ((byteread = inputStream.read(buffer)) != -1) {
								fileOutputStream.write(buffer, 0, byteread);
							}
							// Shown once per file copied.
							Toast.makeText(getApplicationContext(), "保存文件成功！",
									Toast.LENGTH_SHORT).show();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						listViewAdapter.notifyDataSetChanged();

					}
					// After the batch, the selection and every adapter tick are cleared, so a
					// second tap does not copy the same files again.
					imagePosition.clear();
					clearOrFull = true;
					if (clearOrFull) {
						for (int k = 0; k < listViewAdapter.getIsSelected()
								.size(); k++) {
							// 当点击全选的时候，要将选项全部添加进集合中，当点击清空的时候，将集合里面的元素全部清空
							listViewAdapter.getIsSelected().put(k, false);
						}
						clearOrFull = false;
					}

				}
				// Returning false leaves the event to the button's own touch handling.
				return false;

			}
		});

		// 删除文件
		delete_image.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setBackgroundResource(R.drawable.check_photo_delete_touch);
					// A non-empty selection opens the confirm dialog; an empty one only shows a
					// toast.
					if (imagePosition.size() != 0) {
						showInfo();
					} else if (imagePosition.size() == 0) {
						Toast.makeText(getApplicationContext(), "没有可删除文件！",
								Toast.LENGTH_SHORT).show();
					}

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					view.setBackgroundResource(R.drawable.check_photo_delete);

				}

				return false;
			}
		});

		// 返回上一级
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.finish();
			}

		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is passed to the adapter before the checkbox state is
				// toggled and recorded.
				listViewAdapter.setSelectIndex(position);
				listViewAdapter.notifyDataSetChanged();

				ViewHolder holder = (ViewHolder) view.getTag();

				// 改变CheckBox的状态
				holder.checkBox.toggle();
				// 将CheckBox的选中状况记录下来
				listViewAdapter.getIsSelected().put(position,
						holder.checkBox.isChecked());

				// A checked box adds the position to the selection; an unchecked one removes it by
				// value.
				if (holder.checkBox.isChecked()) {

					checkNum++;

					imagePosition.add(position);
				} else {
					// 否则就从集合中把position移除
					checkNum--;

					if (imagePosition == null) {

					}
					if (imagePosition != null) {
						// `get` returns an Integer, so `remove` deletes by value rather than by
						// index; for a selection of [4, 7], unticking 7 finds index 1 and removes
						// the value 7.
						int intPosition = imagePosition.indexOf(position);
						imagePosition.remove(imagePosition.get(intPosition));
					}
				}

				// Only browse mode opens the detail screen; ticks made here are discarded by
				// `onResume` when the user returns.
				if (choice.getText().toString().equals("选择")) {
					Intent intent = new Intent(CheckPhoto.this,
							DetailsImage.class);
					Bundle bundle = new Bundle();
					imageposition.add(position);
					Integer intcc = imageposition.get(0);// 得到第一个值
					imagepositionn.add(intcc);

					// The tapped file's path is passed under the key "some".
					bundle.putString("some", map.get(intcc).getPath());
					intent.putExtras(bundle);
					if(imageposition!=null){
						imageposition.clear();
					}
					startActivity(intent); // 开启另一个窗体
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// `isS` is emptied before reloading, because `lloadImage` only adds keys. Ticks are
		// cleared too, since a fresh listing can give old indices to different files.
		isS.clear();
		clearOrFull = true;
		if (clearOrFull) {
			for (int k = 0; k < listViewAdapter.getIsSelected().size(); k++) {
				// 当点击全选的时候，要将选项全部添加进集合中，当点击清空的时候，将集合里面的元素全部清空
				listViewAdapter.getIsSelected().put(k, false);
				// 将元素进行删除
				imagePosition.clear();
			}
			clearOrFull = false;
		}

		// This also runs right after `onCreate`, so the folder is listed twice on first start.
		lloadImage();
		initAdapter();
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// `requestCode` is ignored; any OK result appends an empty media entry to the adapter.
		if (resultCode == Activity.RESULT_OK) {
			infor = new MeadiaInformation();
			listViewAdapter.addInformation(infor);
		}
	}

	public void showInfo() {
		// Only a confirm button is set; dismissing the dialog leaves the selection and files
		// unchanged.
		new AlertDialog.Builder(this).setTitle("是否确认删除？取消请点击屏幕任意位置")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						delete = true;

						if (delete) {
							// For each selected index, the file and its path are looked up by that
							// key, the path is recorded in `isO`, and the file is deleted if it
							// still exists. A toast is shown once per deleted file.
							for (int j = 0; j < imagePosition.size(); j++) {

								Integer integerPosition = imagePosition.get(j);
								File fileDelete = map.get(integerPosition);
								selectFile.put(j, fileDelete);
								isO.add(isS
										.get(integerPosition));
								isS.remove(integerPosition);
								if (fileDelete.exists()) {
									fileDelete.delete();
									Toast.makeText(getApplicationContext(),
											"删除文件成功！", Toast.LENGTH_SHORT)
											.show();
								}

								// When every entry in `list` was selected, the whole list is
								// emptied.
								if (list.size() == imagePosition.size()) {
									list.clear();
									listViewAdapter.notifyDataSetChanged();
								}

							}
							list.removeAll(imagePosition);
							// Deleting shifts the listing indices of the remaining files, so
							// paths, files and the adapter are rebuilt from a fresh listing.
							isS.clear();
							lloadImage();
							initAdapter();
							listViewAdapter.notifyDataSetChanged();
							// Old selection indices would now point at different files, so the
							// selection and ticks are reset.
							imagePosition.clear();
							clearOrFull = true;
							if (clearOrFull) {
								for (int k = 0; k < listViewAdapter
										.getIsSelected().size(); k++) {
									// 当点击全选的时候，要将选项全部添加进集合中，当点击清空的时候，将集合里面的元素全部清空
									listViewAdapter.getIsSelected().put(k,
											false);
								}
								clearOrFull = false;
							}

						}

						delete = false;
					}

				}).show();
	}
}
