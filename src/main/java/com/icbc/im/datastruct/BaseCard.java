/*
 * Serves as an abstract holder for a chat partner's profile card. It carries numeric identity and
 * version fields, many string profile attributes, and string codes for user, sex, manager and
 * customer types. Most members are plain getters and setters over mutable protected fields, which
 * subclasses can also reach directly. A few getters normalise values on read: null becomes "0" or
 * an empty string, and the private flag is derived from the private-bank id. setNick_name depends
 * on mgr_nick_name having been set first.
 */
package com.icbc.im.datastruct;

import android.text.TextUtils;

import com.icbc.im.utils.lang.LocalStringUtils;

abstract public class BaseCard {

	// 工行会话对象用户类型
	public static final String USER_TYPE_CUSTOMER = "1"; // 客户

	public static final String USER_TYPE_CUSTOMER_MANAGER = "2"; // 客户经理

	// 工行会话对象性别
	public static final String ICBC_SEX_MALE = "1";

	public static final String ICBC_SEX_FEMALE = "2";

	public static final String ICBC_SEX_UNKNOWN = "0";

	// 工行会话对象“客户经理类型”

	public static final String MANAGER_TYPE_COMMON = "1";

	public static final String MANAGER_TYPE_PRIVATE = "2";
	
   //信贷会话对象“客户经理类型”
	public static final String MANAGER_TYPE_CREDIT = "3";

	// 工行会话对象“客户类型”

	public static final String CUSTOMER_TYPE_REAL_NAME_CUSTOMER = "1"; // 实名注册客户

	public static final String CUSTOMER_TYPE_NOT_REAL_NAME_CUSTOMER = "2"; // 非实名注册客户

	/**
	 * Numeric user id, 0 until set; kept apart from the string id field that follows, which starts
	 * empty.
	 */
	protected long user_id;
	
	protected String icbc_user_id = "";

	// 工行自带的会话对象昵称
	protected String nick_name = "";
	// 本地备注客户经理昵称
	protected String mgr_nick_name="";

	// 工行会话对象用户类型
	protected String user_type = "";

	// 是否白名单用户
	protected String is_white_list;

	/**
	 * Reads as "0" while is_white_list was never set, since that field, unlike most here, has no
	 * initializer and starts null.
	 */
	public String getIs_white_list() {
		return is_white_list == null ? "0" : is_white_list;
	}

	public void setIs_white_list(String is_white_list) {
		this.is_white_list = is_white_list;
	}

	// 0:不是工作岗 1:工作岗私银，2个人金融 ，3信用卡
	protected String manager_role = "";

	public String getManager_role() {
		return manager_role;
	}

	public void setManager_role(String manager_role) {
		this.manager_role = manager_role;
	}

	/**
	 * Card and portrait version counters both default to 0.
	 */
	protected long card_version;

	protected long portrait_version;

	/**
	 * Held as a long, so leading zeros and non-digit characters cannot be stored here;
	 * icbc_mobile_no is a separate string field.
	 */
	protected long mobile_no;

	protected String portraitId = "0";

	/**
	 * Numeric sex defaulting to 0; icbc_sex below is a separate string field, so setting one
	 * leaves the other unchanged.
	 */
	protected long sex;

	/**
	 * birthday and age default to -1 rather than 0, so a never-set value can be told apart from
	 * zero.
	 */
	protected long birthday = -1;

	protected long age = -1;

	protected String customer_type = "";

	protected String manager_type = "";

	public String getCustomer_type() {
		return customer_type;
	}

	public void setCustomer_type(String customer_type) {
		this.customer_type = customer_type;
	}

	/**
	 * The flag and profile strings below start empty rather than null, until a setter stores
	 * something else.
	 */
	protected String is_icbc_customer = "";

	protected String icbc_user_name = "";
	
	protected String icbc_real_name = "";

	protected String icbc_mobile_no = "";

	protected String icbc_area_code = "";

	protected String icbc_birthday = "";

	protected String icbc_star_level = "";

	protected String icbc_cis_no = "";

	protected String icbc_cert_type = "";

	protected String icbc_cert_no = "";

	protected String icbc_credit_vip = "";

	protected String icbc_address = "";

	protected String icbc_customer_manager_orgName = "";

	protected String icbc_customer_manager_OfficePhone = "";
	// 星座
	protected String constellation = "";
	
	// 地区
	protected String province = "";
	protected String city = "";

	// 个性签名
	protected String personal_sign = "";

	// 是否备注客户经理
	protected String isPrivateMgr = "";// 0不是备注，1备注私银经理，2备注理财经理，3备注信用卡中心经理

	/**
	 * isPersonalMgr and isCreditVipMgr are flags separate from isPrivateMgr, each with its own
	 * accessor pair.
	 */
	protected String isPersonalMgr = "";

	protected String isCreditVipMgr = "";

	protected String icbc_private_bank_Id = "";// 私银的sessionId 0：不是私银
												// id：私银工行sessionId

	protected String icbc_IsPrivate = "";// 0非私银 1私银 判断是否是私银

	// 添加好友开关状态
	protected String addFriendSwitch = "";

     //社交聊天开关状态
	protected String socialChatSwitch = "";

	//创建群开关状态
	protected String creatGroupSwitch = "";

	//自动服务审单状态
	protected String autoServiceSwitch = "";

	public String getAutoServiceSwitch() {
		return autoServiceSwitch;
	}

	public void setAutoServiceSwitch(String autoServiceSwitch) {
		this.autoServiceSwitch = autoServiceSwitch;
	}

	/**
	 * 是否个金客户
	 */
	protected String is_personal_finance_cust = "";

	/**
	 * 是否信用卡客户
	 */
	protected String is_credit_card_cust = "";

	public String getIs_personal_finance_cust() {
		return is_personal_finance_cust;
	}

	public void setIs_personal_finance_cust(String is_personal_finance_cust) {
		this.is_personal_finance_cust = is_personal_finance_cust;
	}

	public String getIs_credit_card_cust() {
		return is_credit_card_cust;
	}

	public void setIs_credit_card_cust(String is_credit_card_cust) {
		this.is_credit_card_cust = is_credit_card_cust;
	}

	public String getIcbc_sex() {
		return icbc_sex;
	}

	public void setIcbc_sex(String icbc_sex) {
		this.icbc_sex = icbc_sex;
	}

	/**
	 * Declared after its accessors, which Java allows because methods may use a field wherever it
	 * is declared.
	 */
	protected String icbc_sex = "";

	/**
	 * Derives the flag from icbc_private_bank_Id, not from the stored icbc_IsPrivate. "0" gives
	 * "0", any other non-empty id such as "A12" gives "1", and null or empty gives "0", because
	 * TextUtils.isEmpty treats both as empty.
	 */
	public String getIcbc_IsPrivate() {
		return "0".equals(icbc_private_bank_Id) ? "0"
				: (!TextUtils.isEmpty(icbc_private_bank_Id) ? "1" : "0");
	}

	public void setIcbc_IsPrivate(String icbc_IsPrivate) {
		this.icbc_IsPrivate = icbc_IsPrivate;
	}

	/**
	 * Hides the "0" value by returning an empty string for it; any other value, null included, is
	 * returned unchanged.
	 */
	public String getIcbc_private_bank_Id() {
		return "0".equals(icbc_private_bank_Id) ? "" : icbc_private_bank_Id;
	}

	public void setIcbc_private_bank_Id(String icbc_private_bank_Id) {
		this.icbc_private_bank_Id = icbc_private_bank_Id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getIcbc_user_id() {
		return icbc_user_id;
	}

	public void setIcbc_user_id(String icbc_user_id) {
		this.icbc_user_id = icbc_user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	/**
	 * If mgr_nick_name is already non-empty (per LocalStringUtils.isEmpty), it replaces the given
	 * name: with mgr_nick_name "Li", setNick_name("Bob") stores "Li". Call setMgr_nick_name first,
	 * because setting it afterwards leaves nick_name as it was.
	 */
	public void setNick_name(String nick_name) {
		if(!LocalStringUtils.isEmpty(mgr_nick_name)){
		this.nick_name=mgr_nick_name;
		}else{
		this.nick_name = nick_name;
		}
	}

	public String getMgr_nick_name() {
		return mgr_nick_name;
	}

	/**
	 * Only stores the value; nick_name is not updated, so the override takes effect on the next
	 * setNick_name call.
	 */
	public void setMgr_nick_name(String mgr_nick_name) {
		this.mgr_nick_name = mgr_nick_name;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getManager_type() {
		return manager_type;
	}

	public void setManager_type(String manager_type) {
		this.manager_type = manager_type;
	}

	public long getMobile_no() {
		return mobile_no;
	}

	public void setMobile_no(long mobile_no) {
		this.mobile_no = mobile_no;
	}

	/**
	 * Returns -1 until setAge is called; nothing here derives age from birthday.
	 */
	public long getAge() {
		return age;
	}

	public void setAge(long age) {
		this.age = age;
	}

	public long getSex() {
		return sex;
	}

	public void setSex(long sex) {
		this.sex = sex;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	/**
	 * Province, city and personal sign read as an empty string when null was stored, so callers
	 * need no null check; the other string getters return null if null was stored.
	 */
	public String getProvince() {
		return province==null?"":province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city==null?"":city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPersonal_sign() {
		return personal_sign==null?"":personal_sign;
	}

	public void setPersonal_sign(String personal_sign) {
		this.personal_sign = personal_sign;
	}

	public String getPortraitId() {
		return portraitId;
	}

	public void setPortraitId(String portraitId) {
		this.portraitId = portraitId;
	}

	public long getCard_version() {
		return card_version;
	}

	public void setCard_version(long card_version) {
		this.card_version = card_version;
	}

	public long getPortrait_version() {
		return portrait_version;
	}

	public void setPortrait_version(long portrait_version) {
		this.portrait_version = portrait_version;
	}

	/**
	 * Customer, name, certificate and contact strings in the getters below are returned exactly as
	 * stored, with no trimming or null substitution.
	 */
	public String getIs_icbc_customer() {
		return is_icbc_customer;
	}

	public void setIs_icbc_customer(String is_icbc_customer) {
		this.is_icbc_customer = is_icbc_customer;
	}

	public String getIcbc_user_name() {
		return icbc_user_name;
	}

	public void setIcbc_user_name(String icbc_user_name) {
		this.icbc_user_name = icbc_user_name;
	}
	
	public String getIcbc_real_name() {
		return icbc_real_name;
	}

	public void setIcbc_real_name(String icbc_real_name) {
		this.icbc_real_name = icbc_real_name;
	}

	public String getIcbc_mobile_no() {
		return icbc_mobile_no;
	}

	public void setIcbc_mobile_no(String icbc_mobile_no) {
		this.icbc_mobile_no = icbc_mobile_no;
	}

	public String getIcbc_area_code() {
		return icbc_area_code;
	}

	public void setIcbc_area_code(String icbc_area_code) {
		this.icbc_area_code = icbc_area_code;
	}

	public String getIcbc_birthday() {
		return icbc_birthday;
	}

	public void setIcbc_birthday(String icbc_birthday) {
		this.icbc_birthday = icbc_birthday;
	}

	public String getIcbc_star_level() {
		return icbc_star_level;
	}

	public void setIcbc_star_level(String icbc_star_level) {
		this.icbc_star_level = icbc_star_level;
	}

	public String getIcbc_cis_no() {
		return icbc_cis_no;
	}

	public void setIcbc_cis_no(String icbc_cis_no) {
		this.icbc_cis_no = icbc_cis_no;
	}

	public String getIcbc_cert_type() {
		return icbc_cert_type;
	}

	public void setIcbc_cert_type(String icbc_cert_type) {
		this.icbc_cert_type = icbc_cert_type;
	}

	public String getIcbc_cert_no() {
		return icbc_cert_no;
	}

	public void setIcbc_cert_no(String icbc_cert_no) {
		this.icbc_cert_no = icbc_cert_no;
	}

	public String getIcbc_credit_vip() {
		return icbc_credit_vip;
	}

	public void setIcbc_credit_vip(String icbc_credit_vip) {
		this.icbc_credit_vip = icbc_credit_vip;
	}

	public String getIcbc_address() {
		return icbc_address;
	}

	public void setIcbc_address(String icbc_address) {
		this.icbc_address = icbc_address;
	}

	public String getIcbc_customer_manager_orgName() {
		return icbc_customer_manager_orgName;
	}

	public void setIcbc_customer_manager_orgName(
			String icbc_customer_manager_orgName) {
		this.icbc_customer_manager_orgName = icbc_customer_manager_orgName;
	}

	public String getIcbc_customer_manager_OfficePhone() {
		return icbc_customer_manager_OfficePhone;
	}

	public void setIcbc_customer_manager_OfficePhone(
			String icbc_customer_manager_OfficePhone) {
		this.icbc_customer_manager_OfficePhone = icbc_customer_manager_OfficePhone;
	}

	public String getIsPrivateMgr() {
		return isPrivateMgr;
	}

	public void setIsPrivateMgr(String isPrivateMgr) {
		this.isPrivateMgr = isPrivateMgr;
	}

	public String getIsPersonalMgr() {
		return isPersonalMgr;
	}

	public void setIsPersonalMgr(String isPersonalMgr) {
		this.isPersonalMgr = isPersonalMgr;
	}

	public String getIsCreditVipMgr() {
		return isCreditVipMgr;
	}

	public void setIsCreditVipMgr(String isCreditVipMgr) {
		this.isCreditVipMgr = isCreditVipMgr;
	}

	/**
	 * The switch accessors below, like the auto-service pair above, pass values through unchanged;
	 * an unset switch reads as an empty string, not as a default on or off value.
	 */
	public String getAddFriendSwitch() {
		return addFriendSwitch;
	}

	public void setAddFriendSwitch(String addFriendSwitch) {
		this.addFriendSwitch = addFriendSwitch;
	}

	public String getSocialChatSwitch() {
		return socialChatSwitch;
	}

	public void setSocialChatSwitch(String socialChatSwitch) {
		this.socialChatSwitch = socialChatSwitch;
	}

	public String getCreatGroupSwitch() {
		return creatGroupSwitch;
	}

	public void setCreatGroupSwitch(String creatGroupSwitch) {
		this.creatGroupSwitch = creatGroupSwitch;
	}
}
