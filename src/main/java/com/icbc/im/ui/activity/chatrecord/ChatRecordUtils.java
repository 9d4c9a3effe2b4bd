/*
 * Manages the chat-record backup and restore staging folders inside the app's private files
 * directory. The static path fields are built when the class loads, and createChatRecordFolder
 * creates the base, upload and download folders. The write methods append per-user text files and
 * a .version file into the upload folder. On the download side, the readers find the version file,
 * list .txt record files, copy key-matched media into the audio, image and thumbnail folders, and
 * parse a JSON record file into ChatRecordModel objects with Gson. VersionFilter and
 * VersionFilter2 split a folder into its version file and everything else, and the remaining
 * helpers format sizes, empty folders and query external storage.
 */
package com.icbc.im.ui.activity.chatrecord;

import android.os.Environment;
import android.os.StatFs;

import com.dalnetix.cinclient.CinHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.data.UserEnvCreator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ChatRecordUtils 
{
	/**
	 * String keys for message fields, shared as constants with callers of this class.
	 */
	public static final String MESSAGE_TYPE = "messageType";
	public static final String MESSAGE_STATUS = "messageStatus";
	public static final String MESSAGE_DIRECTION = "messageDirection";
	public static final String MESSAGE_FROM = "messageFrom";
	public static final String MESSAGE_TO = "messageTo";
	public static final String MESSAGE_ID = "messageId";
	public static final String MESSAGE_ATTACHMENT = "messageAttachment";
	public static final String MESSAGE_CONTENT = "messageContent";
	public static final String MESSAGE_SEND_TIME = "sendTime";
	public static final String MESSAGE_BUSINESS = "messageBusiness";
	
	
	
	/**会话记录上传地址*/
	public static final String CHAT_UPLOAD_URL = Constants.IM_SERVER_URL+"/IMServiceServer/servlet/FilesUploadServlet?IMUserid=%d&Credential=%s";
	/**会话记录下载地址*/
	public static final String CHAT_DOWNLOAD_URL = Constants.IM_SERVER_URL+"/IMServiceServer/servlet/FilesDownloadServlet?IMUserid=%d&Credential=%s&FileName=%s";
	/**会话记录删除地址*/
	public static final String CHAT_FILELIST_DELETE_URL = Constants.IM_SERVER_URL+"/IMServiceServer/servlet/FilesListDeleteServlet?OperFlag=%d&IMUserid=%d&Credential=%s";
	/**格式化时间模板*/
	public static final String TIMESTAMP_NORMAL = "yyyy-MM-dd";
	/**聊天记录基文件夹*/
	public static String chatrecordBaseDir = getPrivatePathWithFileSeparators()+"icbcim"+File.separator+"chatrecord"+File.separator;
	/**聊天纪录文字文件保存文件夹*/
	public static String chatrecordTextDir = getPrivatePathWithFileSeparators()+"icbcim"+File.separator+"chatrecord"+File.separator+"chatrecord_upload"+File.separator;
	/**上传文件夹*/
	public static String chatrecordUploadDir = getPrivatePathWithFileSeparators()+"icbcim"+File.separator+"chatrecord"+File.separator+"chatrecord_upload";
	/**上传文件基文件夹**/
	public static String chatrecordUploadBaseDir = getPrivatePathWithFileSeparators()+"icbcim"+File.separator+"chatrecord"+File.separator+"chatrecord_upload"+File.separator;
	
	
	/** 下载文件夹 **/
	public static String chatrecordDownloadDir = getPrivatePathWithFileSeparators()+"icbcim"+File.separator+"chatrecord"+File.separator+"chatrecord_download";
	/** 下载文件基文件夹 **/
	public static String chatrecordDownloadBaseDir = getPrivatePathWithFileSeparators()+"icbcim"+File.separator+"chatrecord"+File.separator+"chatrecord_download"+File.separator;
	
	/** 缩略图文件夹 */
	public static String thumbImageDir = IMApp.getInstance().getApplicationContext().getFilesDir().getPath()+File.separator;
	/** 图片文件基文件夹*/
	public static String imageDir = UserEnvCreator.ABS_IMAGE_DIR;
	/*** 录音文件基文件夹*/
	public static String audioDir = UserEnvCreator.ABS_AUDIO_DIR;
	
	/**
	 * 创建聊天纪录基文件夹
	 */
	public static void createChatRecordFolder()
	{
		 // Each folder is created only when absent; mkdirs also builds missing parents, so the
		 // upload and download folders would still appear even if the base step had not run.
		 File baseFolder = new File(chatrecordBaseDir);
		 File uploadFolder = new File(chatrecordUploadDir);
		 File downloadloadFolder = new File(chatrecordDownloadDir);
		 if(!baseFolder.exists())
		 {
			 baseFolder.mkdirs();
		 }
		 
		 if(!uploadFolder.exists())
		 {
			 uploadFolder.mkdirs();
		 }
		 
		 if(!downloadloadFolder.exists())
		 {
			 downloadloadFolder.mkdirs();
		 }
	}
	
	 /**
     * 转换文件大小
     * @param fileS
     * @return
     */
    public static String FormetFileSize(long fileS) 
    {
        // The pattern '#.00' always prints two decimals and drops a leading zero, with unit steps
        // at 1024, 1024² and 1024³; so 1536 bytes gives 1536/1024 = 1.5, shown as '1.50K', and 0
        // bytes gives '.00B'.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS < 1024) 
        {
            fileSizeString = df.format((double) fileS) + "B";
        } 
        else if (fileS < 1048576) 
        {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } 
        else if (fileS < 1073741824) 
        {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } 
        else 
        {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
	
	
	/**
     * 复制单个文件到上传文件夹 oldPath String 原文件路径 newFileName String 复制后的文件名(不含后缀)
     */
    public static void copyFileForUpload(String oldPath,String newFileName)
    {
        try
        {
        	// The copy lands in the upload folder as newFileName plus the source's extension, so
        	// copying '/a/b/pic.jpg' as 'm1' writes 'm1.jpg'; if the source does not exist nothing
        	// is written and no error is raised.
        	File oldfile = new File(oldPath);
        	File newfile = new File(chatrecordUploadDir);
        	if(!newfile.exists())
        	{
        		// The upload folder is created here as well, so this works before
        		// createChatRecordFolder has been called.
        		newfile.mkdirs();
        	}
        	if(oldfile.exists())
        	{
        		  InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                  FileOutputStream fs = new FileOutputStream(chatrecordUploadDir+File.separator+newFileName+"."+getExtensionName(oldPath));
                  // Copies in 1 KB chunks and writes only the byteread bytes each read returned,
                  // so the final partial chunk is not padded.
                  byte[] buffer = new byte[1024];
                  int byteread = 0;
                  while ((byteread = inStream.read(buffer)) != -1)
                  {
                      fs.write(buffer, 0, byteread);
                  }
                  inStream.close();
                  fs.close();
        	}
        } 
        catch (Exception e) 
        {
            // Any I/O failure is only printed; the caller receives no signal of it.
            e.printStackTrace();
        }
    }
    
    /**
     * 复制单个文件 oldPath String 原文件所在目录 newPath String 复制后所在目录 fileName String 文件名
     */
    public static void copyFileForRecory(String oldPath,String newPath,String fileName)
    {
        try
        {
        	// Paths are joined by plain concatenation, so oldPath and newPath must already end
        	// with a separator, which is why findFilePath passes the download folder plus
        	// File.separator; an existing target file is overwritten.
        	InputStream inStream = new FileInputStream(oldPath+fileName); // 读入原文件
            FileOutputStream fs = new FileOutputStream(newPath+fileName);
            byte[] buffer = new byte[1024];
            int byteread = 0;
            while ((byteread = inStream.read(buffer)) != -1)
            {
                fs.write(buffer, 0, byteread);
                
            }
            inStream.close();
            fs.close();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

 

    /**
     * 根据文件路径获取文件后缀
     * @param filename
     * @return
     */
    public static String getExtensionName(String filename) 
    {  
        if ((filename != null) && (filename.length() > 0)) 
        {  
            // lastIndexOf picks the final dot, so 'a.tar.gz' yields 'gz'; when there is no dot, or
            // the dot is the last character as in 'name.', the input comes back unchanged.
            int dot = filename.lastIndexOf('.');  
            if ((dot >-1) && (dot < (filename.length() - 1))) { 
                return filename.substring(dot+1);  
            }  
        }  
        return filename;  
    }  
    
    /**
     * 删除单个文件
     * 
     * @param filePath
     *            被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath)
    {
        File file = new File(filePath);
        // Directories and missing paths return false untouched; otherwise the result is whatever
        // File.delete reports.
        if (file.isFile() && file.exists())
        {
            return file.delete();
        }
        return false;
    }
    
    
    /**
     * 删除文件夹下的所有文件(包括子目录)，保留文件夹本身
     * 
     * @param filePath
     *            被删除目录的文件路径
     * @return 删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath)
    {
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator))
        {
        	// The separator keeps the path naming a directory; recursive calls pass
        	// getAbsolutePath values, which have no trailing separator.
        	filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
  
        if (!dirFile.exists() || !dirFile.isDirectory())
        {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Walks the children depth-first: files go through deleteFile, subfolders recurse, and the
        // first failure stops the loop and makes the whole call return false. Because each
        // recursive call also keeps its own folder, subfolders are left behind empty.
        for (int i = 0; i < files.length; i++)
        {
            // 删除子文件
            if (files[i].isFile())
            {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } // 删除子目录
            else
            {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        return true;
    }
    
    
    /**
     * 检查上传文件夹是否为空
     * @return
     */
    public static boolean isUploadFolderEmpty()
    {	
    	// Every entry counts, files and subfolders alike; a missing folder makes list return null,
    	// which is reported as empty.
    	File file = new File(chatrecordUploadBaseDir);
    	String[] fileList = file.list();
    	if(fileList != null && fileList.length > 0)
    	{
    		return false;
    	}
		return true;
    }
    
    /**
     * 清空上传文件夹
     */
    public static void clearUploadFolder()
    {
    	// Only the contents are removed; the upload folder itself stays, so later writes do not
    	// need to recreate it.
    	ChatRecordUtils.deleteDirectory(ChatRecordUtils.chatrecordUploadDir);
    }
    
    
    
    /**
     * 检查下载文件夹是否为空
     * @return
     */
    public static boolean isDownloadFolderEmpty()
    {	
    	// Same rule as isUploadFolderEmpty, applied to the download folder.
    	File file = new File(chatrecordDownloadBaseDir);
    	String[] fileList = file.list();
    	if(fileList != null && fileList.length > 0)
    	{
    		return false;
    	}
		return true;
    }
    
    /**
     * 清空下载文件夹
     */
    public static void clearDownloadFolder()
    {
    	ChatRecordUtils.deleteDirectory(ChatRecordUtils.chatrecordDownloadDir);
    }
    
    /**
     * 获取上传文件夹文件个数
     * @return
     */
    public static int getUploadFolderFileNums()
    {	
    	// The count includes subfolders, and a missing folder gives 0.
    	File file = new File(chatrecordUploadBaseDir);
    	String[] fileList = file.list();
    	if(fileList != null)
    	{
    		return fileList.length;
    	}
		return 0;
    }
    
    /**
     * 获取下载文件夹文件个数
     * @return
     */
    public static int getDownloadFolderFileNums()
    {	
    	File file = new File(chatrecordDownloadBaseDir);
    	String[] fileList = file.list();
    	if(fileList != null)
    	{
    		return fileList.length;
    	}
		return 0;
    }
    
    /**
     * 以byte方式追加写上传文字文件
     * 
     * @param strcontent
     * @param userID
     */
    public static void WriteUploadTxtFile(String strcontent,long userID) 
    {
	    try 
	    {
	    	// chatrecordTextDir is the upload folder with a trailing separator, so each user ID
	    	// gets its own file named '<userID>.txt' there.
	    	File file = new File(chatrecordUploadDir);
	    	if(!file.exists())
	    	{
	    		file.mkdirs();
	    	}
	    	
	    	File txtFile  = new File(chatrecordTextDir+userID+".txt");
	    	if (!txtFile.exists()) 
	    	{
    			txtFile.createNewFile();
    		} 
	    	
	    	// Seeking to the current length makes every write an append, so repeated calls for one
	    	// userID build up the content in call order; getBytes uses the platform default
	    	// charset.
	    	RandomAccessFile raf = new RandomAccessFile(txtFile, "rw");
	    	raf.seek(txtFile.length());
	    	raf.write(strcontent.getBytes());
	    	raf.close();
	    	
    		
	     } 
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	     }
    }
    
    /**
     * 写上传版本文件
     */
    public static void WriteUploadVersionFile() 
    {
    	// The date uses the same yyyy-MM-dd pattern as TIMESTAMP_NORMAL, and the content is three
    	// CRLF-separated lines: date, device label and the type value '1'.
    	SimpleDateFormat dataFormat=new SimpleDateFormat("yyyy-MM-dd");
    	String upoadTime = dataFormat.format(System.currentTimeMillis());
    	
    	
    	String deviceName = "来自Android";
    	String deviceType = "1";
    	String strcontent = upoadTime+"\r\n"+deviceName+"\r\n"+deviceType;
	    try 
	    {
	    	File file = new File(chatrecordUploadDir);
	    	if(!file.exists())
	    	{
	    		file.mkdirs();
	    	}
	    	
	    	// The version file is named by CinHelper.getUUID() with a '.version' suffix, and it is
	    	// written from its current end just like WriteUploadTxtFile.
	    	File txtFile  = new File(chatrecordTextDir+CinHelper.getUUID()+".version");
	    	if (!txtFile.exists()) 
	    	{
    			txtFile.createNewFile();
    		} 
	    	
	    	RandomAccessFile raf = new RandomAccessFile(txtFile, "rw");
	    	raf.seek(txtFile.length());
	    	raf.write(strcontent.getBytes());
	    	raf.close();
	    	
    		
	     } 
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	     }
    }
    
    
    
    /**获取下载文件夹里面的版本文件内容**/
    public static String readDownloadVersionFile()
    {
    	StringBuffer sb = new StringBuffer("");
    	
    	try 
    	{
    		File file =  new File(chatrecordDownloadBaseDir);
    		// Only the first .version file that listFiles returns is read. Each line gets a
    		// trailing comma, so content written by WriteUploadVersionFile reads back as
    		// 'date,label,1,'. A missing folder or no version file gives the empty string.
    		File[] ary = file.listFiles(new VersionFilter());
    		
    		if(ary!= null && ary.length > 0)
    		{
    			FileReader fr;
				
				fr = new FileReader(ary[0].getAbsoluteFile());
				BufferedReader br = new BufferedReader(fr);
				while(true)
				{
					String str = br.readLine();
					if(str == null)
	    			{
						break;
	    			}
					sb.append(str+",");
				}
				br.close();
				
    		}
    	
		} 
    	catch (Exception e) 
    	{
			e.printStackTrace();
		}
    	
    	
    	return sb.toString();
    }
    
    
    
    /**
     * 获取版本文件名字
     */
    public static String getVersionFileName(String filePath)
    {
    	String versionName = "";
    	
    	try 
    	{
    		File file =  new File(filePath);
    		// Returns the name without the '.version' suffix: 'abc.version' has 11 characters,
    		// minus 7 for 'version' and 1 for the dot, giving substring(0, 3) = 'abc'. Any failure
    		// is caught, so no match yields the empty string.
    		File[] ary = file.listFiles(new VersionFilter());
    		if(ary.length > 0)
    		{
    			File versionFile = ary[0];
    			versionName = versionFile.getName().substring(0, versionFile.getName().length()-"version".length()-1);
    		}
    		
		} 
    	catch (Exception e) 
    	{
			e.printStackTrace();
		}
    	
    	return versionName;
    }
    
    
    /**
     * 获取版本文件名字
     */
    public static String getVersionFileNameByPath(String filePath)
    {
    	String versionName = "";
    	
    	try 
    	{
    		File file =  new File(filePath);
    		// Same lookup as getVersionFileName, but keeps the full file name including its
    		// suffix.
    		File[] ary = file.listFiles(new VersionFilter());
    		if(ary.length > 0)
    		{
    			File versionFile = ary[0];
    			versionName = versionFile.getName();
    		}
    		
		} 
    	catch (Exception e) 
    	{
			e.printStackTrace();
		}
    	
    	return versionName;
    }

	/**通过mid获取下载文件夹当前聊天记录的对应媒体消息*/
	public static String[] findFilePath(String key) 
	{
		// Slot 0 receives the copied full-size media (audio or image) and slot 1 the copied
		// thumbnail, and a slot with no match stays empty. Names containing key are routed by
		// substring: 'amr' goes to audioDir first, then 'thumb' to thumbImageDir, and all others
		// to imageDir; when several names fall in one slot, the last one listed wins.
		File f = new File(chatrecordDownloadDir);
		String[] filePath = {"",""};
		if (f.exists()) 
		{
			String[] fileList =f.list();
			for(String str :fileList)
			{
				// Building a File from the bare name only serves to read the name back; the real
				// source path is rebuilt from chatrecordDownloadDir.
				File file = new File(str);
				if(file.getName().contains(key))
				{
					if(file.getName().contains("amr"))
					{
						ChatRecordUtils.copyFileForRecory(chatrecordDownloadDir+File.separator, ChatRecordUtils.audioDir, file.getName());
						filePath[0] = ChatRecordUtils.audioDir+file.getName();
					}
					else if (file.getName().contains("thumb")) 
					{
						ChatRecordUtils.copyFileForRecory(chatrecordDownloadDir+File.separator, ChatRecordUtils.thumbImageDir, file.getName());
						filePath[1] = ChatRecordUtils.thumbImageDir+file.getName();
					}
					else
					{
						ChatRecordUtils.copyFileForRecory(chatrecordDownloadDir+File.separator, ChatRecordUtils.imageDir, file.getName());
						filePath[0] = ChatRecordUtils.imageDir+file.getName();
					}
				}
			}
		}
		return filePath;
	}
	
	/**寻找下载文件夹内的聊天记录文件**/
	 public static String[] findChatRecordFile()
	 {	
		 // The array is sized to every entry in the folder but filled from index 0 with .txt paths
		 // only, so trailing slots stay null when other files are present and callers must skip
		 // nulls. A missing folder returns null.
		 int count = 0;
		 File f = new File(chatrecordDownloadDir);
		 String[] fileList =f.list();
		 String[] path = null;
		if (f.exists()) 
		{
			path = new String[fileList.length];
			for(String str :fileList)
			{
				File file = new File(str);
				if(file.getName().endsWith(".txt"))
				{
					
					path[count] = chatrecordDownloadDir+File.separator+file.getName();
					count ++;
				}
			}
		}
		return path;
	 }
	
	/**获取上传文件夹下的文件名字**/
	public static ArrayList<String> getUploadFileNames()
	{
		ArrayList<String> names = new ArrayList<String>();
		File file = new File(chatrecordTextDir);
		File[] ary = file.listFiles(new VersionFilter2());
		// The version file name always goes first, as the empty string when there is none,
		// followed by every other regular file; this relies on the two filters being complements
		// over regular files.
		names.add(getVersionFileNameByPath(chatrecordTextDir));
		for(int i=0;i<ary.length;i++)
		{
			names.add(ary[i].getName());
		}
		return names;
	}
	
	
    /**
     * Accepts only regular files whose name ends in '.version'; a directory with such a name is
     * rejected.
     */
    public static class VersionFilter implements FileFilter
	{

		@Override
		public boolean accept(File file) 
		{ 
			if(file.isFile() && file.getName().endsWith(".version")){
				return true; 
			}
			
			return false;
		} 
		
	}
    
    /**
     * Accepts regular files that do not end in '.version', the complement of VersionFilter; both
     * filters reject directories.
     */
    public static class VersionFilter2 implements FileFilter
   	{

   		@Override
   		public boolean accept(File file) 
   		{ 
   			if(file.isFile() && !file.getName().endsWith(".version")){
   				return true; 
   			}
   			
   			return false;
   		} 
   		
   	}
    
    /**
	 * 检测是否具有SD卡
	 * 
	 * @return
	 */
	public static boolean checkSDCard() 
	{
		// Only MEDIA_MOUNTED counts; read-only mounts and every other state return false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			return true;
		} 
		else 
		{
			return false;
		}
	}
	
	/**
	 * 返回sd卡路径(文件路径分隔符)
	 * 
	 * @return
	 */
	public static String getSDCardPathWithFileSeparators() 
	{
		// The trailing separator lets callers append names directly.
		return Environment.getExternalStorageDirectory().toString() + File.separator;
	}
	
	/**
	 * 返回应用私有文件夹路径(文件路径分隔符)，聊天记录只存于此，其他应用读不到
	 * @return
	 */
	public static String getPrivatePathWithFileSeparators() 
	{
		// Called from the static field initializers, so IMApp.getInstance() must already return
		// the application when this class is first loaded.
		return IMApp.getInstance().getApplicationContext().getFilesDir().getPath() + File.separator;
	}
	
	/**
	 * 检测SD卡是否有剩余空间
	 * size大小
	 * @return
	 */
	public static boolean isSdcardHasSpareSpace(long size) 
	{
		boolean flag = false;
		// With no mounted card the answer is false whatever size is asked; otherwise size is
		// compared in bytes with the card's free space, and equality counts as enough.
		if (checkSDCard()) 
		{
			long availableSize = getAvailableStore(ChatRecordUtils.getSDCardPathWithFileSeparators());
			if (availableSize >= size) 
			{
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 获取sd卡可用空间 单位是byte
	 * 
	 * @param filePath
	 * @return
	 */
	public static long getAvailableStore(String filePath) 
	{
		StatFs statFs = new StatFs(filePath);
		// Free space is available blocks times block size, both held as long before multiplying,
		// so 1000 blocks of 4096 bytes give 4,096,000 bytes without int overflow.
		long blocSize = statFs.getBlockSize();
		long availaBlock = statFs.getAvailableBlocks();
		long availableSpare = availaBlock * blocSize;
		return availableSpare;
	}
	
	 /** 
     * 读取json文件转换成对应java bean
     *  
     * @param filePath 
     */  
    public static List<ChatRecordModel> readDataFromJson(String filePath)  
    {  
    	// A missing or unreadable file returns an empty list rather than null; lines are joined
    	// without their newlines, which does not change the JSON meaning.
    	File file = new File(filePath);  
        StringBuffer sb = new StringBuffer();  
        BufferedReader br = null;
        List<ChatRecordModel> chatRecordModels = new ArrayList<ChatRecordModel>();  
        if (file.exists() && file.canRead())  
        {  
        	try {  
                // 文件流读取，使用默认编码  
                br = new BufferedReader(new FileReader(file));  
            } catch (FileNotFoundException e) {  
                e.printStackTrace();  
            } 
        	try {  
                String line = null;  
                while ((line = br.readLine()) != null)  
                {  
                    sb.append(line);  
                }  
            } catch (IOException e) {  
                e.printStackTrace();  
            } finally  
            {  
                try {  
                	if (br != null) {  
                        br.close();  
                    }  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        	
        	String jsonDate = sb.toString();
        	Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic List<ChatRecordModel> type at
			// runtime for Gson; an empty file parses to null, which then replaces the empty list.
			chatRecordModels = gson.fromJson(jsonDate,new TypeToken<List<ChatRecordModel>>(){}.getType());
        }
        
        return chatRecordModels;  
    } 
	
}
