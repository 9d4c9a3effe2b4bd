/*
 * Saves chat items into the user's personal collection and removes them again. Each add method
 * copies any media into a folder under the SD base directory, fills a PersonalCollection record
 * whose constructor code marks the kind (1 text, 2 image, 3 voice, 7 link, 8 location) and inserts
 * it through PersonalCollectionDAO. Deletion reads the record back, removes the files it points to
 * by content type, then deletes the row. Add and delete outcomes go to one registered listener.
 * Helper lookups resolve a sender's name and thumbnail by session type, and a full-list scan
 * detects repeat saves by message id or URL.
 */
package com.icbc.im.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.icbc.im.application.IMApp;
import com.icbc.im.dao.GroupListAndMemberDAO;
import com.icbc.im.dao.PersonalCollectionDAO;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.PersonalCollection;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.DipPixUtil;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class PersonalCollectionManager 
{
	/**
	 * Callbacks for outcomes: the add methods fire after the DAO insert, and the delete methods
	 * fire from deteleCollection and deteleCollectionList.
	 */
	public interface PersonalCollectionListener
	{
		public void addCollectionOK();
		public void addCollectionFailed();
		public void deleteCollectionOK();
		public void deleteCollectionFailed();
	}
	public static final String COLLECTPATH =".collection/";
	public static final String IMAGEPATH =".image/";
	public static final String AUDIOPATH =".audio/";
	public static final String THUMB_EXT = "_thumb.jpg";
	public static final String HD_EXT = "_hd.jpg";
	public static final String AUDIO_EXT = ".amrr";
	/**
	 * Public, static and non-final, so it is shared by every instance; all copied media goes under
	 * path + IMAGEPATH or path + AUDIOPATH.
	 */
	public static String path = UserEnvCreator.ABS_SD_BASE_DIR +COLLECTPATH;
	/**
	 * Only read by deteleCollectionOperate as a non-null guard; with the empty-string value set
	 * here, its file cleanup runs.
	 */
	String fileName = ""; 

	private PersonalCollectionListener personalCollectionListener = null;
	/**
	 * One listener slot: registering replaces any listener set earlier.
	 */
	public void registePersonalCollectionListener(PersonalCollectionListener personalCollectionListener)
	{
		this.personalCollectionListener = personalCollectionListener;
	}
	/**
	 * The argument is ignored, so whichever listener is current gets cleared.
	 */
	public void unRegistePersonalCollectionListener(PersonalCollectionListener personalCollectionListener)
	{
		this.personalCollectionListener = null;
	}
	/**
	 * The session type from ContactManager picks the source: 1 is a user card, 2 a session group
	 * portrait at size 40, 3 a public account. Any other type, or a failed lookup, leaves
	 * UserCard.DEFAULT_PORTRAIT.
	 */
	public Bitmap getThumbPortrait(long userId)
	{
		Bitmap portratBitmap = UserCard.DEFAULT_PORTRAIT;
		int type = ContactManager.getSessionTypeByUserId(userId);
		if(type == 1)
		{
			UserCard user = IMApp.getInstance().getContactManager().findUserCardById(userId);
			if(user != null)
				portratBitmap = user.getThumbPortraitBitmap();
		} else if (type == 2)
		//群
		{
			SessionGroup sessionGroup = IMApp.getInstance().getSessionManager().findSessionGroupByGroupId(userId);

			if(sessionGroup != null)
				portratBitmap = sessionGroup.getGroupPortrait(40);
		} else if (type == 3)
		{
			PublicAccount account = IMApp.getInstance().getPublicThirdAcountManager().findPublicAccountById(userId);
			if(account != null)
				portratBitmap = account.getThumbPortraitBitmap();
		}
		
		return portratBitmap;
	}
	
	public String getDisplayName(long userId)
	{
		// Fallback is the id as text, e.g. userId 1024 gives "1024" when no name is found.
		String displayName = String.valueOf(userId);
		int type = ContactManager.getSessionTypeByUserId(userId);

		if(type == 1)
		{
			UserCard user = IMApp.getInstance().getContactManager().findUserCardById(userId);
			if(user != null)
				displayName = user.getNick_name();
		} else if (type == 2)
		//群
		{
			SessionGroup sessionGroup = IMApp.getInstance().getSessionManager().findSessionGroupByGroupId(userId);
			// A cached session group is tried first; the database group info is read only when it
			// is absent.
			if(sessionGroup != null)
				displayName = sessionGroup.getGroupInfo().getGroup_name();
			else
			{
				GroupInfo groupInfo = GroupListAndMemberDAO.getInstance().queryGroupInfo(userId);
				if(groupInfo!= null)
				{
					displayName = groupInfo.getGroup_name();
				}
			}
		} else if (type == 3)
		{
			PublicAccount account = IMApp.getInstance().getPublicThirdAcountManager().findPublicAccountById(userId);
			if(account != null)
				displayName = account.getPublic_account_user_name();
		}
		return displayName;
	}
	
	public ArrayList<PersonalCollection> searcherCollectionList(String collectionDescription)
	{
		return PersonalCollectionDAO.getInstance().searchPersonCollectionList(collectionDescription);
	}

	public ArrayList<PersonalCollection> queryCollectionList()
	{
		return PersonalCollectionDAO.getInstance().queryPersonCollectionList();
	}
	
	/**
	 * Source mapping shared by every add method: source 2 stores the id as a group id, sources 1
	 * and 3 store it as a user id, and any other value stores neither.
	 */
	public void addTextCollection( byte[] messageId,
			long formUserId,int collecntSource, String txt)
	{

		PersonalCollection collection = new PersonalCollection(1);
		collection.setSource_type(collecntSource);

		if(collecntSource == 2)
			collection.setSource_group_id(formUserId);
		else if(collecntSource == 1)
			collection.setSource_user_id(formUserId);
		else if(collecntSource == 3)
			collection.setSource_user_id(formUserId);
		collection.setCollection_content(txt);
		
		long newDate = System.currentTimeMillis();
		
		collection.setCollection_time(newDate);
		// A null messageId leaves the record without one, so isReatedCollection can only match it
		// by URL.
		if(messageId != null)
			collection.setMessageId(messageId);

		long rowID = PersonalCollectionDAO.getInstance().insert(collection);
		// The DAO insert returns -1 on failure; with no listener registered, the outcome is
		// dropped silently.
		if(rowID == -1)
		{
			if(personalCollectionListener != null)
				personalCollectionListener.addCollectionFailed();
		} else
		{
			if(personalCollectionListener != null)
				personalCollectionListener.addCollectionOK();
		}
	}

	/**
	 * Both files are copied before any record is built; if either copy fails, the method returns
	 * with no insert and no listener call.
	 */
	public void addImageCollection( byte[] messageId,
			long formUserId,int collecntSource,  String localThumbImage, String localHDimage)
	{

		FileUtils.prepareDir(path + IMAGEPATH);
		// The unary plus leaves the value as the current milliseconds, e.g. 1234 gives
		// ".image/1234_thumb.jpg" under path. Each name reads the clock separately, so the thumb
		// and HD numbers can differ.
		String newthumbImagePath = path + IMAGEPATH + String.valueOf(  + System.currentTimeMillis()) + THUMB_EXT;
		String newHDImagePath = path + IMAGEPATH + String.valueOf(System.currentTimeMillis()) + HD_EXT;
		
		if(copyFileStart(localThumbImage, newthumbImagePath))
		{
			if(copyFileStart(localHDimage, newHDImagePath))
			{
				
			} else
			{
				return;
			}
		} else
		{
			return;
		}
		
		PersonalCollection collection = new PersonalCollection(2);
		collection.setSource_type(collecntSource);
		if(collecntSource == 2)
			collection.setSource_group_id(formUserId);
		else if(collecntSource == 1)
			collection.setSource_user_id(formUserId);
		else if(collecntSource == 3)
			collection.setSource_user_id(formUserId);
		
		collection.setThumbPath(newthumbImagePath);
		collection.setImageHDPath(newHDImagePath);
		collection.setCollection_time(System.currentTimeMillis());
		// The content field keeps the original source path of the thumbnail, not the copy.
		collection.setCollection_content(localThumbImage);
		if(messageId != null)
			collection.setMessageId(messageId);
		long rowID = PersonalCollectionDAO.getInstance().insert(collection);
		if(rowID == -1)
		{
			if(personalCollectionListener != null)
				personalCollectionListener.addCollectionFailed();
		} else
		{
			if(personalCollectionListener != null)
				personalCollectionListener.addCollectionOK();
		}
	}
	/**
	 * Uses the same copy-then-insert order as the image case: the clip is copied into the audio
	 * folder with the AUDIO_EXT suffix, and a failed copy returns without a callback.
	 */
	public void addVoiceCollection(  byte[] messageId,
			long formUserId,int collecntSource,  String localVoicePath, int totalTime)
	{

		PersonalCollection collection = null;

		FileUtils.prepareDir(path + AUDIOPATH);
		String newVoicePath = path + AUDIOPATH + String.valueOf(  + System.currentTimeMillis()) + AUDIO_EXT;
		
		if(copyFileStart(localVoicePath, newVoicePath))
		{
			
		} else
		{
			return;
		}
		collection = new PersonalCollection(3);
		collection.setSource_type(collecntSource);
		if(collecntSource == 2)
			collection.setSource_group_id(formUserId);
		else if(collecntSource == 1)
			collection.setSource_user_id(formUserId);
		else if(collecntSource == 3)
			collection.setSource_user_id(formUserId);
		collection.setVoicePath(newVoicePath);
		collection.setTotalTime(totalTime);

		collection.setCollection_time(System.currentTimeMillis());
		// totalTime is stored as given, and the content keeps the original voice path.
		collection.setCollection_content(localVoicePath);
		if(messageId != null)
			collection.setMessageId(messageId);
		long rowID = PersonalCollectionDAO.getInstance().insert(collection);
		if(rowID == -1)
		{
			if(personalCollectionListener != null)
				personalCollectionListener.addCollectionFailed();
		} else
		{
			if(personalCollectionListener != null)
				personalCollectionListener.addCollectionOK();
		}
	}
	
	public void addLinkCollection(  byte[] messageId,
			long formUserId,int collecntSource,
			String t, String desc, String picUrl,
			String image, String url, String type, String businessType, String businessData)
	{

		PersonalCollection collection = new PersonalCollection(7);
		collection.setSource_type(collecntSource);
		if(collecntSource == 2)
			collection.setSource_group_id(formUserId);
		else if(collecntSource == 1)
			collection.setSource_user_id(formUserId);
		else if(collecntSource == 3)
			collection.setSource_user_id(formUserId);
		collection.setTitle(t);
		collection.setDescription(desc);
		collection.setPicUrl(picUrl);
		// The raw image value is stored first, so it stays in the record if the copy below fails.
		collection.setImageThumbData(image);;
		collection.setUrl(url);

		collection.setCollection_time(System.currentTimeMillis());
		
		collection.setType(type);
		collection.setBusinessType(businessType);
		collection.setBusinessData(businessData);
		// The URL doubles as content, and isReatedCollection compares it through getUrl.
		collection.setCollection_content(url);
		if(!TextUtils.isEmpty(image))
		{
			if(!image.startsWith("localfile://"))
			{
				String newThumbImagePath = path + IMAGEPATH + String.valueOf(  + System.currentTimeMillis()) + THUMB_EXT;
				FileUtils.prepareDir(path + IMAGEPATH);
				if(copyFileStart(image, newThumbImagePath))
				{
					collection.setImageThumbData(newThumbImagePath);
				}
			} else
			{
				collection.setImageThumbData(image);
			}
		}

		if(messageId != null)
			collection.setMessageId(messageId);
		long rowID = PersonalCollectionDAO.getInstance().insert(collection);
		if(rowID == -1)
		{
			if(personalCollectionListener != null)
				personalCollectionListener.addCollectionFailed();
		} else
		{
			if(personalCollectionListener != null)
				personalCollectionListener.addCollectionOK();
		}
	}
	
	/**
	 * The result is always a square whose side is 60dp converted to pixels, whatever the source
	 * aspect ratio. The bitmap comes from a full decode with BitmapUtils options; the bounds-only
	 * decode above it fills op, which is then not used.
	 */
	private Bitmap createCompressedMap(int dw, int dh,  String sourcePath)
	{
		int display_small_height =  DipPixUtil.dip2px(IMApp.getInstance().getApplicationContext(), 60);

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(sourcePath,op);

        return Bitmap.createScaledBitmap( BitmapFactory.decodeFile(sourcePath,BitmapUtils.getBitmapOptions()), display_small_height, display_small_height, false);
	}
	
	/**
	 * Unlike the image case, the result of the screenshot copy is not checked, and the record is
	 * inserted either way.
	 */
	public void addLocationCollection(  byte[] messageId, long formUserId,
			int collecntSource, String t, String addr, String latitude, String longtitude, String screenShotPath)
	{
		FileUtils.prepareDir(path + IMAGEPATH);
		String newthumbImagePath = path + IMAGEPATH + String.valueOf(  + System.currentTimeMillis()) + THUMB_EXT;
		// The small JPEG at quality 100 is written next to the copied thumbnail, under its own
		// millisecond name.
		String small_screenShotPath = path + IMAGEPATH + String.valueOf(  + System.currentTimeMillis()) + "_small.jpg";
		copyFileStart(screenShotPath, newthumbImagePath);
		
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(screenShotPath, op);
		int w = op.outWidth;
		int h = op.outHeight;
	     Bitmap smallBitmap =createCompressedMap(w, h,screenShotPath);
		try
		{
			smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(small_screenShotPath));
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		
		PersonalCollection collection = new PersonalCollection(8);
		collection.setSource_type(collecntSource);
	    
		if(collecntSource == 2)
			collection.setSource_group_id(formUserId);
		else if(collecntSource == 1)
			collection.setSource_user_id(formUserId);
		else if(collecntSource == 3)
			collection.setSource_user_id(formUserId);
		collection.setLocation_title(t);
		collection.setLocation_addr(addr);
		
		collection.setLocation_latitude(latitude);
		collection.setLocation_longitude(longtitude);
		String fullimage = newthumbImagePath+ "@" + small_screenShotPath;
		collection.setLocation_thumbPath(fullimage);

		collection.setCollection_time(System.currentTimeMillis());
		collection.setCollection_content(latitude + "@" + longtitude);
		if(messageId != null)
			collection.setMessageId(messageId);
		long rowID = PersonalCollectionDAO.getInstance().insert(collection);
		if(rowID == -1)
		{
			if(personalCollectionListener != null)
				personalCollectionListener.addCollectionFailed();
		} else
		{
			if(personalCollectionListener != null)
				personalCollectionListener.addCollectionOK();
		}
	}
	
	public void deteleCollection(long collection_id)
	{
		long rowID = deteleCollectionOperate(collection_id);
		// Only a -1 from deteleCollectionOperate counts as failure; every other value reports
		// success.
		if(rowID == -1)
		{
			if(personalCollectionListener != null)
				personalCollectionListener.deleteCollectionFailed();
		} else
		{
			if(personalCollectionListener != null)
				personalCollectionListener.deleteCollectionOK();
		}
	}
	
	
	/**
	 * Each id is deleted in turn and its result is ignored. deleteCollectionOK fires once when the
	 * list is non-empty. An empty list fires nothing, and a null list throws on size().
	 */
	public void deteleCollectionList(ArrayList<Long> collectionIdList)
	{
		if(collectionIdList.size() > 0)
		{
			for(int i = 0; i < collectionIdList.size(); i++)
			{
				deteleCollectionOperate(collectionIdList.get(i));
			}
			if(personalCollectionListener != null)
				personalCollectionListener.deleteCollectionOK();
		} else
		{
			return;
		}
	}
	
	/**
	 * The record must exist, because its content type is read straight away. Type 2 removes the
	 * thumb and HD files, type 3 the voice file, type 8 both "@" halves, and type 7 whatever is
	 * stored as image thumb data. Text records delete no files. The row is deleted last, and the
	 * DAO result is returned.
	 */
	public long deteleCollectionOperate(long collection_id)
	{
		if(fileName != null)
		{

			long contentType;

			PersonalCollection collection = PersonalCollectionDAO.getInstance().queryPersonCollection(collection_id);
			contentType = collection.getContent_type();
			String filePath = "";
			if(contentType == 2)
			{
				String thumbPath = collection.getThumbPath();
				filePath = collection.getImageHDPath();
				if(thumbPath != null && !thumbPath.equals(""))
					deleteFile(thumbPath);
			}
			else if(contentType == 3)
				filePath = collection.getVoicePath();
			else if(contentType == 8)
			{
				// Splits the "thumb@small" value written by addLocationCollection; index 0 is the
				// copied screenshot and index 1 the small JPEG.
				filePath = collection.getLocation_thumbPath().split("@")[0];
				String small_filePath = collection.getLocation_thumbPath().split("@")[1];
				if(small_filePath != null && !small_filePath.equals(""))
					deleteFile(small_filePath);
			}
			else if(contentType == 7)
				filePath = collection.getImageThumbData();
			//delete file
			if(filePath != null && !filePath.equals(""))
				deleteFile(filePath);
			
		}
		//delete collection
		long rowID = PersonalCollectionDAO.getInstance().deleteCollection(collection_id);
		return rowID;
	}
	/**
	 * The target is created first; the copy runs only if that succeeds. Any exception from the
	 * copy is logged and gives false, so true means copyFile returned normally.
	 */
	private boolean copyFileStart(String localThumbImage, String newthumbImagePath)
	{
		boolean copyResult = false;
		if(FileUtils.createFile(newthumbImagePath)) //创建文件成功，
		{
			try
			{
				FileUtils.copyFile(localThumbImage, newthumbImagePath);
				copyResult = true;
			} catch (Exception e)
			{
				IMLog.e("收藏时，复制文件错误");
				e.printStackTrace();
			}
		}
		
		return copyResult;

	}
	
	/**
	 * Missing files are skipped, and the result of delete() is not checked.
	 */
	public void deleteFile(String fileName)
	{
		File file = new File(fileName);
		boolean isExist = file.exists();
		if(isExist)
			file.delete(); 
	}
	
	/**
	 * Loads every saved record and returns true at the first one whose message id matches oldId
	 * byte for byte (Arrays.equals) or whose URL equals url. A null oldId skips the id check, and
	 * an empty url skips the URL check, so null plus "" always gives false. A null or empty list
	 * also gives false.
	 */
	public boolean isReatedCollection(byte[] oldId, String url)
	{
        boolean isReated = true;
		ArrayList<PersonalCollection> collectionList = PersonalCollectionDAO.getInstance().queryPersonCollectionList();
	
		if(collectionList != null && collectionList.size() > 0)
		{
			Iterator<PersonalCollection> iterator = collectionList.iterator();
			while(iterator.hasNext())
			{
				PersonalCollection collection = iterator.next();
				if(oldId != null)
				{
					if(Arrays.equals(collection.getMessageId(), oldId))    //判断是否重复收藏
					return isReated;
				}
				if(!TextUtils.isEmpty(url))
				{
					if(url.equals(collection.getUrl()))    //判断是否重复收藏
					return isReated;
				}

			}

			return false;
		} else 
		{
			return false;
		}
	}
}
