/*
 * Holds a public account record. parsePublicAccuont copies a RobotCard into the fields and saves
 * the object through PublicAccountDAO, and isExistPublicAccount queries that same DAO by id. A
 * card-setting bit field, decoded from the first memo byte, is read back with
 * getCardSettingSwitch. The portrait helpers build cache paths or fall back to the default
 * portrait.
 */
package com.icbc.im.datastruct;

import android.graphics.Bitmap;

import com.dalnetix.cinclient.service.publicaccount.RobotCard;
import com.icbc.im.dao.PublicAccountDAO;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.utils.lang.FileUtils;

import java.util.List;

public class PublicAccount {

	public static final String THUMB_EXT = "_thumb.ic";
	public static final String HD_EXT = "_hd.ic";

	public static final int PUBLIC_ACCOUNT_CARD_SETTING_OPEN = 1;
	public static final int PUBLIC_ACCOUNT_CARD_SETTING_CLOSE = 0;
	public static final int PUBLIC_ACCOUNT_DEFAULT_ISETTING = 117;
	
	public static final String PUBLIC_ACCOUNT_IS_INSIDE_YES = "1";
	public static final String PUBLIC_ACCOUNT_IS_INSIDE_NO  = "0";
	
	public static final long PUBLIC_ACCOUNT_CARD_SETTING_SWITCH = 0x01; // 免打扰开关
	
	private long user_id;
	private String public_account_user_name;
	private String public_account_introduce;
	private long is_icbc;
	private String public_account_portriatId;
	private long portraitVersion;
	private long cardVersion;
	private long menuVersion;
	private long cardSetting;
	private String top_index;
	private long setting;
	private String isCancleFriend;//是否退出好友

	public PublicAccount(long user_id) {
		super();
		this.user_id = user_id;
	}
	/**
	 * True exactly when the DAO returns a non-null record for the id.
	 */
	public static boolean isExistPublicAccount(long publicAccountId){
		PublicAccount account = PublicAccountDAO.getInstance().queryPublicAccount(publicAccountId);
		if(account!=null){
			return true;
		}else{
			return false;
		}

	}
	public void parsePublicAccuont(RobotCard rcard){
		// The id is set first because the portrait id below is derived from getUser_id().
		setUser_id(rcard.getUserId());
		setPublic_account_user_name(rcard.getName());
		setPublic_account_portriatId(String.valueOf(getUser_id()));
		setPortraitVersion(rcard.getPortraitVersion());
		setPublic_account_introduce(rcard.getIntroduction());
		setIs_icbc(rcard.getIsICBCRobot());
		
		// Only the first byte of the first memo counts, so byte '1' gives setting 1. A null or
		// empty first memo gives 0, and a non-digit byte makes parseLong throw before the save. No
		// memos at all gives the switch bit, 1.
		List<byte[]> memos= rcard.getMemos();
		if(memos!=null && memos.size() > 0){
			byte[] memosbuf = memos.get(0);
			String cardsetting = "0";
			if(memosbuf != null && memosbuf.length > 0){
				cardsetting = (new String(memosbuf,0,1));
			}
			setCardSetting(Long.parseLong(cardsetting));
		}else{
			setCardSetting(PUBLIC_ACCOUNT_CARD_SETTING_SWITCH);
		}
		// A failure here is only logged, so the record is still saved below.
		try {
			if (!"".equals(rcard.getPortraitVersion())) {
                setCardVersion(Long.valueOf(rcard.getPortraitVersion()));
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
		// Saving happens inside the parse, so every field must be assigned before this line.
		PublicAccountDAO.getInstance().replacePublicAccount(this);
	}

	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getPublic_account_user_name() {
		return public_account_user_name;
	}
	public void setPublic_account_user_name(String public_account_user_name) {
		this.public_account_user_name = public_account_user_name;
	}
	public String getPublic_account_introduce() {
		return public_account_introduce;
	}
	public void setPublic_account_introduce(String public_account_introduce) {
		this.public_account_introduce = public_account_introduce;
	}
	public long getIs_icbc() {
		return is_icbc;
	}
	public void setIs_icbc(long is_icbc) {
		this.is_icbc = is_icbc;
	}
	/**
	 * Null or empty is replaced by "0" and kept, so this getter never returns null or empty.
	 */
	public String getPublic_account_portriatId() {
		if (public_account_portriatId == null
				|| "".equals(public_account_portriatId)) {
			public_account_portriatId = "0";
		}
		return public_account_portriatId;
	}
	public void setPublic_account_portriatId(String public_account_portriatId) {
		this.public_account_portriatId = public_account_portriatId;
	}
	public long getPortraitVersion() {
		return portraitVersion;
	}

	public void setPortraitVersion(long portraitVersion) {
		this.portraitVersion = portraitVersion;
	}
	public long getCardVersion() {
		return cardVersion;
	}
	public void setCardVersion(long cardVersion) {
		this.cardVersion = cardVersion;
	}
    public long getMenuVersion() {
        return menuVersion;
    }
    public void setMenuVersion(long menuVersion) {
        this.menuVersion = menuVersion;
    }


	public long getCardSetting() {
        return cardSetting;
    }
    public void setCardSetting(long cardSetting) {
        this.cardSetting = cardSetting;
    }
    public String getTop_index() {
        return top_index;
    }
    public void setTop_index(String top_index) {
        this.top_index = top_index;
    }
    public long getSetting() {
        return setting;
    }
    public void setSetting(long setting) {
        this.setting = setting;
    }
    
    public String getIsCancleFriend() {
        return isCancleFriend;
    }
    public void setIsCancleFriend(String isCancleFriend) {
        this.isCancleFriend = isCancleFriend;
    }

    /**
     * The parameter, not the field, names the file: id 42 gives the directory plus "42_thumb.ic"
     * or "42_hd.ic". If prepareDir reports failure, the bare directory path is returned.
     */
    public String getPortraitPath(long user_id,boolean isThumb){
			String userHeadIconDir = UserEnvCreator.ABS_USER_CARD_Portrait;
			String fileName = userHeadIconDir;
			if(FileUtils.prepareDir(userHeadIconDir)){
				if (isThumb) {
					fileName = userHeadIconDir + user_id + THUMB_EXT;
				} else {
					fileName = userHeadIconDir + user_id + HD_EXT;
				}
			}
			return fileName;

}
	/**
	 * On a cache miss the id is passed to a new UserCardEnginer, and UserCard.DEFAULT_PORTRAIT is
	 * returned instead of the null from the cache.
	 */
	public Bitmap getThumbPortraitBitmap(){
		Bitmap pic = null;
		Portrait cacheUserIconDrawable = new Portrait(getUser_id());
		pic = cacheUserIconDrawable.getThumbPortrait();
		if(pic == null){
			UserCardEnginer engine = new UserCardEnginer(0);
			engine.appendUserId(user_id, 1);
			pic= UserCard.DEFAULT_PORTRAIT;
		}
		return pic;
	}
    
    /**
     * Returns 1 only when every bit of switchflag is also set in the card setting. Setting 5
     * (binary 101) gives 1 for flag 0x01 and 0 for 0x02, and a flag of 0 always gives 1.
     */
    public int getCardSettingSwitch(long switchflag) {
        if (switchflag == (getCardSetting() & switchflag)) {
            return 1;
        } else {
            return 0;
        }

	}
}
