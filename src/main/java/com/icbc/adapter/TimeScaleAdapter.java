/*
 * Lists time-limited products, filling each row with the product's promotion price, image and a
 * sale-time label. getView parses the product's start, end and server time strings. It moves the
 * server time forward by the milliseconds elapsed since startDownTime, then picks one of three
 * states: not begun, running or ended. For a running sale it starts a MyCount timer and stores it
 * as the time view's tag, so a later getView on the recycled row can cancel it. MyCount then
 * rewrites that label every second.
 */
package com.icbc.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.PhoneApplication;
import com.icbc.bean.Product2;
import com.icbc.emallmobile.R;
import com.icbc.utils.ReplaceImageUrlUtil;
import com.icbc.widget.scaleimageview.ScaleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TimeScaleAdapter extends BaseAdapter {
	/**
	 * Holds a copy of the caller's list, so later changes to the caller's list do not change the
	 * row count.
	 */
	private List<Product2> mActivities = new ArrayList<Product2>();
	private Context mContext;
	/**
	 * startTime, endTime and sysTime are overwritten on each getView call, so they only ever hold
	 * the values of the last row drawn.
	 */
	private long startTime;
	private long endTime;
	private long sysTime;
	/**
	 * The wall-clock millis at which the server time strings were valid; it stays 0 when the
	 * two-argument constructor is used.
	 */
	private long startDownTime; 
	private long stopDownTime;
	
	public TimeScaleAdapter(List<Product2> mActivities,Context mContext) {
		super();
		this.mActivities.addAll(mActivities);
		this.mContext=mContext;
	}
	
	public TimeScaleAdapter(List<Product2> mActivities,FragmentActivity activity,long startDownTime) {
		this(mActivities , activity);
		this.startDownTime=startDownTime;
	}

	@Override
	public int getCount() {
		return mActivities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Product2 at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// The row is inflated with no parent, so its root layout params are not taken from the
			// list.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.home_time_sale, null, false);
		
		}
		TextView tv_price=(TextView)convertView.findViewById(R.id.tv_price);
		ScaleImageView iv_icon=(ScaleImageView)convertView.findViewById(R.id.iv_icon);
		TextView tv_time=(TextView)convertView.findViewById(R.id.tv_time);
		// Price and time are filled on every call. A timer left on a recycled view is cancelled first.
		Object oldCount=tv_time.getTag();
		if(oldCount instanceof MyCount){
			((MyCount)oldCount).cancel();
			tv_time.setTag(null);
		}
		{
			tv_price.setText(mActivities.get(position).getPromotionPrice());
			// All three time strings must match this pattern. One that does not parse throws
			// ParseException, which is caught below and leaves the label with the text the
			// recycled view already had.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				this.startTime=sdf.parse(mActivities.get(position).getStartTime()).getTime();
				this.endTime=sdf.parse(mActivities.get(position).getEndTime()).getTime();
				this.sysTime=sdf.parse(mActivities.get(position).getSystemTime()).getTime();
				//获取系统当前时间
				stopDownTime=System.currentTimeMillis();
				// Example: a server time of 10:00:00 with 30 s elapsed since startDownTime gives
				// sysTime 10:00:30. With a start of 10:00:00 and an end of 11:00:00 the sale is
				// running, and the timer gets 3,570,000 ms.
				sysTime=sysTime+(stopDownTime-startDownTime);
				// A start time equal to sysTime counts as running; an end time equal to sysTime
				// counts as ended.
				if(startTime>sysTime){
					tv_time.setText(R.string.to_begin);
					
				}else if(startTime<=sysTime&&sysTime<endTime){
					long time = endTime-sysTime;
					MyCount count=new MyCount(time, 1000, tv_time);
					tv_time.setTag(count);
					count.start();
				}else{
					tv_time.setText(R.string.already_end);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		PhoneApplication.mImageLoader.displayImage(ReplaceImageUrlUtil.replaceURL(mActivities.get(position).getImgUrl()), iv_icon, PhoneApplication.mOptions);
		
		return convertView;
	}
	class MyCount extends CountDownTimer {
		private TextView tv_time;
		/**
		 * The absolute end in wall-clock millis, which onFinish compares with the current time to
		 * decide whether any time remains.
		 */
		private long endAt;
		public MyCount(long millisInFuture, long countDownInterval,TextView tv_time) {
			super(millisInFuture, countDownInterval);
			this.tv_time = tv_time;
			this.endAt = System.currentTimeMillis() + millisInFuture;
		}
		
		@Override
		public void onTick(long millisUntilFinished) {	
			// Example: 93,784,000 ms gives 93,784 s, which is 1 day, 2 hours, 3 minutes and 4
			// seconds, so the label shows 1天2小时. Under a day, 3,725 s shows as 01:02:05.
			long second = millisUntilFinished / 1000;
			String s;
			int secondInt =(int)Math.floor(second % 60); 
			if(secondInt<10){
				s="0"+secondInt;
			}else{
				s=secondInt+"";
			}		
			String m;
			int miniteInt =(int)Math.floor((second / 60) % 60);   
			if(miniteInt<10){
				m="0"+  miniteInt;
			}else{
				m= miniteInt+"";
			}		
			int dayInt =(int)Math.floor((second / 3600) / 24);   
			String h ;
			int houseInt =(int)(Math.floor(second / 3600)-dayInt*24);   
			
			if(houseInt<10){
				h="0"+  houseInt;
			}else{
				h= houseInt+"";
			}		
			// Above 99 days only the day count is shown and the hours are dropped.
			if(dayInt>99){
				tv_time.setText(dayInt+"天");
			}else if(dayInt>=1&&dayInt<=99){
				tv_time.setText(dayInt+"天"+houseInt+"小时");
			}else{
				// 00:00:00格式
				tv_time.setText( h + ":" + m + ":" + s);
			}
		}  
		
		@Override
		public void onFinish() {
			cancel();
			//获取系统当前时间
			stopDownTime=System.currentTimeMillis();
			// Uses this row's own end time, taken when the timer was made. If end is still
			// ahead, a new timer counts down the rest.
			if (stopDownTime<endAt) {
				MyCount count2 = new  MyCount(endAt-stopDownTime, 1000,tv_time);
				tv_time.setTag(count2);
				count2.start();
			} else {
				tv_time.setText(R.string.already_end);
			}
		
		}
	}
}
