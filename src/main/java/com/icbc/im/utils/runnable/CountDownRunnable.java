/*
 * Counts down once per second by reposting itself on a Handler and writes the remaining time into
 * a TextView. setTime must be called before the first post, because run stops at once while mTime
 * is 0. resetTime restores the start value without posting, so the caller must post again if the
 * chain has ended.
 */
package com.icbc.im.utils.runnable;

import android.os.Handler;
import android.widget.TextView;

import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.CommonUtils;

public class CountDownRunnable implements Runnable {
    private static final String TAG = CountDownRunnable.class.getSimpleName();
    private int mTime = 0; // 倒计时当前剩余时间，单位秒
    private int mTotalTime = 0;
    private boolean mOnlySecond = false; // 是否只有秒数
    private TextView mCountView = null;
    private Handler mHandler = null;

    public CountDownRunnable(TextView countView, Handler countHandler) {
        mCountView = countView;
        mHandler = countHandler;
    }

    public void setTime(int time) {
        mTime = time;
        mTotalTime = time;
        IMLog.i(TAG, "count time = " + String.valueOf(time));
    }

    public void resetTime() {
        mTime = mTotalTime;
    }

    public int getTime() {
        return mTime;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public void setTextView(TextView timeView) {
        mCountView = timeView;
    }

    public TextView getTextView() {
        return mCountView;
    }

    public void setOnlySecond(boolean onlySecond) {
        mOnlySecond = onlySecond;
    }

    @Override
    public void run() {
        // The chain ends when the view or the handler is null or the time is used up; setting the
        // view to null through setTextView ends it at the next tick.
        if (mCountView != null && mHandler != null && mTime > 0) {
            // The decrement comes first, so setTime(65) shows 01:04 on the first tick and 00:00 on
            // the last; the post after that finds mTime at 0 and stops.
            mTime--;
            int minute = mTime / 60;
            int second = mTime % 60;

            if (mOnlySecond) {
                mCountView.setText(CommonUtils.voiceTimeFormat(mTime));
            } else {
                // Minutes are padded to two digits only, so 6000 seconds or more shows three
                // digits, for example 100:00.
                mCountView.setText(((minute < 10) ? "0" + String.valueOf(minute) : String.valueOf(minute))
                        + ":" + ((second < 10) ? "0" + String.valueOf(second) : String.valueOf(second)));
            }

            mHandler.postDelayed(this, 1000);
        }
    }
}
