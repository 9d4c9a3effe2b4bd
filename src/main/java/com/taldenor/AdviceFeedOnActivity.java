/*
 * Runs a feedback screen where the user picks a category, types at least five characters, may give
 * a mobile number and may attach up to four images, then submits it all to a server. Launch extras
 * set the theme (ColorMode "1" picks the dark layout and skips every other extra), the header and
 * button colors, the default phone number and the server address, and they are read before the
 * layout is chosen. Selected images live in the shared list Bimp.tempSelectBitmap, which the grid
 * adapter, the camera and album results and the upload all read, and which the close controls, the
 * back key and a successful submit clear. Submitting runs _upload on a worker thread, which
 * reports back through the main-thread handler. A success stores the current time in the private
 * file "committime", and IsCanCommit refuses a new submission until 60 seconds after that time.
 */
package com.taldenor;

import com.icbc.im.pojo.HttpRespEntity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvolin.photo.activity.AlbumActivity;
import com.zalvolin.photo.activity.GalleryActivity;
import com.zalvolin.photo.activity.ImageFile;
import com.zalvolin.photo.util.Bimp;
import com.zalvolin.photo.util.FileUtils;
import com.zalvolin.photo.util.ImageItem;
import com.zalvolin.photo.util.PublicWay;
import com.zalvolin.photo.util.Res;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 吐槽建议页面
 * 
 */

public class AdviceFeedOnActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout ll_adviceType;
	private LinearLayout ll_adviceType2;
	private LinearLayout ll_popup;
	private LinearLayout feedback_background;
	private LinearLayout mfeedback_background;
	private View mCurrentView;
	private EditText msgContentText;
	private AdCleanableEditText phoneText;
	private LinearLayout restrictInfo;
	/* 打X取消键 */
	private LinearLayout mCloseWindowArea;
	private TextView mBottom_title_GS;
	private TextView mBottom_title;

	private PopupWindow pop = null;
	/**
	 * Full-screen waiting overlay built in initViews; showIndicator shows it and hideIndicator or
	 * the 15-second timer dismisses it.
	 */
	private PopupWindow mPopupWindow;
	private Button mSubmitButton;

	/**
	 * Both border drawables are built once in initAdviceType at the width of one category button
	 * and are shared by all category buttons; the red one marks the selected category in the light
	 * theme.
	 */
	private Drawable borderdrawableGray;
	private Drawable borderdrawableRed;
	private String mAppFlag = "";
	private String mHeadingBackgroundColor = "";
	private String mHeadingTitleColor = "";
	private String mSubmitButtonBackgroundColor = "";
	private String mSubmitButtonTitleColor = "";
	private String mDefaultMobile = "";
	/* 客户端软件版本号*/
	private String mClientVersion = "";
	private String mOSType = "";
	private String mMobilePhoneBrand = "";
	private String mMobilePhoneModel = "";
	
	private String msgTitle = "";
	private String msgContent = "";
	
	/**
	 * "1" selects the dark theme; any other value, or null when the extra is absent, selects the
	 * light one.
	 */
	private String ColorMode = "";
	/* 远程服务器地址 */
	private String mServerFullUrl = "https://feedback-server.example";
	
	private String mServerUrl = "";
	private String mServerPort = "";
	
	/**
	 * Created with the activity on the main thread, so the runnables posted by showMessageOK,
	 * showMessageFailed and the force-close timer run on the UI thread.
	 */
	private Handler handler = new Handler();
	private Timer mForceCloseTimer;
	/**
	 * Set in onCreate; showMessage and the delayed callbacks skip their work while it is null or
	 * the activity is finishing.
	 */
	public AdviceFeedOnActivity thisActivity;
	public static Bitmap bimap;
	private TextView mCloseWindow;
	private TextView mHeadColumn;
	private RelativeLayout mHeadColumnRelativeLayout;
	private RelativeLayout rl_advicePanel;
	/**
	 * Read in onCreate before findViews, because initAdviceType divides this width among the
	 * category buttons.
	 */
	private float screenWith;
	private float sceendHeight;
	private NewAsyncTaskServices asyncTask;
	
	private GridView noScrollgridview;
	private GridAdapter adapter;
	
	/**
	 * Request code for the camera; the album and gallery screens use 100, and onActivityResult
	 * tells them apart by this value.
	 */
	private static final int TAKE_PICTURE = 0x000001;
	
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before the layout is chosen: GetIsBlack reads ColorMode, which initParas sets
		// from the intent.
		initParas();

		Res.init(this);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
		
		PublicWay.activityList.add(this);
		
		if (GetIsBlack()) {
			setContentView(R.layout.activity_advice_feedback_black);
		} else {
			setContentView(R.layout.activity_advice_feedon_mobile);
		}
		super.onCreate(savedInstanceState);
		
		this.thisActivity = this;
		// Screen size has to be known before findViews, since initAdviceType sizes the border
		// bitmaps from screenWith.
		screenWith = getScreenWidth();
		sceendHeight = getScreenHeight();
		findViews();
	
		// Runs after findViews because it styles the views found there and uses borderdrawableRed
		// built by initAdviceType.
		initViews();
		
		Init();
	}
	
	public void photo() {
		// With no output location given, the camera app returns only a small bitmap in the "data"
		// extra, which onActivityResult reads.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	public void Init() {

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setHorizontalSpacing(1);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The cell just past the last image is the add tile, so a tap there opens the
				// camera/album choice; any lower position is an existing image.
				if (position == Bimp.tempSelectBitmap.size()) {
					showDialog();
				} else {
					Intent intent = new Intent(AdviceFeedOnActivity.this,
							GalleryActivity.class);
					// Request code 100 makes onActivityResult rebuild the grid on return, so
					// removals made in the gallery appear.
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivityForResult(intent, 100);
				}
			}
		});

	}
	
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		/**
		 * One cell per image plus the add tile, capped at four: 0 images give 1 cell, 3 give 4,
		 * and 4 give 4 with no add tile.
		 */
		public int getCount() {
			if (Bimp.tempSelectBitmap.size() == 4) {
				return 4;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// This position holds the add tile, which shows the placeholder icon instead of an
			// image.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 4) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created on the thread that builds the adapter, which is the main thread here, so
		 * notifyDataSetChanged on the activity's adapter field runs on the UI thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * A short worker thread raises Bimp.max by one unless it already equals the number of
		 * selected images, then posts message 1 in both cases so the grid refreshes.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					if (Bimp.max == Bimp.tempSelectBitmap.size()) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					} else {
						Bimp.max += 1;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}).start();
		}
	}
	
	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}
	
	// 拼接上传地址
	private String getpostURL() {
		return ICBCEncryptUtil.encryUrl((new StringBuilder(String.valueOf(mServerFullUrl))
				.append("/IMServiceServer/servlet/MessageBoardServlet?")
				.append(GetStr("TransChannel=", mAppFlag)))
				.append(GetStr("&MsgTitle=", msgTitle))
				.append(GetStr("&Content=", msgContentText.getText().toString()))
				.append(GetStr("&Mobile=", phoneText.getRealValue()))
				.append(GetStr("&ClientVersion=",mClientVersion))
				.append(GetStr("&OSType=", mOSType))
				.append(GetStr("&MobilePhoneBrand=", mMobilePhoneBrand))
				.append(GetStr("&MobilePhoneModel=", mMobilePhoneModel)).toString());
	}
	
  //上传消息接口
	private void _upload() 
	{		
		// Runs on the worker thread started from onClick, so all UI feedback goes through
		// showMessageOK or showMessageFailed, which post to the main handler.
		String url = getpostURL();
		try
		{
			// When the connection cannot be set up, IsSuccess is false and the failure message is
			// shown without sending anything.
			MultipartUtility mUploadUtility = new MultipartUtility(url);
			if(mUploadUtility.IsSuccess)
			{
				// Every selected image is compressed first, in list order, so index i in bitArray
				// matches index i in Bimp.tempSelectBitmap below.
				ArrayList<Bitmap> bitArray = new ArrayList<Bitmap>();
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++){
					ImageItem _item = Bimp.tempSelectBitmap.get(i);
					bitArray.add(_item.CompressImage(_item.getBitmap()));
				}
				
				for (int i = 0; i < bitArray.size(); i++) {
					Bitmap tBitmap = bitArray.get(i);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					tBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);//这里100表示不压缩图像
					byte[] b = stream.toByteArray();
					InputStream mInputStream = new ByteArrayInputStream(b);
					 try{
						 String mFileName = Bimp.tempSelectBitmap.get(i).getImagePath();
						 // Camera shots carry no path, so they get a random UUID name with the
						 // dashes removed plus ".jpg"; a path such as "a/b/IMG_01.JPG" becomes
						 // "img_01.jpg".
						 if (null == mFileName || mFileName.equals("")) {
							 mFileName = new StringBuilder(UUID.randomUUID().toString())
								.append(".jpg").toString().replaceAll("-", "");
						 }else {
							 if (mFileName.contains("/")) 
								 mFileName = mFileName.substring(mFileName.lastIndexOf("/") + 1).toLowerCase();
						}
						// An IOException here is only logged, and the loop goes on with the next
						// image.
						mUploadUtility.addFilePart(mFileName, mFileName, mInputStream);
					 }catch (IOException e){
						 e.printStackTrace();
					 }
				}
				
				// The server reply must be JSON with a "PUBLIC" object holding an integer
				// "RETCODE"; 0 means success, while any other code, a missing key or unparsable
				// text shows the failure message.
				String response = mUploadUtility.finish();
				try
				{
					JSONObject retJson = new JSONObject(response); 
					JSONObject jsonObj = retJson.getJSONObject("PUBLIC"); 
					int RETCODE = jsonObj.getInt("RETCODE"); 
					if(RETCODE == 0){
						this.showMessageOK();
					}else {
						this.showMessageFailed();
					}
				}catch (JSONException e) 
				{
					this.showMessageFailed();
				}				
			}else 
			{
				this.showMessageFailed();
			}			
		}catch (IOException e) {
			this.showMessageFailed();
		}		
	}	
	/**
	 * MODE_PRIVATE replaces any earlier content, so the file only ever holds the latest value;
	 * errors are only logged.
	 */
	public void writeFileData(String fileName,String message){
		   try {
		      FileOutputStream fout = openFileOutput(fileName,MODE_PRIVATE);
		      byte[] bytes = message.getBytes();
		      fout.write(bytes);
		      fout.close();
		   } catch(Exception e){
		      e.printStackTrace();
		   }
		}
	/**
	 * Reads the whole file in one read sized by available(), decodes it as UTF-8, and returns ""
	 * if the file is missing or any other error occurs.
	 */
	public String readFileData(String fileName) {
		String res = "";
		try{
			this.isFinishing();
		      FileInputStream fin = openFileInput(fileName);
		      int length = fin.available();                 
		      byte [] buffer = new byte[length];
		      fin.read(buffer);       
		      res = EncodingUtils.getString(buffer, "UTF-8");
		      fin.close();
		      
		   } catch(Exception e){
		      e.printStackTrace();
		   }
		return res;
	}
	
	/**
	 * Allows a submit once 60 seconds or more have passed since the stored time. If the file is
	 * missing or not a number, parseLong throws and the default of 60 allows it. Example: a submit
	 * 30 seconds ago gives 30, which is below 60, so it returns false.
	 */
	private Boolean IsCanCommit(){
		Boolean mResult = false;
		long mResult_Temp = 60;
		try{
			Date beginDate = new Date(Long.parseLong(readFileData("committime")));
			Date endDate= new Date();
			long mtempSeconds = (endDate.getTime()-beginDate.getTime())/1000;
			mResult_Temp = mtempSeconds;
		}catch(Exception e){
			
		}
		
		mResult = mResult_Temp >= 60 ? true : false;
		
		return mResult;
	}

		private Boolean GetIsBlack(){
			Boolean mResult = false;
			// A null ColorMode, meaning no extra was sent, counts as the light theme.
			if (ColorMode != null && ColorMode.equals("1")){
				mResult = true;
			}
			
			return mResult;
		}
		
		private void initParas() {
			try {
				Intent preIntent = getIntent();
				ColorMode = preIntent.getStringExtra("ColorMode");
				
				// In the dark theme none of these extras are read, so the fields keep their ""
				// defaults and mServerFullUrl keeps its default.
				if (GetIsBlack() == false){
					mAppFlag = preIntent.getStringExtra("appFlag");
					// getStringExtra returns null for absent extras, which is why later code
					// checks these fields for null as well as "".
					mHeadingBackgroundColor = preIntent
							.getStringExtra("headingBackgroundColor");
					mHeadingTitleColor = preIntent
							.getStringExtra("headingTitleColor");
					mSubmitButtonBackgroundColor = preIntent
							.getStringExtra("submitButtonBackgroundColor");
					mSubmitButtonTitleColor = preIntent
							.getStringExtra("submitButtonTitleColor");
					mDefaultMobile = preIntent.getStringExtra("defaultMobile");
					mClientVersion = preIntent
							.getStringExtra("clientVersion");
					
					mOSType = preIntent.getStringExtra("OSType");
					mMobilePhoneBrand = preIntent.getStringExtra("mobilePhoneBrand");
					mMobilePhoneModel = preIntent.getStringExtra("mobilePhoneModel");
					mServerUrl = preIntent.getStringExtra("serverUrl");
					mServerPort = preIntent.getStringExtra("serverPort");
					// Host and port are used together only when both are non-empty, giving
					// "host:port"; otherwise the server_url property is used if present, else the
					// default stays.
					if (mServerUrl != null && mServerUrl.equals("") == false && mServerPort != null && mServerPort.equals("") == false){
						mServerFullUrl = (new StringBuilder(String.valueOf(mServerUrl))).append(":")
								.append(mServerPort).toString();
					} else if (com.icbc.utils.FileUtils.getPropertyValueByKey("server_url") != null) {
						// 配置了 server_url（本机联调）时发往该地址
						mServerFullUrl = com.icbc.utils.FileUtils.getPropertyValueByKey("server_url");
					}
				}
			} catch (Exception e) {
			}
		}
		protected void findViews() {
			// initAdviceType runs first because it also looks up the text and phone fields used by
			// the rest of the screen.
			initAdviceType();
			mCurrentView = findViewById(R.layout.activity_advice_feedon);		
			mHeadColumn = (TextView) findViewById(R.id.textView1);
			mSubmitButton = (Button) findViewById(R.id.commitInfoBtn);
			mHeadColumnRelativeLayout = (RelativeLayout) findViewById(R.id.rl_title);
			mfeedback_background = (LinearLayout) findViewById(R.id.feedback_background);
			mCloseWindow = (TextView)findViewById(R.id.closeWindow);
			mCloseWindowArea = (LinearLayout)findViewById(R.id.closeWindowArea);
			mBottom_title_GS = (TextView) findViewById(R.id.bottom_title);
			mBottom_title = (TextView) findViewById(R.id.bottom_title1);
			restrictInfo = (LinearLayout) findViewById(R.id.restrictInfo);
		}
		
		@SuppressWarnings("deprecation")
		private void initAdviceType() {
			ll_adviceType = (LinearLayout) findViewById(R.id.ll_adviceType);
			msgContentText = (EditText)findViewById(R.id.tv_advice_content);
			phoneText = (AdCleanableEditText)findViewById(R.id.phonenum);
			
			float leftGap = dip2px(15f);// 第一个左边距
			float rightGap = dip2px(15f);// 第一个右边距
			float middleGap = 0;// 中间两个的边距
			
			// Adds 8dp for each child of the first row; with four children that is 4 × 8dp.
			for (int i = 0; i < ll_adviceType.getChildCount(); i++) {
				if (i != ll_adviceType.getChildCount())
					middleGap += dip2px(8f);
			}
			// 每个button的宽度
			float everyButtonWidth = (screenWith - leftGap - rightGap - middleGap)
					/ (float) (ll_adviceType.getChildCount());
			// Example at 1080px width and density 3: 15dp and 8dp round to 45px and 24px, so four
			// children give (1080 − 45 − 45 − 96) / 4 = 223.5px, truncated to 223 for the border
			// bitmaps, which are 90px (30dp) high.
			if (GetIsBlack()){
				borderdrawableGray = getResources().getDrawable(
						R.drawable.textview_border_forblack);
				borderdrawableRed = new BitmapDrawable(addBorder2View((int) everyButtonWidth,
						(int) dip2px(30f), Color.parseColor("#c7000b")));
			}else{
				borderdrawableGray = new BitmapDrawable(addBorder2View((int) everyButtonWidth,
						(int) dip2px(30f), Color.parseColor("#cdcdcd")));
				
				borderdrawableRed = new BitmapDrawable(addBorderRedView((int) everyButtonWidth,
						(int) dip2px(30f), Color.parseColor("#c7000b")));
			}
			// Each category button, in both rows, starts with the gray border and sends its clicks
			// to onClick.
			for (int i = 0; i < ll_adviceType.getChildCount(); i++) {
				View child = ll_adviceType.getChildAt(i);
				child.setOnClickListener(this);
				child.setBackgroundDrawable(borderdrawableGray);
			}
			
			ll_adviceType2 = (LinearLayout) findViewById(R.id.ll_adviceType2);
			for (int i = 0; i < ll_adviceType2.getChildCount(); i++) {
				View child = ll_adviceType2.getChildAt(i);
				child.setOnClickListener(this);
				// Only the second row's buttons are forced to the computed width.
				child.getLayoutParams().width = (int) everyButtonWidth;
				child.setBackgroundDrawable(borderdrawableGray);
			}
			rl_advicePanel = (RelativeLayout) findViewById(R.id.commitPanel);
			// Every child of the commit panel, the submit button included, reports to onClick.
			for (int i = 0; i < rl_advicePanel.getChildCount(); i++) {
				View child = rl_advicePanel.getChildAt(i);
				child.setOnClickListener(this);
			}
			
			RelativeLayout.LayoutParams ll_adviceType2_params = (RelativeLayout.LayoutParams) ll_adviceType2
					.getLayoutParams();
			// Shifts the second row right by 15dp plus half a button width, so its buttons sit
			// between those of the first row.
			ll_adviceType2_params.setMargins((int) (dip2px(15f) + everyButtonWidth
					/ 2f), (int) dip2px(8f), 0, 0);

		}
		
		/**
		 * Draws a white bitmap of the given size with a 1dp rectangle outline in the given color;
		 * RGB_565 has no alpha, so the fill is opaque.
		 */
		public Bitmap addBorder2View(int Width, int Height,int colorValue) {
	        //准备一个空白的bitmap
	        Bitmap bit = Bitmap.createBitmap((int)Width, (int)Height, Bitmap.Config.RGB_565);
	        //创建一个画布
	        final Canvas canvas = new Canvas(bit);
	        //填充颜色
	        canvas.drawColor(Color.WHITE);
	         	         
	        //画矩形边框
	        Paint mLinePain = new Paint();
	        mLinePain.setStrokeWidth(dip2px(1f));//设置线的宽度
	        mLinePain.setAntiAlias(true);        
	        mLinePain.setColor(colorValue);
	        mLinePain.setStyle(Paint.Style.STROKE);
	        canvas.drawRect(0,0,Width , Height, mLinePain);
	         
	        return bit;
	    }
		
		/**
		 * Same as addBorder2View but with a 3dp outline, used for the selected category in the
		 * light theme.
		 */
		public Bitmap addBorderRedView(int Width, int Height,int colorValue) {
	        //准备一个空白的bitmap
	        Bitmap bit = Bitmap.createBitmap((int)Width, (int)Height, Bitmap.Config.RGB_565);
	        //创建一个画布
	        final Canvas canvas = new Canvas(bit);
	        //填充颜色
	        canvas.drawColor(Color.WHITE);
	         	         
	        //画矩形边框
	        Paint mLinePain = new Paint();
	        mLinePain.setStrokeWidth(dip2px(3f));//设置线的宽度
	        mLinePain.setAntiAlias(true);        
	        mLinePain.setColor(colorValue);
	        mLinePain.setStyle(Paint.Style.STROKE);
	        canvas.drawRect(0,0,Width , Height, mLinePain);       
	         
	        return bit;
	    }
		protected void initViews() {
			// The "吐槽界面" category starts selected, and msgTitle matches it so a submit without a
			// category click still carries a title.
			msgTitle = "吐槽界面";
			TextView tv = (TextView) findViewById(R.id.child_tucao);
			if (GetIsBlack()){
				tv.setTextColor(Color.parseColor("#080810"));
				tv.setBackgroundColor(Color.parseColor("#bebebe"));
				changeOtherBackground(tv);
			}else{
				tv.setBackgroundDrawable(borderdrawableRed);
				
				tv.setTextColor(Color.parseColor("#c7000b"));
				changeOtherBackground(tv);
			}
			
			View view  = LayoutInflater.from(this).inflate(R.layout.waiting_advice, null);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //竖屏 
			// Created but not shown here; the last argument false makes it non-focusable.
			mPopupWindow = new PopupWindow(view,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT,false);		
			
			// Color.parseColor throws IllegalArgumentException on a malformed string; the inner
			// tries let the remaining colors apply when one is bad.
			try{
				if (mHeadingBackgroundColor  != null && mHeadingBackgroundColor.equals("") == false){
					try{
						mHeadColumnRelativeLayout.setBackgroundColor(Color.parseColor(mHeadingBackgroundColor));
					}catch (Exception e) {
						
					}
				}
				
				if (mHeadingTitleColor  != null && mHeadingTitleColor.equals("") == false){
					try{
						mHeadColumn.setTextColor(Color.parseColor(mHeadingTitleColor));
						mCloseWindow.setTextColor(Color.parseColor(mHeadingTitleColor));
					}catch (Exception e) {
						
					}
				}
				
				if (mSubmitButtonBackgroundColor  != null && mSubmitButtonBackgroundColor.equals("") == false){
					try{
						mSubmitButton.setBackgroundColor(Color.parseColor(mSubmitButtonBackgroundColor));
					}catch (Exception e) {
						
					}
				}
				
				// This one has no inner try, so a bad value here is only caught by the outer
				// catch.
				if (mSubmitButtonTitleColor  != null && mSubmitButtonTitleColor.equals("") == false){
					mSubmitButton.setTextColor(Color.parseColor(mSubmitButtonTitleColor));
				}
			}catch (Exception e) {
			}
			
			
			if (mDefaultMobile  != null && mDefaultMobile.equals("") == false){
				try{
					// The first alternative accepts 1 followed by any two digits, so any 11-digit
					// string starting with 1 matches; only then is the number prefilled.
					Pattern p = Pattern.compile("^((1[0-9][0-9])|(1[0-9][^4,\\D])|(18[0,5-9]))\\d{8}$");
					Matcher m = p.matcher(mDefaultMobile);
					Boolean isMatch = m.matches();
					if (isMatch){
						phoneText.setText(mDefaultMobile);
						// The prefilled value is entered with showRealValue(false); getRealValue
						// is what the checks and the URL read later.
						phoneText.showRealValue(false);
					}
				}catch(Exception e){
					
				}
			}
			

			final EditText editText = (EditText) findViewById(R.id.tv_advice_content);
			editText.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// Shows how many of 120 characters remain: 30 typed characters show 90. Input is
				// not limited here.
				public void afterTextChanged(Editable s) {
					TextView mItem = (TextView) findViewById(R.id.tv_advice_letter_count);
					mItem.setText(String.format(
							"您还可以输入%s个字",
							Long.toString(120 - editText.getText().length())));
				}
			});

			mCloseWindow.setOnClickListener(this);
			mCloseWindowArea.setOnClickListener(this);
			restrictInfo.setOnClickListener(this);
			mfeedback_background.setOnClickListener(this);
			
			String mCurrentYear = new StringBuilder(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))).toString();
			// The footer text is set only for appFlag "6".
			if (mAppFlag != null && mAppFlag.equals("6")) {
				if (mAppFlag.equals("6") == true){
					mBottom_title.setTextColor(Color.parseColor("#666666"));
					mBottom_title.setText((new StringBuilder("Copyright@2014-"))
							.append(mCurrentYear).append(" Example Corp.All Rights Reserved.").toString());
				}else{
					mBottom_title.setText((new StringBuilder("Copyright@2011-"))
							.append(mCurrentYear).append(" Example Corp.All Rights Reserved.").toString());
				}
					
			}

			// Only the light theme changes the close control: for flags "7" and "6" it becomes a
			// visible "返回" label with a back icon on its left.
			if (mAppFlag != null) {
				try {
					if (GetIsBlack() == false){
						if (mAppFlag.equals("7")) {
							mCloseWindow.setText("返回");
							//所需要的图片
							Drawable  drawable  =  getResources().getDrawable(R.drawable.white_back_gll);
							//调整图片的大小
							drawable.setBounds(0,  0,  drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
							mCloseWindow.setVisibility(View.VISIBLE);
							//将图片放到TextView的左侧
							mCloseWindow.setCompoundDrawables(drawable,  null,  null, null);
						}else if (mAppFlag.equals("6")) {
							mCloseWindow.setText("返回");
							mCloseWindow.setTextColor(Color.parseColor("#FFFFFF"));
							//所需要的图片
							Drawable  drawable  =  getResources().getDrawable(R.drawable.ic_back_new);
							//调整图片的大小
							drawable.setBounds(0,  0,  drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
							mCloseWindow.setVisibility(View.VISIBLE);
							//将图片放到TextView的左侧
							mCloseWindow.setCompoundDrawables(drawable,  null,  null, null);
						}
					}					
				} catch (Exception e) {

				}
			}
		}
		
		private void showDialog() {
			String[] choiceArray = {"拍照", "从相册选择"};
	        Dialog senldialog = new AlertDialog.Builder(this).setTitle("选择图片")
	                .setItems(choiceArray, new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialoginterface, int i) {
	                    	// Index 0 is the camera and index 1 the album, in the order of
	                    	// choiceArray.
	                    	switch(i) {
	                        case 0:
	                            // 处理拍照
	                        	photo();
	                            break;
	                        case 1:
	                            // 处理相册选择
	                        	
	                            Intent intent = new Intent(AdviceFeedOnActivity.this,
	                            		AlbumActivity.class);
	                			// setClass replaces the target given in the constructor, so
	                			// ImageFile is the activity that starts.
	                			intent.setClass(AdviceFeedOnActivity.this,ImageFile.class);
	                			if (GetIsBlack()){
	                				intent.putExtra("ColorMode", "1");
	                			}
	                			// Called before starting the album screen, with the application
	                			// context.
	                			AlbumActivity.InitForCount(getApplicationContext());
	                			startActivityForResult(intent, 100);
	                			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
	                            break;
	                        default:
	                            break;
	                        }
	                    }
	                }).create();
	        senldialog.setCanceledOnTouchOutside(true); // 点击对话框外部时关闭
	        senldialog.show();
	    }
		
		/** 获取屏幕宽度 */
		public int getScreenWidth() {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			return dm.widthPixels;
		}

		/** 获取屏幕高度 */
		public int getScreenHeight() {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			return dm.heightPixels;
		}

		/**
		 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
		 */
		public static int dip2px(Context context, float dipValue) {
			float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 2.75 is
			// 41.25 + 0.5 = 41.75, which gives 41.
			return (int) (dipValue * scale + 0.5f);
		}

		/**
		 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
		 */
		public float dip2px(float dp) {
			return dip2px(this, dp);
		}
		
		// 验证手机号码是否正确
		public boolean isMobileNO(String mobiles) {
			// The number is optional: when the field's real value is empty the result is true.
			// Otherwise the argument must match the pattern from initViews. A null real value
			// throws inside the try, and the result stays false.
			String mPhoneNum = phoneText.getRealValue();
			phoneText.getHint().toString();
			Boolean mResult = false;
			try{
				if (mPhoneNum.equals("")){
					mResult = true;
				}
				else if (mobiles != null && mobiles.equals("") == false){
					Pattern p = Pattern.compile("^((1[0-9][0-9])|(1[0-9][^4,\\D])|(18[0,5-9]))\\d{8}$");
					Matcher m = p.matcher(mobiles);
					Boolean isMatch = m.matches();
					mResult = isMatch;
				}else{
					mResult = false;
				}
			}catch (Exception e) {
				
			}		
			
			return mResult;
		}
		
		/**
		 * Returns "0" when the text is acceptable, or else the message to show. Text equal to the
		 * hint counts as empty, and at least five characters are needed, so "abcd" gets the "再写点"
		 * message.
		 */
		public String isContentNull(){
			String mResult = "亲，给些建议吧";
			try{
				String mContent = msgContentText.getText().toString();
				String mContentHint = msgContentText.getHint().toString();
				//至少输入5个字，包含5			
				if (mContent.equals(mContentHint) == false && mContent.equals("") == false){
					if (mContent.length() >= 5){
						mResult = "0";
					}else{
						mResult = "亲，再写点，凑够5个字吧";
					}
				}else{
					mResult = "亲，给些建议吧";
				}
			}catch(Exception e){
				
			}		
			
			return mResult;
		}
		
		/**
		 * Joins the name and value when the value is non-empty; for a null or empty value only the
		 * name is returned, e.g. ("&OSType=", null) gives "&OSType=".
		 */
		private String GetStr(String mParaName, String mParaValue) {
			String mResult = "";
			try {
				if (mParaValue != null && !mParaValue.equals(""))
					mResult = (new StringBuilder(String.valueOf(mParaName)))
							.append(mParaValue).toString();
				else
					mResult = ((String) (mParaName));
			} catch (Exception e) {
				return mResult;
			}
			return mResult;
		}

		public void onClick(View v) {
			// The LinearLayout check comes first; these ids are the close area, the size-limit
			// info and the background, which hides the soft keyboard.
			if (v instanceof LinearLayout) {
				LinearLayout ll = (LinearLayout) v;
				int id = ll.getId();
				if (mCloseWindowArea.getId() == id) {
					Bimp.tempSelectBitmap.clear();
					finish();
					
				}else if (restrictInfo.getId() == id) {
					showMessage("图片个数限制在4张（含）以内，图片总大小限制在2M（含）以内。");
				}
				else if (mfeedback_background.getId() == id) {
					try{
						InputMethodManager mKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						mKeyBoard.hideSoftInputFromWindow(v.getWindowToken(), 0);						
					}catch(Exception e){
						
					}
				}
			} else if (v instanceof TextView) {
				// Button extends TextView, so the submit button also arrives here, next to the
				// category buttons and the close label.
				TextView tv = (TextView) v;
				if (tv.getText() != null && tv.getId() == mCloseWindow.getId()){
					Bimp.tempSelectBitmap.clear();
					finish();
				}else{
					// Every TextView except submit is styled as the selected category, and
					// changeOtherBackground resets all the others.
					if (mSubmitButton.getId() != tv.getId()){
						if (GetIsBlack()){
							tv.setTextColor(Color.parseColor("#080810"));
							tv.setBackgroundColor(Color.parseColor("#bebebe"));
							changeOtherBackground(tv);
						}else{
							tv.setBackgroundDrawable(borderdrawableRed);
							
							tv.setTextColor(Color.parseColor("#c7000b"));
							changeOtherBackground(tv);
						}
					}			
					
					// The title is taken from the clicked button's text; a text matching none of
					// these leaves msgTitle unchanged.
					if ("吐槽界面".equals(tv.getText())) {
						msgTitle = "吐槽界面";
					} else if ("吐槽功能".equals(tv.getText())) {
						msgTitle = "吐槽功能";
					} else if ("随便说说".equals(tv.getText())) {
						msgTitle = "随便说说";
					} else if ("闪退".equals(tv.getText())) {
						msgTitle = "闪退";
					} else if ("可以更换".equals(tv.getText())) {
						msgTitle = "可以更换";
					} else if ("加载速度".equals(tv.getText())) {
						msgTitle = "加载速度";
					} else if (mSubmitButton.getId() == tv.getId()) {
						String mPhoneNum = phoneText.getRealValue();
						// Checks run in this order: content, phone number, then the 60-second
						// limit, and the first failure shows its own message.
						if (isContentNull().equals("0")) {
							if (isMobileNO(mPhoneNum)) {
								
								if (IsCanCommit()){
									// The request built here sends no fields of its own; all data
									// rides in the URL from getpostURL. The success callback
									// stores the submit time, clears the images and closes the
									// screen.
									if (Bimp.tempSelectBitmap.size() == 1000){
										HashMap<String, String> params = new HashMap<String, String>();
										HttpReqEntity req = new HttpReqEntity();
										req.setReqParams(params);
										String mUrl = getpostURL();
										req.setUrl(mUrl);
										req.setTransactionType(TransactionService.TransactionType.Normal);
										showIndicator();		
										
										doAsync(req, null, new AsyncSuccessCallBack()
										{
											public void onCallBack(HttpRespEntity result) 
											{
												hideIndicator();
												showMessage("感谢支持");
												try{
													String mContentInfo =  Long.toString(System.currentTimeMillis());
												
													writeFileData("committime",mContentInfo);
													
													Bimp.tempSelectBitmap.clear();
													finish();
													
												}catch(Exception e){
													
												}
												
											}
										}, new AsyncFailedCallBack(){
												public void onCallBack(HttpRespEntity result) 
												{
													hideIndicator();
													showMessage("网络环境较差，请稍后再试");
												}
											}
										);
									}else{
										// The usual path: the overlay is shown and _upload runs on
										// a new thread, ending in showMessageOK or
										// showMessageFailed.
										showIndicator();
										new Thread(uploadRunnable).start();
									}									
								}else{
									showMessage("亲，提交过于频繁，请稍后再试");
								}									
							}
							else {
								showMessage("亲，手机号输入有误");
							}
						} else {
							showMessage(isContentNull());
						}
					}
				}
			}
		}
		/**
		 * Wraps _upload so it can run on a plain Thread, away from the UI thread.
		 */
		private Runnable uploadRunnable = new Runnable(){
	        @Override
	        public void run() {
	            _upload();//上传
	        }
	    };
		/**
		 * Shows a centered short toast, only while thisActivity is set and not finishing.
		 */
		public void showMessage(String msg) {
			if (thisActivity != null
					&& !AdviceFeedOnActivity.this.thisActivity.isFinishing()) {
				Toast mToast = Toast.makeText(thisActivity, msg,
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		}
		
		/**
		 * 友好提示
		 */
		public void showMessageOK() {
			// Posted to the main handler because it is called from the upload thread. It clears
			// the images, stores the time read by IsCanCommit, hides the overlay and closes the
			// screen.
			handler.postDelayed(new Runnable() {
				public void run() {
					try {
						Bimp.tempSelectBitmap.clear();
						String mContentInfo =  Long.toString(System.currentTimeMillis());
					
						writeFileData("committime",mContentInfo);
						
						AdviceFeedOnActivity.this.hideIndicator();
						AdviceFeedOnActivity.this.showMessage("感谢支持");
						finish();
					} catch (Exception e) {
					}
				}
			}, 1);
		}
		
		/**
		 * 友好提示
		 */
		public void showMessageFailed() {
			// Posted to the main handler for the same reason; it does nothing if the activity is
			// already finishing.
			handler.postDelayed(new Runnable() {
				public void run() {
					if (thisActivity == null
							|| AdviceFeedOnActivity.this.thisActivity.isFinishing()) {
						return;
					}
					AdviceFeedOnActivity.this.hideIndicator();
					AdviceFeedOnActivity.this.showMessage("网络环境较差，请稍后再试");
				}
			}, 1);
		}
		
		/**
		 * 显示进度条
		 */
		public void showIndicator() {
			try {
				// Failures to show the overlay are only logged, and the force-close timer is still
				// started.
				mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
					
			// 启动强制关闭
			if (mForceCloseTimer != null) {
				mForceCloseTimer.cancel();
				mForceCloseTimer = null;
			}
			
			mForceCloseTimer = new Timer();
			// After 15000 ms the timer thread posts hideIndicator to the main handler, so the
			// overlay cannot stay up longer than that when no result arrives.
			mForceCloseTimer.schedule(new TimerTask() {
				public void run() {
					if (thisActivity == null
							|| thisActivity.isFinishing()) {
						return;
					}

					handler.postDelayed(new Runnable() {
						public void run() {
							if (thisActivity == null
									|| thisActivity.isFinishing()) {
								return;
							}
							hideIndicator();
						}
					}, 1);
				}
			}, 15000);
		}
		
		/**
		 * 隐藏进度条
		 */
		public void hideIndicator() {
			// 关闭未执行的强制关闭
			if (mForceCloseTimer != null) {
				mForceCloseTimer.cancel();
				mForceCloseTimer = null;
			}
			
			if (this.mPopupWindow != null) {
		    	try {
					mPopupWindow.dismiss();
				}catch (Exception e) {
				    e.printStackTrace();
				}
		    }
		}
		
		private void changeOtherBackground(TextView child){
			// Every other child of both category rows is reset to the gray border, with gray text
			// in the dark theme and dark text in the light one. Both rows must hold only
			// TextViews, or the cast throws.
			if (GetIsBlack()){
				for (int i = 0; i < ll_adviceType.getChildCount(); i++) {
					TextView otherChild = (TextView) ll_adviceType.getChildAt(i);
					if (otherChild != child){
						otherChild.setTextColor(Color.parseColor("#bebebe"));
						otherChild.setBackgroundDrawable(borderdrawableGray);
					}
				}
				
				//ll_adviceType2
				for (int i = 0; i < ll_adviceType2.getChildCount(); i++) {
					TextView otherChild = (TextView) ll_adviceType2.getChildAt(i);
					if (otherChild != child){
						otherChild.setTextColor(Color.parseColor("#bebebe"));
						otherChild.setBackgroundDrawable(borderdrawableGray);
					}
				}
			}else{
				for (int i = 0; i < ll_adviceType.getChildCount(); i++) {
					TextView otherChild = (TextView) ll_adviceType.getChildAt(i);
					if (otherChild != child){
						otherChild.setTextColor(Color.parseColor("#333333"));
						otherChild.setBackgroundDrawable(borderdrawableGray);
					}
				}
				
				//ll_adviceType2
				for (int i = 0; i < ll_adviceType2.getChildCount(); i++) {
					TextView otherChild = (TextView) ll_adviceType2.getChildAt(i);
					if (otherChild != child){
						otherChild.setTextColor(Color.parseColor("#333333"));
						otherChild.setBackgroundDrawable(borderdrawableGray);
					}
				}
			}
		}
		

		/**
		 * 异步任务 请求数据
		 * 
		 * @param Params
		 *            请求对象
		 * @param preCall
		 *            异步执行前操作接口
		 * @param successCallBack
		 *            回调操作
		 */
		public void doAsync(HttpReqEntity Params,
				AsyncPreCall preCall,
				AsyncSuccessCallBack successCallBack, AsyncFailedCallBack failedCallBack) {
			// The task is kept in a field; preCall may be null, as it is from onClick.
			asyncTask = new NewAsyncTaskServices(this, Params, preCall, successCallBack,
					failedCallBack);
			// executeOnExecutor only exists from API 11, so older systems fall back to execute.
			if (Build.VERSION.SDK_INT > 10) {
				asyncTask.executeOnExecutor(NewAsyncTaskServices.FULL_TASK_EXECUTOR, null);
			} else {
				asyncTask.execute((Object[]) null);
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			switch (requestCode) {
			case TAKE_PICTURE:
				// A camera result is kept only while fewer than four images are selected and the
				// capture was not cancelled.
				if (Bimp.tempSelectBitmap.size() < 4  && resultCode == RESULT_OK) {  
					String fileName = String.valueOf(System.currentTimeMillis());
					 Bitmap bm = (Bitmap) data.getExtras().get("data");
					 // The thumbnail is saved under the current time in milliseconds; the
					 // ImageItem gets no path, so _upload later names it with a UUID.
					 FileUtils.saveBitmap(bm, fileName);
					 
					 ImageItem takePhoto = new ImageItem();
					 takePhoto.setBitmap(bm);
					 Bimp.tempSelectBitmap.add(takePhoto);
					 
					 // A new adapter is built and set so the grid shows the new list at once.
					 adapter = new GridAdapter(this);
					 adapter.update();
					 noScrollgridview.setAdapter(adapter);
				}
				break;
				case 100:
					// Returning from the album or gallery may have changed Bimp.tempSelectBitmap,
					// so the grid is rebuilt the same way.
					adapter = new GridAdapter(this);
					adapter.update();
					noScrollgridview.setAdapter(adapter);
					break;
			}
		}
		
		

		/*
		 * 返回键：清空已选图片并关闭相关页面
		 */		
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			try {
				// Back clears the selection and finishes every non-null entry in
				// PublicWay.activityList, this activity among them since onCreate added it.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Bimp.tempSelectBitmap.clear();
					for (int i = 0;i < PublicWay.activityList.size(); i++) {
						if (null != PublicWay.activityList.get(i)) {
							PublicWay.activityList.get(i).finish();
						}
					}

				}
			} catch (Exception e) {

			}

			// For back, the || short-circuits, so true is returned and super.onKeyDown is not
			// called; other keys get the default handling.
			return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
		}
}
