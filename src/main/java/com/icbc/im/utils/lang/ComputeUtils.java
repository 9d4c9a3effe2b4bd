/*
 * Packs dates as ints, yyyyMMdd through formateData and MMdd through formateMonthDay, so plain int
 * comparison orders them. The age methods compare a birth date with the current Time this way to
 * count whole years. The constellation methods map a month and day to one of twelve slots, either
 * as a name from the "constellation" string array or as its 1-based number. voiceTimeFormat
 * renders a count of seconds as minutes and seconds.
 */
package com.icbc.im.utils.lang;

import android.text.format.Time;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;

public class ComputeUtils {
	public static int formateData(int year,int month,int date){
		// Month and day each take two decimal digits, so year Y, month 5, day 7 gives Y*10000 +
		// 507.
		return year*10000+month*100+date;
	}
	public static int formateMonthDay(int month,int date){
		return month*100+date;
	}
	
	public static String computeAge(String date) {
		int temp = 0;
		// A string that fails CommonUtils.isNumber leaves temp at 0, which splits into all zeros
		// and yields null.
		if (CommonUtils.isNumber(date)) {
			temp = Integer.parseInt(date);
		}
		// temp / 10000 is the year, temp / 100 - year*100 is the month and temp % 100 is the day,
		// so Y*10000 + 507 gives Y, 5 and 7.
		return computeStarSignAndAge(temp / 10000, temp / 100 - (temp / 10000)
				* 100, temp % 100);
	}
	
	public static String returnConstellation(String ymd) {
		int temp = 0;
		if (CommonUtils.isNumber(ymd)) {
			temp = Integer.parseInt(ymd);
		}
		return computeConstellation(temp / 100 - (temp / 10000)
				* 100, temp % 100);
	}
	

	public static int JudgeAge(int year,int month,int day){
		int ageTemp=0;
		// No birth date (all zeros) and a date later than today both give an age of 0.
		if(year==0 && month==0 &&day ==0)
			return ageTemp;
		Time time = new Time();
		time.setToNow();
		// Time.month counts from 0, hence the + 1.
		int current_ymd=formateData(time.year, time.month + 1, time.monthDay);
		int user_ymd = formateData(year, month, day);
		if(current_ymd<user_ymd){
			return ageTemp;
		}else{
			int current_md=formateMonthDay(time.month + 1, time.monthDay);
			int user_md = formateMonthDay(month, day);
			ageTemp= (time.year - year);
			// Subtract a year while this year's birthday is still ahead; for example, today's MMdd
			// of 315 against a birth MMdd of 507 gives 315 < 507.
			if (current_md < user_md)
				ageTemp -= 1;
			return ageTemp;
		}
	}
	public static String computeStarSignAndAge(int year,int month,int day) {
		
		int ageTemp=-1;
		String age = null;	
		// Same steps as JudgeAge but the result is text: null for all zeros, "Unborn" for a future
		// date, otherwise something like "25 years old".
		if(year==0 && month==0 &&day ==0)
			return age;
		Time time = new Time();
		time.setToNow();
		int current_ymd=formateData(time.year, time.month + 1, time.monthDay);
		int user_ymd = formateData(year, month, day);
		if(current_ymd<user_ymd){
			return "Unborn";
		}else{
			int current_md=formateMonthDay(time.month + 1, time.monthDay);
			int user_md = formateMonthDay(month, day);
			ageTemp= (time.year - year);
			if (current_md < user_md)
				ageTemp -= 1;
			age = ageTemp + " years old"; // 显示用户年龄
			return age;
		}
	}

	public static String computeConstellation(int month,int day) {
		// The array is found by name through MResource.getIdByName and needs at least 12 entries,
		// since indexes 0 to 11 are read.
		String[] StarSigns = IMApp
				.getInstance()
				.getApplicationContext()
				.getResources()
				.getStringArray(
						MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "constellation"));
		
		String userStarSign = "";
		// Slot 0 starts at month 3 day 21 and the slots advance one per month, wrapping from 11 to
		// 0, so month 3 day 20 gives StarSigns[11] and day 21 gives StarSigns[0]; any other month
		// gives "".
		switch (month) {
		case 1:
			if (day < 20)
				userStarSign = StarSigns[9];
			else
				userStarSign = StarSigns[10];
			break;
		case 2:
			if (day < 19)
				userStarSign = StarSigns[10];
			else
				userStarSign = StarSigns[11];
			break;
		case 3:
			if (day < 21)
				userStarSign = StarSigns[11];
			else
				userStarSign = StarSigns[0];
			break;
		case 4:
			if (day < 20)
				userStarSign = StarSigns[0];
			else
				userStarSign = StarSigns[1];
			break;
		case 5:
			if (day < 21)
				userStarSign = StarSigns[1];
			else
				userStarSign = StarSigns[2];
			break;
		case 6:
			if (day < 22)
				userStarSign = StarSigns[2];
			else
				userStarSign = StarSigns[3];
			break;
		case 7:
			if (day < 23)
				userStarSign = StarSigns[3];
			else
				userStarSign = StarSigns[4];
			break;
		case 8:
			if (day < 23)
				userStarSign = StarSigns[4];
			else
				userStarSign = StarSigns[5];
			break;
		case 9:
			if (day < 23)
				userStarSign = StarSigns[5];
			else
				userStarSign = StarSigns[6];
			break;
		case 10:
			if (day < 24)
				userStarSign = StarSigns[6];
			else
				userStarSign = StarSigns[7];
			break;
		case 11:
			if (day < 22)
				userStarSign = StarSigns[7];
			else
				userStarSign = StarSigns[8];
			break;
		case 12:
			if (day < 22)
				userStarSign = StarSigns[8];
			else
				userStarSign = StarSigns[9];
			break;
		}
		return userStarSign;
	}
	
	public static String computeConstellationIndex(int month,int day) {
		// Uses the same cutoffs as computeConstellation but returns the slot plus one as text, so
		// month 1 day 19 gives "10", which matches StarSigns[9] there.
		String[] StarSigns = {
				"1",
				"2",
				"3",
				"4",
				"5",
				"6",
				"7",
				"8",
				"9",
				"10",
				"11",
				"12"
		};
		
		String userStarSign = "";
		switch (month) {
		case 1:
			if (day < 20)
				userStarSign = StarSigns[9];
			else
				userStarSign = StarSigns[10];
			break;
		case 2:
			if (day < 19)
				userStarSign = StarSigns[10];
			else
				userStarSign = StarSigns[11];
			break;
		case 3:
			if (day < 21)
				userStarSign = StarSigns[11];
			else
				userStarSign = StarSigns[0];
			break;
		case 4:
			if (day < 20)
				userStarSign = StarSigns[0];
			else
				userStarSign = StarSigns[1];
			break;
		case 5:
			if (day < 21)
				userStarSign = StarSigns[1];
			else
				userStarSign = StarSigns[2];
			break;
		case 6:
			if (day < 22)
				userStarSign = StarSigns[2];
			else
				userStarSign = StarSigns[3];
			break;
		case 7:
			if (day < 23)
				userStarSign = StarSigns[3];
			else
				userStarSign = StarSigns[4];
			break;
		case 8:
			if (day < 23)
				userStarSign = StarSigns[4];
			else
				userStarSign = StarSigns[5];
			break;
		case 9:
			if (day < 23)
				userStarSign = StarSigns[5];
			else
				userStarSign = StarSigns[6];
			break;
		case 10:
			if (day < 24)
				userStarSign = StarSigns[6];
			else
				userStarSign = StarSigns[7];
			break;
		case 11:
			if (day < 22)
				userStarSign = StarSigns[7];
			else
				userStarSign = StarSigns[8];
			break;
		case 12:
			if (day < 22)
				userStarSign = StarSigns[8];
			else
				userStarSign = StarSigns[9];
			break;
		}
		return userStarSign;
	}
	 public static String voiceTimeFormat(int time) {
		  
	        String minuteNumber = "";
	        // 60 or more splits into minutes and seconds, so 75 gives "1′ 15″"; smaller values, 0
	        // and negatives included, give seconds only, such as "59″".
	        if (time > 59) {
	            int minute = 0;
	            int second = 0;
	            minute = time / 60;
	            second = time % 60;
	            minuteNumber = String.valueOf(minute) + "′ " + String.valueOf(second) + "″";
	        } else {
	            
	            minuteNumber = String.valueOf(time) + "″";
	        }
		return minuteNumber;
	  }
}
