package com.selvatec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;
import android.widget.Toast;

import com.selvatec.R;
import com.selvatec.until.HorizontalListView;
import com.selvatec.until.HorizontalListViewAdapter;
import com.selvatec.until.MeadiaInformation;
import com.selvatec.until.MySQLiteOpenHelper;
import com.selvatec.until.VideoDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * this class is used to show the video that was recorded and saved in the album.    
 */

public class CheckVideo extends Activity
{
	/*
	 * VARIABLES DESCRIPTION -------------------------------------- 1. "activity"
	 * is used to keep the current activity instance, which will be passed to
	 * the adapter. 
	 * 2. "tf" is the typeface of the textview which shows the
	 * "videoview_video"
	 * 3. "btn_choice" is used to display video to be chosen ,restore after delete, save, lock and unlock.  
	 * 4. "listView" is a horizontal slide list view in rootpath.
	 * 5. "listViewAdapter" is used to set the information of videos into the listview.
	 * 6. "menu" is the title textview of this screen.
	 * 7. "rootPath" is the path to get the files.
	 * 8. "list" is used to save MediaInformation that are shown.
	 * 9. "infor" is used to call the class MeadiaInformation to set the path, bitmap and type of the information.
	 * 10."bitmap" means the bitmap of video, "photoFile" is the path.    
	 */

	private Typeface tf;
	private Button btn_choice;
	private CheckVideo activity;
	private HorizontalListView listView;
	private HorizontalListViewAdapter listViewAdapter;
	private TextView menu;
	private String rootPath;/* The root path that file is located in external sdcard/XNRD/VIDEO/ */
	/**
	 * Shared with the adapter; what it holds is what the list view shows.
	 */
	private List<MeadiaInformation> list = new ArrayList<MeadiaInformation>();
	private MeadiaInformation infor;
	private File photoFile;
	Bitmap bitmap;
	private DisplayMetrics metrics;
	/**
	 * Position to file, used by every button to resolve chosen positions.
	 */
	private HashMap<Integer, File> map = new HashMap<Integer, File>();
	private boolean clearOrChoice = false;
	private String path;
	/**
	 * Chosen positions in the order they were chosen.
	 */
	private ArrayList<Integer> imagePosition = new ArrayList<Integer>();
	/**
	 * Static, so these outlive this activity instance for as long as the process runs.
	 */
	public static boolean lock = false;
	public static boolean unlock = false;
	public static HashMap<Integer, String> isS = new HashMap<Integer, String>();
	public static HashMap<Integer, File> selectFile = new HashMap<Integer, File>();
	private boolean shuaxin = true; /*Keeps the refresh thread running.*/
	private boolean delete = false;/*This is a check when delete button is clicked, 
                                  to make sure that the videos could be deleted.*/
	private int checkNum;/*The number of the videos that are checked.*/
	private Button btn_save_video;/*This is a button to save the choose-video under the phone's album*/
	private Button btn_delete_video;/*This is a button to delete the choose-video*/
	
	
	private Button btn_lock_video;/*This is a button to lock or unlock the choose-video*/
	private Integer integerVideo;/*The position of the clicked video*/
	private ArrayList<Integer> videoposition = new ArrayList<Integer>();/* video files are in a horizontal view, using an arraylist 
                                                                         to receive the postion of the different videos.*/  
	private ArrayList<Integer> videoPosition = new ArrayList<Integer>();/*This is an arraylist to put the different videos that are chosen together*/ 
	private ArrayList<File> videoLockFile = new ArrayList<File>();/*Using an arraylist to save the different files that are locked from the databases*/
	public MySQLiteOpenHelper sqlHelper;/*To get the SQLite database in this class, need to use an instance of MySQLiteOpenHelper*/
	HashMap<Integer,File> recordLockFile = new HashMap<Integer,File>();/*The files of the currently chosen videos.*/
	private int imageCount;/*Index used while loading the video list.*/
	private final int PROGRESS_DIALOG = 1;/*This is for progress bar*/
	private final int INCREASE = 0;/*Message that increases the progress bar*/
	private ProgressDialog progressDialog = null;
	private Handler lockHandler = null;/*to handler the progress bar animation*/
	private Button btn_back;/*This is the back button of the window*/
	private boolean outOf = false;/*True until the first onResume starts the refresh thread*/
	/*
	 * Starts handler to update list display 
	 */
	 public static ArrayList<String> mlock = new ArrayList<String>();
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			MeadiaInformation inforr = (MeadiaInformation) msg.obj;
			// An empty message starts a pass; each item is keyed by its position in the list.
			if (inforr == null)
			{
				map.clear();
				list.clear();
			}
			else
			{
				File file = new File(inforr.srcPath);
				map.put(list.size(), file);
				isS.put(list.size(), file.getName());
				listViewAdapter.addInformation(inforr);
			}
			listViewAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Background refresh loop: each pass rebuilds map and list from rootPath, sends each item to
	 * the UI thread through handler, then waits on its own monitor until a notify asks for another
	 * pass. It ends only when shuaxin is false.
	 */
	Thread thread = new Thread(new Runnable()
	{
		public void run()
		{
			while (shuaxin)
			{
				// list is the list the adapter received in initAdapter; handler clears it and map
				// on the UI thread, then re-adds each item of this pass.
				handler.sendEmptyMessage(0);
				File f = new File(rootPath);
				File[] files = f.listFiles();
				if (files != null)
				{
					int size = files.length;
					for (int i = 0; i < size && shuaxin; i++)
					{
						File files1 = files[i];
						File photoFile = new File(rootPath + "/" + files1.getName());
						// Files deleted in showInfo are recorded in selectFile, and this skips
						// them while the listing still returns them.
						if(selectFile.containsValue(photoFile))
						{
							continue;
						}
						infor = new MeadiaInformation();
						infor.srcPath = photoFile.getAbsolutePath();
						// getBitmapFromFile reads and fills the field infor, so infor must be set
						// for this file before the call.
						getBitmapFromFile();

						// handler is created with the activity on the main thread, so the adapter
						// is only changed on that thread.
						Message message = handler.obtainMessage();
						message.obj = infor;
						handler.sendMessage(message);

					}

				}
				// The progress dialog opened by the lock button closes once the rebuilt list has
				// been sent.
				if (progressDialog != null)
				{
					progressDialog.cancel();
				}
				// wait needs the monitor of thread, and every caller that wakes the loop
				// synchronizes on the same object; without it Java throws
				// IllegalMonitorStateException.
				synchronized (thread)
				{
					try
					{
						// The loop blocks here until some caller holds the monitor of thread and
						// calls notify. A notify sent while a pass is still scanning finds no
						// waiter and has no effect.
						thread.wait();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}

			}

		}
	});

	/*
	 * 
	 * This method will be called when this activity begins(non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// get full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// set the orientation as horizontal
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.check_video);

		activity = this;
		tf = Typeface.createFromAsset(getAssets(), "fonts/HeroLight.otf");
		outOf = true;
		btn_choice = (Button) findViewById(R.id.choice);
		btn_delete_video = (Button) findViewById(R.id.delete_video);
		btn_save_video = (Button) findViewById(R.id.save_video);
		btn_lock_video = (Button) findViewById(R.id.lock_video);
		btn_back = (Button) findViewById(R.id.back_first);

		listView = (HorizontalListView) findViewById(R.id.horizontalListView);
		metrics = getResources().getDisplayMetrics();
		menu = (TextView) findViewById(R.id.video_view_video);
		menu.setTypeface(tf);
		// rootPath ends with "/" and later code adds another, as in ".../XNRD/VIDEO/" + "/" +
		// "a.mp4"; java.io.File collapses the repeated separator, so getPath gives
		// ".../XNRD/VIDEO/a.mp4". Paths saved in lockvideo have that form.
		rootPath = Environment.getExternalStorageDirectory().getPath()
				+ "/XNRD/VIDEO/";
	
		sqlHelper = new MySQLiteOpenHelper(CheckVideo.this, "lockvideo", null,
				1);
		initAdapter();
		setOnListener();
		SQLiteDatabase db = sqlHelper.getReadableDatabase();

		// Each row holds one path. Rows become File objects, and File.equals compares path
		// strings, so a row matches a listed file only if it has exactly the form built from
		// rootPath.
		if (!sqlHelper.tabIsExist("lockvideo"))
		{
			// 创建一个名为lockvideo的只有一列file类型为varchar的表
			db.execSQL("CREATE TABLE lockvideo (file VARCHAR)");
		}
		else
		{
			Cursor cursor = db.rawQuery("select * from lockvideo", null);

			while (cursor.moveToNext())
			{
				// cursor.getString(0)取出第一列的file数据，即VARCHAR数据
				String tv = cursor.getString(0);
				videoLockFile.add(new File(tv));
			}
			cursor.close();

		}
		// First fill of the list on the UI thread, without thumbnails; the refresh thread later
		// rebuilds it with bitmaps.
		loadVideo();
		
		// Runs on the main thread and moves the bar one step per INCREASE message.
		lockHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case INCREASE:
					progressDialog.incrementProgressBy(1);
					int progress = progressDialog.getProgress();
					if (progress >= 100)
					{
				
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	/*
	 * 
	 * These two methods are used to constructing progress bar.(non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateDialog(int id)
	 */
	@Override
	public Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(CheckVideo.this);
			progressDialog.setTitle("");
			progressDialog.setMessage("Please wait...");
			progressDialog.setCanceledOnTouchOutside(false);
		
			break;
		}
		return progressDialog;
	}
	@Override
	public void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
		case PROGRESS_DIALOG:
			// Resets the bar to 0 by stepping back by its current value.
			progressDialog.incrementProgressBy(-progressDialog.getProgress());
			new Thread()
			{
				public void run()
				{
					// Up to 101 steps 50 ms apart, so about 5 s to reach 100. It stops early once
					// the bar reads 100, which can lag messages not yet handled.
					for (int i = 0; i <= 100; i++)
					{
						lockHandler.sendEmptyMessage(INCREASE);
						int progress = progressDialog.getProgress();
						if (progress >= 100)
						{
							break;
						}
						try
						{
							sleep(50);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			}.start();
			break;
		}
	}
	/*
	 * Pick video files from rootPath and display them on list.
	 */
	private void loadVideo()
	{
		File f = new File(rootPath);
		File[] files = f.listFiles();
		int size;
		if (files != null)
		{
			size = files.length;
			for (imageCount = 0; imageCount < size; imageCount++)
			{
					File f1 = files[imageCount];
					photoFile = new File(rootPath + "/" + f1.getName());
					infor = new MeadiaInformation();
					infor.srcPath = photoFile.getAbsolutePath();
					listViewAdapter.addInformation(infor);
		         	// isS is static and maps listing index to file name.
		         	isS.put(imageCount, files[imageCount].getName());
				
					map.put(imageCount, photoFile);
				
			}
			listViewAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * 设置列表中的视频
	 */
	/*
	 * initialize the adapter information
	 */
	private void initAdapter()
	{
		listViewAdapter = new HorizontalListViewAdapter(activity, list);
		listView.setAdapter(listViewAdapter);
	}

	/*
	 * when Choice button is clicked, if the button shows "Choice", display the
	 * check box on the video view. when choice button is clicked again, if the
	 * button shows "Clear", press the "save" button still can use it and it
	 * will be saved. same as delete button. only the "Choice" show be shown.
	 * when choice button is clicked, if the button shows "Clear", now all
	 * related buttons can still click and it can be checked by clicked picture.
	 * otherwise, it will be unchecked.
	 */
	private void setOnListener()
	{

		btn_choice.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			
				// The button text is the mode state and cycles "选择", "全选", "取消", back to "选择";
				// these literals must match the texts set below.
				if (btn_choice.getText().toString().equals("选择"))
				{
					listViewAdapter.checkDisPlay = true;
					listViewAdapter.notifyDataSetChanged();
					btn_delete_video.setVisibility(View.VISIBLE);
					btn_save_video.setVisibility(View.VISIBLE);
					btn_lock_video.setVisibility(View.VISIBLE);
					btn_choice.setText("全选");
				}
				else if (btn_choice.getText().toString().equals("全选"))
				{
					
					listViewAdapter.notifyDataSetChanged();
					btn_delete_video.setVisibility(View.VISIBLE);
					btn_save_video.setVisibility(View.VISIBLE);
					btn_lock_video.setVisibility(View.VISIBLE);
					btn_choice.setText("取消");
					listViewAdapter.notifyDataSetChanged();

					clearOrChoice = true;
					if (clearOrChoice)
					{
						// Rows ticked before are dropped first, so each position is added once.
						imagePosition.clear();
						for (int index = 0; index < map.size(); index++)
						{

							listViewAdapter.getIsSelected().put(index, true);
							imagePosition.add(index, index);
						}
						clearOrChoice = false;

					}
				}
				else if (btn_choice.getText().toString().equals("取消"))
				{
					listViewAdapter.checkDisPlay = false;
					
					listViewAdapter.notifyDataSetChanged();
					btn_delete_video.setVisibility(View.INVISIBLE);
					btn_save_video.setVisibility(View.INVISIBLE);
					btn_lock_video.setVisibility(View.INVISIBLE);
					btn_choice.setText("选择");
					listViewAdapter.notifyDataSetChanged();

					clearOrChoice = true;
					if (clearOrChoice)
					{
						for (int index = 0; index < listViewAdapter
								.getIsSelected().size(); index++)
						{
							listViewAdapter.getIsSelected().put(index, false);
							imagePosition.clear();
						}
						clearOrChoice = false;
					}
				}

			}
		});
		/*
		 * when save button is clicked, the chosen video is copied into the
		 * album folder. if the sdcard is mounted in the phone, the folder on
		 * the sdcard is used. otherwise it will use the phone's inner storage.
		 * when the file is saved, there is a toast window appear to show it.
		 * after save the file, the checked box will be unchecked.
		 */
		btn_save_video.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// ACTION_DOWN only swaps the pressed image and warns; the copy runs on ACTION_UP.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundResource(R.drawable.check_video_save_touch);
					if (imagePosition.size() == 0)
					{
						Toast.makeText(getApplicationContext(), "没有可保存文件！",
								Toast.LENGTH_SHORT).show();
					}

				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					v.setBackgroundResource(R.drawable.check_video_save);
					for (int i = 0; i < imagePosition.size(); i++)
					{
						Integer index = imagePosition.get(i);

						File saveFile = map.get(index);

						// The album folder is on external storage when it is mounted, otherwise
						// under the app's files directory.
						if (Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState()))
						{
							path = Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/DCIM/Camera/";
						}
						else
						{
							path = getApplicationContext().getFilesDir()
									.getPath() + "/DCIM/Camera/";
						}
						new File(path).mkdirs();
						// fis: input stream of the chosen video; fos: output stream of the copy in
						// the album folder. Both are closed when the copy ends or fails.
						try (InputStream fis = new FileInputStream(saveFile.getPath());
								FileOutputStream fos = new FileOutputStream(path + saveFile.getName()))
						{
							// Copies in 2048-byte blocks until read returns -1 at end of file.
							byte[] buffer = new byte[2048];
							int byteread = 0;
							while ((byteread = fis.read(buffer)) != -1)
							{
								fos.write(buffer, 0, byteread);
							}
							Toast.makeText(getApplicationContext(), "保存文件成功！",
									Toast.LENGTH_SHORT).show();
						}
						catch (FileNotFoundException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						listViewAdapter.notifyDataSetChanged();
					}
					imagePosition.clear();

					try
					{
						thread.start();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					clearOrChoice = true;
					if (clearOrChoice)
					{
						for (int index = 0; index < listViewAdapter
								.getIsSelected().size(); index++)
						{
							listViewAdapter.getIsSelected().put(index, false);
						}
						clearOrChoice = false;

					}
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}
		});

		/*
		 * when delete button is clicked, it will remove the files that are
		 * checked, the hint window will be appeared to ask you whether to
		 * delete the files.
		 */
		btn_delete_video.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
		
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundResource(R.drawable.check_video_delete_touch);
					if (imagePosition.size() != 0)
					{	
					
						showInfo();
					}
					else if (imagePosition.size() == 0)
					{
						Toast.makeText(getApplicationContext(), "没有可删除文件！",
								Toast.LENGTH_SHORT).show();
					}

				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					v.setBackgroundResource(R.drawable.check_video_delete);

				}


				return false;
			}
		});
		/*
		 * The lock button is clicked, the checked videos will be locked in the
		 * list view. when lock button is clicked again, this function will be used as an unlock button to unkock the videos.
		 	*/
		btn_lock_video.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
		
				if (imagePosition.size() != 0)
				{
					if (btn_lock_video.getText().toString().equals("解锁"))
					{
						unlock = true;
						lock = false;
						
						if(imagePosition == null)
						{
							
						}
						else
						{
							for (int i = 0; i < imagePosition.size(); i++)
							{		
								Integer index = imagePosition.get(i);
								File filelock = map.get(index);
								// mlock is static and holds path strings; remove(String) drops the
								// first equal entry.
								if (mlock.contains(filelock.getPath()) || videoLockFile.contains(filelock))
								{
									mlock.remove(filelock.getPath());
									Toast.makeText(getApplicationContext(),"解锁成功！",
											Toast.LENGTH_SHORT).show();
								}
								else
								{
									Toast.makeText(getApplicationContext(),"该视频未被锁定！",
											Toast.LENGTH_SHORT).show();
								}
							
							}
						}
							
						SQLiteDatabase db = sqlHelper.getWritableDatabase();
						if (!sqlHelper.tabIsExist("lockvideo"))
						{
						
						}

						Cursor cursor = db
								.rawQuery("select * from lockvideo", null);

						ArrayList<String> alsl = new ArrayList<String>();
						while (cursor.moveToNext())
						{
							// cursor.getString(0)取出第一列的file数据，即VARCHAR数据
							String tv = cursor.getString(0);
							alsl.add(tv);
						}
						cursor.close();
						for (int i = 0; i < imagePosition.size(); i++)
						{
							// Only paths that have a row are deleted; the path is bound as a query
							// argument.
							if (alsl.contains(map.get(imagePosition.get(i))
									.getPath()))
							{
								db.delete("lockvideo",
										"file = ?",
										new String[] { map.get(
												imagePosition.get(i)).getPath() });
								videoLockFile.remove(map.get(imagePosition
										.get(i)));
							}

						}
						// The dialog is cancelled by the refresh thread when its next pass ends.
						showDialog(PROGRESS_DIALOG);
						try
						{
							thread.start();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

							synchronized (thread)
							{
								thread.notify();
							}

						btn_lock_video.setText("锁定录像");
						btn_lock_video.setBackgroundResource(R.drawable.check_video_lockvideo);

						listViewAdapter.notifyDataSetChanged();
					
						
					}
					else if (btn_lock_video.getText().toString().equals("锁定录像"))
					{
						// lock and unlock are static flags read by getBitmapFromFile while the
						// thread redraws thumbnails.
						lock = true;
						unlock = false;
						btn_lock_video.setText("解锁");
						btn_lock_video.setBackgroundResource(R.drawable.check_video_unlockvideo);
						
						if(imagePosition == null)
						{}
						else
						{
							for (int i = 0; i < imagePosition.size(); i++)
							{

								Integer index = imagePosition.get(i);
								File filelock = map.get(index);
								mlock.add(filelock.getPath());
								
							}
							Toast.makeText(getApplicationContext(),"锁定视频成功！",
									Toast.LENGTH_SHORT).show();						
						}				
						SQLiteDatabase db = sqlHelper.getWritableDatabase();
						if (!sqlHelper.tabIsExist("lockvideo"))
						{
							// 创建一个名为lockvideo的只有一列file类型为varchar的表
							db.execSQL("CREATE TABLE lockvideo (file VARCHAR)");
						}

						ContentValues cv = new ContentValues();
						// One ContentValues is reused; put replaces the "file" value each time.
						// The table has no unique constraint, so locking a path twice stores two
						// rows, and the unlock delete on "file = ?" removes all of them.
						for (int i = 0; i < imagePosition.size(); i++)
						{

							cv.put("file",
									map.get(imagePosition.get(i)).getPath());
							db.insert("lockvideo", null, cv);
							videoLockFile.add(map.get(imagePosition.get(i)));
						}
						Cursor cursor = db
								.rawQuery("select * from lockvideo", null);
						cursor.close();

						showDialog(PROGRESS_DIALOG);
						try
						{
							thread.start();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						synchronized (thread)
						{
							thread.notify();
						}
						listViewAdapter.notifyDataSetChanged();
				
					}

				}
				else if (imagePosition.size() == 0)
				{
					Toast.makeText(getApplicationContext(), "没有文件被选择！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		/*
		 * The back button closes the screen and exits the app.
		 */
		btn_back.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				CheckVideo.this.finish();
				// Ends the whole process, so static fields such as mlock, isS, selectFile and the
				// lock flags start empty next time; only the database keeps locks.
				System.exit(0);
			}
		});

		/*
		 * when a video is clicked, its check box is toggled and the lock
		 * button is updated for the chosen videos. when the choice mode is
		 * not active, the video details are opened.
		 */
		listView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				listViewAdapter.setSelectIndex(position);
				listViewAdapter.notifyDataSetChanged();
				recordLockFile.clear();
				HorizontalListViewAdapter.ViewHolder holder = (HorizontalListViewAdapter.ViewHolder) view
						.getTag();
				holder.checkBox.toggle();
				listViewAdapter.getIsSelected().put(position,
						holder.checkBox.isChecked());
				if (holder.checkBox.isChecked())
				{
					checkNum++;
					imagePosition.add(position);
				}
				else
				{

					checkNum--;
					if(imagePosition == null)
					{
						
					}
					else
					{
						// indexOf gives -1 if position was never added, and get(-1) throws. get
						// returns an Integer, so remove removes by value, not by index.
						int pos = imagePosition.indexOf(position);
						imagePosition.remove(imagePosition.get(pos));
					}
				
				}
				// Each pass overwrites the label, so the last chosen file decides whether the
				// button shows "解锁" or "锁定录像".
				for (int i = 0; i < imagePosition.size(); i++)
				{
					recordLockFile.put(i, map.get(imagePosition.get(i)));

					if (videoLockFile.contains(map.get(imagePosition.get(i))))
					{
						btn_lock_video.setText("解锁");
						btn_lock_video.setBackgroundResource(R.drawable.check_video_unlockvideo);
					}
					else
					{
						btn_lock_video.setText("锁定录像");
						btn_lock_video.setBackgroundResource(R.drawable.check_video_lockvideo);
					}
				}

				// Outside choice mode, a click opens VideoDetails with the file path under the key
				// "some".
				if (btn_choice.getText().toString().equals("选择"))
				{
					Intent intent = new Intent(CheckVideo.this,
							VideoDetails.class);
					Bundle bundle = new Bundle();
					videoposition.add(position);

					// videoposition holds only this click here, since it is cleared before
					// startActivity.
					integerVideo = videoposition.get(0);
					videoPosition.add(integerVideo);
					bundle.putString("some", map.get(integerVideo).getPath());
					intent.putExtras(bundle);

					if (videoposition != null)
					{
						videoposition.clear();
					}
					startActivity(intent);
				}
			}
		});

	}

	private void getBitmapFromFile()
	{
		File imageFile = new File(infor.srcPath);
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();

		// bitmap is a field, so when no frame is read here it keeps the value left by the previous
		// call.
		if (infor.type == 0)
		{	
			mmr.setDataSource(imageFile.getAbsolutePath());	
			bitmap = mmr.getFrameAtTime();
		}
		try
		{
			mmr.release();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (bitmap != null)
		{

			// Thumbnail is 300 x 185 dp; at density 2.0 that is 600 x 370 px. The lock icon sits
			// 265 dp from its left edge, 530 px at density 2.0.
			int width = (int) (300 * metrics.density);
			int height = (int) (185 * metrics.density);
			// extractThumbnail scales and center-crops to exactly width x height.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
			File file = new File(infor.srcPath);
			String namesuffix = file.getName();
			String[] files = namesuffix.split("\\.");
			
			
			// Neither flag set: mark files locked in the database. lock set: also mark the files
			// just chosen. unlock set: mark database-locked files except the ones just chosen.
			if ((!(lock|unlock))&&(videoLockFile.contains(file)))
			{
				lock = false;
				unlock = false;
				Canvas cv = new Canvas(bitmap);
				Bitmap lockvv = BitmapFactory.decodeResource(getResources(),
						R.drawable.check_video_lock);
				cv.drawBitmap(lockvv, 265 * metrics.density, 0, null);
				cv.save(Canvas.ALL_SAVE_FLAG);
				cv.restore();
				
			}
			if(lock&&(recordLockFile.containsValue(file)|videoLockFile.contains(file)))
			{
				
				Canvas cv = new Canvas(bitmap);
				Bitmap lockvv = BitmapFactory.decodeResource(getResources(),
						R.drawable.check_video_lock);
				cv.drawBitmap(lockvv, 265 * metrics.density, 0, null);
				cv.save(Canvas.ALL_SAVE_FLAG);
				cv.restore();		
			}
			if(unlock&(videoLockFile.contains(file))&(!recordLockFile.containsValue(file)))
			{
				
				Canvas cv = new Canvas(bitmap);
				Bitmap lockvv = BitmapFactory.decodeResource(getResources(),
						R.drawable.check_video_lock);
				cv.drawBitmap(lockvv, 265 * metrics.density, 0, null);
				cv.save(Canvas.ALL_SAVE_FLAG);
				cv.restore();
			}
		}
		else
		{
			// Placeholder used when no frame could be read.
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.album_default_loading_pic);
		}

		infor.bitmap = bitmap;

	}
	/*
	 * Asks for confirmation before deleting the chosen videos.
	 */
	public void showInfo()
	{
		new AlertDialog.Builder(this)
				.setTitle("是否确认删除？取消请点击屏幕任意位置")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
				    
						delete = true;
						if (delete)
						{
							System.out.println("+++++++++++++++++++"+imagePosition.size());
							for (int i = 0; i < imagePosition.size(); i++)
							{
							
								Integer index = imagePosition.get(i);

								File delete = map.get(index);

								// Paths in mlock, filled by the lock button while the process lives,
								// and files locked in the database block deletion.
								if (mlock.contains(delete.getPath()) || videoLockFile.contains(delete))
								{
									Toast.makeText(getApplicationContext(),"该文件已被锁定，请解锁后删除！",
											Toast.LENGTH_SHORT).show();
								}
								else
								{
									if (delete.exists())
									{
										delete.delete();

										// Lets the refresh thread skip this file.
										selectFile.put(i, delete);
										Toast.makeText(getApplicationContext(),"删除文件成功！",
												Toast.LENGTH_SHORT).show();

									}
									// When every shown item is chosen, the list is emptied at
									// once.
									if (list.size() == imagePosition.size())
									{
										list.clear();
										listViewAdapter.notifyDataSetChanged();

									}
								}

							}

							list.removeAll(imagePosition);
							listViewAdapter.notifyDataSetChanged();
							imagePosition.clear();
							try
							{
								thread.start();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

							synchronized (thread)
							{
								thread.notify();
							}

							clearOrChoice = true;
							if (clearOrChoice)
							{
								for (int index = 0; index < listViewAdapter
										.getIsSelected().size(); index++)
								{
									listViewAdapter.getIsSelected().put(index,
											false);
								}
								clearOrChoice = false;
							}
						}
						delete = false;

					}
				}).show();
	}

	@Override
	protected void onRestart()
	{

		super.onRestart();

		// Clears both flags so thumbnails show only the lock state reloaded from the database.
		lock = false;
		unlock = false;//after back again, get false for the locked value to show again
		videoLockFile.clear();
		
		SQLiteDatabase db = sqlHelper.getReadableDatabase();

		if (!sqlHelper.tabIsExist("lockvideo"))
		{
			// 创建一个名为lockvideo的只有一列file类型为varchar的表
			db.execSQL("CREATE TABLE lockvideo (file VARCHAR)");
		}
		else
		{
			Cursor cursor = db.rawQuery("select * from lockvideo", null);

			while (cursor.moveToNext())
			{
				// cursor.getString(0)取出第一列的file数据，即VARCHAR数据
				String tv = cursor.getString(0);
				videoLockFile.add(new File(tv));
			}
			cursor.close();

		}
		try
		{
			// A Thread can be started only once; every later start throws
			// IllegalThreadStateException, which is caught here, so after the first call only the
			// notify below triggers a new pass.
			thread.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		synchronized (thread)
		{
			thread.notify();
		}
		listViewAdapter.notifyDataSetChanged();

		clearOrChoice = true;
		if (clearOrChoice)
		{
			for (int index = 0; index < listViewAdapter.getIsSelected().size(); index++)
			{
				listViewAdapter.getIsSelected().put(index, false);
				imagePosition.clear();
			}
			clearOrChoice = false;
		}
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();

		finish();
	}
	@Override
	protected void onPause()
	{

		super.onPause();

		// Leaving this screen for good ends the app; lock state survives only in the database.
		// Opening a video only pauses it, and onRestart reloads the list on return.
		if (isFinishing())
		{
			System.exit(0);
		}
	}
	/*
	 * On the first resume the refresh thread is started and woken up to
	 * reload the video list.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// outOf is true only from onCreate to the first resume, so this block runs once.
		if (outOf)
		{
			try
			{
				thread.start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			synchronized (thread)
			{
				thread.notify();
			}
			listViewAdapter.notifyDataSetChanged();
			outOf = false;
		}
	}
}
