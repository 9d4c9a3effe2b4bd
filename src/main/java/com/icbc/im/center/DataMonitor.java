/*
 * Keeps one process-wide list of weakly held DataListener objects and fans data-change events out
 * to them on the main thread. Callers register a listener, and notifyDataListener then delivers a
 * DATA_TYPE_ code, an ACT_TYPE_ code and an optional payload to each live listener through a
 * main-Looper Handler. A garbage-collected listener drops out without unregistering, because
 * notifyDataListener prunes cleared references as it walks the list. clear asks each live listener
 * to release itself and then empties the list.
 */
package com.icbc.im.center;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * 数据监视中心 用于准实时刷新界面 非消息推送；只适用 同一进程内的数据、界面更新
 */
public class DataMonitor {

    private static DataMonitor mInstance;
    /**
     * Bound to the main Looper, so onUpdateData runs on the main thread whatever thread calls
     * notifyDataListener.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
   //注册的数据监听器
    private Vector<WeakReference<DataListener>> mDataListeners = new Vector<WeakReference<DataListener>>();

    private DataMonitor() {
    }
    
	public static DataMonitor getInstance() {
		if (mInstance == null) {
			synchronized (DataMonitor.class) {
				if (mInstance == null) {
					mInstance = new DataMonitor();
				}
			}
		}
		return mInstance;
	}
	

    /**
     * 初始化数据监听器
     */
    public void registerDataListener(DataListener dl) {
        if (mDataListeners == null) {
            mDataListeners = new Vector<WeakReference<DataListener>>();
        }
        // 去除重复监听器
        for (int i = 0; i < mDataListeners.size(); i++) {
            // Entries whose referent was collected are skipped here, not removed. Duplicates are
            // decided by equals, so a listener equal to a live one already held is not added
            // again.
            WeakReference<DataListener> wr = mDataListeners.elementAt(i);
            DataListener dl_temp = wr.get();
            if (null == dl_temp)
                continue;
            if (dl_temp.equals(dl)) {
                return;
            }
        }
        // Only a weak reference is stored, so the caller must keep its own strong reference to the
        // listener or it may silently stop receiving events.
        WeakReference<DataListener> wr = new WeakReference<DataListener>(dl);
        mDataListeners.addElement(wr);
    }
    
    /**
     * 删除刷新监听器
     * 
     * @param dl
     */
    public void unregisterListener(DataListener dl) {
        if (dl == null) {
            return;
        }
        if (mDataListeners == null) {
            return;
        }
        if (mDataListeners.size() == 0) {
            return;
        }
        // Removes only the first equal live entry. Cleared entries met on the way are left for
        // notifyDataListener to prune.
        for (int i = 0; i < mDataListeners.size(); i++) {
            WeakReference<DataListener> wr = mDataListeners.elementAt(i);
            DataListener dl_temp = wr.get();
            if (dl_temp == null)
                continue;
            if (dl_temp.equals(dl)) {
                mDataListeners.removeElementAt(i);
                return;
            }
        }
    }
    
    /**
     * 通知DataListener数据更新
     * 
     * @param datatype
     *            数据类型
     * @param actType
     *            行为类型
     * @param data
     *            附带数据
     */
    public void notifyDataListener(final int datatype, final int actType, final Object data) {
        // The index advances only after a live entry is handled. When a cleared entry is removed,
        // the next element shifts into slot i and is examined without incrementing. Example: with
        // [A, cleared, B], at i=1 the cleared one is removed and B, now at 1, is posted next.
        for (int i = 0; i < mDataListeners.size();) {
            WeakReference<DataListener> wr = mDataListeners.elementAt(i);
            final DataListener dl_temp = wr.get();
            // 如果该DataListener已销毁，则删除之，并且不继续递增下标值
            if (dl_temp == null) {
                mDataListeners.removeElementAt(i);
                continue;
            }
            try {
                // The callback is queued rather than run inline, so this method returns before
                // listeners see the event. Until it runs, the Runnable holds a strong reference to
                // the listener, and every listener receives the same data object.
                mHandler.post(new Runnable() {
                    public void run() {
                        dl_temp.onUpdateData(datatype, actType, data);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            ++i;
        }
    }
    
    /**
     * 清理
     */
    public void clear() {
        if (mDataListeners == null) {
            return;
        }
        if (mDataListeners.size() < 0) {
            return;
        }
        // Unlike notifyDataListener, onReleaseListener is called synchronously on the calling
        // thread, before the list is emptied.
        for (WeakReference<DataListener> item : mDataListeners) {
            DataListener dl = item.get();
            if (dl != null) {
                dl.onReleaseListener();
            }
        }
        mDataListeners.clear();
    }

    /**
     * 监视事件类型值定义 以 DATA_TYPE_ 为起始，为 int 类型，正数值
     */
    /** 网络状态改变 **/
    public final static int DATA_TYPE_NETWORK = 1;
    /** 版本更新 **/
    public final static int DATA_TYPE_UPDATA_VERSION = DATA_TYPE_NETWORK + 1;
    /** 用户启动登陆 **/
    public final static int DATA_TYPE_LAUNCH = DATA_TYPE_UPDATA_VERSION + 1;
    /** 我的名片数据 **/
    public final static int DATA_TYPE_CARD = DATA_TYPE_LAUNCH + 3;
    public final static int DATE_TYPE_CARD_UPDATA_PORTRAIT = DATA_TYPE_CARD + 1;
    /** 消息动画更新 **/
    public final static int DATA_TYPE_CHAT_UPDATA_ANIMATION_MSG = DATE_TYPE_CARD_UPDATA_PORTRAIT + 1;

	/**
	 * The emoticon events use fixed values 32 to 41, and the list-order change below is 25. None
	 * of these collide with the chained values 1 to 8 or 48 to 55.
	 */
	public static final int DATA_TYPE_EMOTICON_PACKAGE_AUTHENTICATE = 32;
	public static final int DATA_TYPE_EMOTICON_PACKAGE_GETFILEINFO = 33;

	public static final int DATA_TYPE_EMOTICON_PACKAGE_START_DOWNLOAD = 34;
	public static final int DATA_TYPE_EMOTICON_PACKAGE_UPDATE_PROGRESS = 35;
	public static final int DATA_TYPE_EMOTICON_PACKAGE_PAUSE_DOWNLOAD = 36;
	public static final int DATA_TYPE_EMOTICON_PACKAGE_DOWNLOAD_OK = 37;
	public static final int DATA_TYPE_EMOTICON_PACKAGE_DOWNLOAD_CONNECT = 38;
	public static final int DATA_TYPE_EMOTICON_PACKAGE_DOWNLOAD_DISCONNECT = 39;
	public static final int DATA_TYPE_EMOTICON_PACKAGE_DOWNLOAD_DISABLE = 40;
	
	public static final int DATA_TYPE_EMOTICON_PACKAGE_INSTALL = 41;
	/**我的表情列表排序变化**/
	public static final int DATA_TYPE_MY_EMOTICON_LIST_ORDER_CHANGE = 25;
	
	

	/**换肤数据 **/
	public static final int DATA_TYPE_CHANGE_SKIN = DATE_TYPE_CARD_UPDATA_PORTRAIT + 41;
	/**发现数据 **/
	public static final int DATA_TYPE_DISCOVER = DATA_TYPE_CHANGE_SKIN + 1;
    /**常用联系人会话列表**/
    public static final int DATA_TYPE_SESSIONLIST = DATA_TYPE_CHANGE_SKIN + 2;
	/** 名片好友数据 **/
	public static final int DATA_TYPE_CARD_FRIEND = DATA_TYPE_SESSIONLIST + 1;
	/** 手机通讯录数据 **/
	public static final int DATA_TYPE_MOBILE_CONTACT = DATA_TYPE_CARD_FRIEND + 1;
	
    /**
     * Counting from CHANGE_SKIN = 7 + 41 = 48: DISCOVER is 49, SESSIONLIST 50, CARD_FRIEND 51,
     * MOBILE_CONTACT 52 and this one 53. IMAGE_RELOADED below is 55 and MY_TAG is 54.
     */
    public static final int DATA_TYPE_BUDDY_RECOMMAND = DATA_TYPE_MOBILE_CONTACT + 1;
    /** 图片重新载入 **/
	public static final int DATA_TYPE_IMAGE_RELOADED = DATA_TYPE_BUDDY_RECOMMAND + 2;
	
    public static final int DATA_TYPE_MY_TAG = DATA_TYPE_BUDDY_RECOMMAND + 1;

    /**
     * 业务行为类型
     * */
    public static final int ACT_TYPE_OPERATION_ADD = (2 << 19);// 1048576
    /**
     * Action codes start at 2<<19 = 1048576 and count up by one, far above every data type value,
     * so the two code ranges never overlap.
     */
    public static final int ACT_TYPE_OPERATION_UPDATE = (2 << 19) + 1; // 1048577
    public static final int ACT_TYPE_OPERATION_DELETE = (2 << 19) + 2; // 1048578
    public static final int ACT_TYPE_OPERATION_SUCCEED = (2 << 19) + 3; // 1048579
    public static final int ACT_TYPE_OPERATION_FAILED = (2 << 19) + 4;  // 1048580

}
