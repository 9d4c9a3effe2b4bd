/*
 * Reads and writes friend blog post rows in the imbloglist table through the query, insert, update
 * and delete helpers inherited from BaseDAO, and callers share one instance obtained from
 * getInstance. Reads pass each cursor row through initBlog, which copies every column into an
 * ImBlogEntity. insert, update and replaceImBlog build the same ContentValues from an entity,
 * storing publish_type and publish_status as decimal strings. Rows are addressed either by the
 * numeric id column or by the blogid string, and replaceImBlog tries an update by id and inserts
 * when no row matches.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.icbc.im.datastruct.ImBlogEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于访问imbloglist表中的数据的类
 */
public class ImBlogListDAO extends BaseDAO {
	/**
	 * Created when the class loads, so getInstance normally returns this object without
	 * constructing another.
	 */
	private static ImBlogListDAO imBlogListDAO = new ImBlogListDAO();

	public static ImBlogListDAO getInstance() {
		if (imBlogListDAO == null)
			imBlogListDAO = new ImBlogListDAO();
		return imBlogListDAO;
	}

	// 从imbloglist中读取好友博文列表内容，按时间降序排列，从beginIndex开始最多取count条
	public List<ImBlogEntity> getImBlogList(int beginIndex,int count) {
		List<ImBlogEntity> imBlogList = new ArrayList<ImBlogEntity>();
		Cursor cursor = null;
		try {
			// Fetches every row, newest first by the time column; paging is done by moving the
			// cursor, so all rows are read on each call.
			cursor = super.query("imbloglist", null, null, null, null, null,"time desc");
			// cursor返回的内容直接写到ImBlogEntity中
			if(cursor != null){
				// A count of zero or less, or an empty table, leaves the list empty.
				if(count > 0){
					if(cursor.getCount() > 0){
						if(cursor.getCount() >= beginIndex){
							// The row at beginIndex is added directly, then the loop adds at most
							// count - 1 more and stops when moveToNext runs out; for example, with
							// 12 rows, beginIndex 10 and count 5 the result holds rows 10 and 11.
							cursor.moveToPosition(beginIndex);
							imBlogList.add(initBlog(cursor));
							for(int i = 0;i < count - 1;i++){
								if(!cursor.moveToNext()){
									break;
								}
								ImBlogEntity imBlogEntity = initBlog(cursor);
								if(imBlogEntity != null){
									imBlogList.add(imBlogEntity);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards the rows collected so far and returns an empty list, not null.
			imBlogList = new ArrayList<ImBlogEntity>();
		} finally {
			// Closed in finally so the cursor is released on both the normal path and the
			// exception path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return imBlogList;
	}

	/**
	 * Description: 查询指定博文ID的博文
	 * 
	 * @param blogid 博文ID
	 * @return List<ImBlogEntity>
	 */
	public List<ImBlogEntity> getImBlogListByBlogId(String blogid) {
		List<ImBlogEntity> imBlogList = new ArrayList<ImBlogEntity>();
		String whereclause = "blogid=?";
		// String.valueOf turns a null blogid into the text "null", so a null argument matches only
		// a row whose blogid is literally that text.
		String[] whereargs = new String[] { String.valueOf(blogid) };
		try {
			Cursor cursor = super.query("imbloglist", null, whereclause,
					whereargs, null, null, null);
			try {
				// cursor返回的内容直接写到ImBlogEntity中
				while (cursor != null && cursor.moveToNext()) {
					ImBlogEntity imBlogEntity = initBlog(cursor); 
					imBlogList.add(imBlogEntity);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			imBlogList = new ArrayList<ImBlogEntity>();
		}
		return imBlogList;
	}

	/**
	 * Description: 往imbloglist表中插入一行数据
	 * 
	 * @param initBlog 要插入的数据对应的一个对象
	 * @return long 插入结果
	 */
	public long insert(ImBlogEntity initBlog) {
		ContentValues value = new ContentValues();
		value.put("blogid", initBlog.getBlogId());
		value.put("userid", initBlog.getUserId());
		value.put("time", initBlog.getTime());
		value.put("content", initBlog.getContent());
		value.put("piclink", initBlog.getPicLink());
		value.put("linkmsg", initBlog.getLinkMsg());
		value.put("actlink", initBlog.getActLink());
		value.put("sharesource", initBlog.getShareSource());
		value.put("praisenum", initBlog.getPraiseNum());
		// Both publish fields are written as decimal strings; initBlog reads them back with
		// getInt.
		value.put("publish_type", Integer.toString(initBlog.getPublishType())); 
		value.put("publish_status", Integer.toString(initBlog.getPublishStatus()));
		return super.insert("imbloglist", null, value);
	}

	/**
	 * Description: 按id更新imbloglist表中的一行数据
	 * 
	 * @param initBlog 要更新的数据对应的一个对象
	 * @return long 更新结果
	 */
	public long update(ImBlogEntity initBlog) {
		ContentValues values = new ContentValues();
		values.put("blogid", initBlog.getBlogId());
		values.put("userid", initBlog.getUserId());
		values.put("time", initBlog.getTime());
		values.put("content", initBlog.getContent());
		values.put("piclink", initBlog.getPicLink());
		values.put("linkmsg", initBlog.getLinkMsg());
		values.put("actlink", initBlog.getActLink());
		values.put("sharesource", initBlog.getShareSource());
		values.put("praisenum", initBlog.getPraiseNum());
		values.put("publish_type", Integer.toString(initBlog.getPublishType())); 
		values.put("publish_status", Integer.toString(initBlog.getPublishStatus()));
		// Rows are matched on the numeric id column, not on blogid, so the entity must carry the
		// id that initBlog read; every other column, blogid included, is overwritten.
		return super.update("imbloglist", values, "id=?",new String[] { Integer.toString(initBlog.getId()) });
	}
	
	/**
	 * 更新赞的数目
	 * @param blogid
	 * @param praisenum
	 * @return
	 */
	public long updatePraise(String blogid,int praisenum){
		ContentValues values = new ContentValues();
		values.put("praisenum", praisenum);
		// Only praisenum changes, and every row sharing this blogid is updated.
		return super.update("imbloglist", values, "blogid=?", new String[]{blogid});
	}

	/**
	 * Description: 从imbloglist表中删除一行数据
	 * 
	 * @param id 要删除的数据的id
	 * @return long 删除结果
	 */
	public long deleteImBlogList(int id) {
		// The int id is concatenated straight into the where clause; its text can hold only digits
		// and a minus sign.
		return super.delete("imbloglist", "id=" + Integer.valueOf(id).toString(), null);
	}

	/**
	 * Description: 从imbloglist表中删除指定blogid的数据
	 * 
	 * @param bolgid 要删除的数据的blogid
	 * @return long 删除结果
	 */
	public long deleteImBlogListByBlogId(String bolgid) {
		return super.delete("imbloglist", "blogid=?", new String[] { String.valueOf(bolgid) });
	}

	/**
	 * 根据userid删除博文好友列表的数据
	 * @param userid
	 * @return
	 */
	public long deleteImBlogListByUserId(String userid){
		return super.delete("imbloglist", "userid=?", new String[] { String.valueOf(userid) });
	}
	/**
	 * Description: 初始化Blog中的信息
	 * 
	 * @param cursor
	 * @return ImBlogEntity
	 */
	public ImBlogEntity initBlog(Cursor cursor) {
		ImBlogEntity initBlog = null;
		// A null cursor yields null instead of an entity, which is why the loop in getImBlogList
		// checks the result before adding it.
		if (cursor != null) {
			initBlog = new ImBlogEntity();
			// 根据从cursor中获得的数据内容,写到ImBlogEntity对象的相应属性中,以便在商务逻辑或界面中显示
			initBlog.setId(cursor.getInt(cursor.getColumnIndex("id")));
			initBlog.setBlogId(cursor.getString(cursor.getColumnIndex("blogid")));
			initBlog.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
			initBlog.setTime(cursor.getString(cursor.getColumnIndex("time")));
			initBlog.setContent(cursor.getString(cursor.getColumnIndex("content")));
			initBlog.setPicLink(cursor.getString(cursor.getColumnIndex("piclink")));
			initBlog.setLinkMsg(cursor.getString(cursor.getColumnIndex("linkmsg")));
			initBlog.setActLink(cursor.getString(cursor.getColumnIndex("actlink")));
			initBlog.setShareSource(cursor.getString(cursor.getColumnIndex("sharesource")));
			initBlog.setPraiseNum(cursor.getInt(cursor.getColumnIndex("praisenum")));
			initBlog.setPublishStatus(cursor.getInt(cursor.getColumnIndex("publish_status")));
			initBlog.setPublishType(cursor.getInt(cursor.getColumnIndex("publish_type")));
		}
		return initBlog;
	}

	/**
	 * Description: 替换数据库表中的一条数据，按id更新不到时插入
	 * 
	 * @param initBlog 要替换的数据对应的对象
	 */
	public void replaceImBlog(ImBlogEntity initBlog) {
		ContentValues value = new ContentValues();
		value.put("blogid", initBlog.getBlogId());
		value.put("userid", initBlog.getUserId());
		value.put("time", initBlog.getTime());
		value.put("content", initBlog.getContent());
		value.put("piclink", initBlog.getPicLink());
		value.put("linkmsg", initBlog.getLinkMsg());
		value.put("actlink", initBlog.getActLink());
		value.put("sharesource", initBlog.getShareSource());
		value.put("praisenum", initBlog.getPraiseNum());
		value.put("publish_type", Integer.toString(initBlog.getPublishType())); 
		value.put("publish_status", Integer.toString(initBlog.getPublishStatus()));
		try {
			// Update by id comes first; a result of 0 means no row had that id, so the same values
			// are inserted, and those values carry no id column.
			long rec = super.update("imbloglist", value, "id=?",new String[] { Integer.toString(initBlog.getId()) });
			if (rec == 0) { 
				super.insert("imbloglist", null, value);
			}
		} catch (Exception e) {
			// Failures are only printed, and the caller gets no result to check.
			e.printStackTrace();
		}
	}

	/**
	 * 判断imbloglist表中是否存在指定blogId的博文
	 * @param blogId
	 * @return
	 */
	public boolean queryIsBlogExist(String blogId) {
		boolean exist = false;
		// Reads every row and compares blogid in Java, stopping at the first match; null or empty
		// stored blogids never match, so a null or empty blogId argument always gives false.
		Cursor cursor = super.query("imbloglist", null, null, null, null, null,null);
		while (cursor != null && cursor.moveToNext()) {
			String mBlogId = cursor.getString(cursor.getColumnIndex("blogid"));
			if (!TextUtils.isEmpty(mBlogId) && mBlogId.equals(blogId)) {
				exist = true;
				break;
			}
		}
		// Closed after the loop, including after an early break.
		if (cursor != null) {
			cursor.close();
		}
		return exist;
	}
	
}
