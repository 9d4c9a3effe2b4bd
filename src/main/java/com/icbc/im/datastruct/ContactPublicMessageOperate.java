/*
 * Records one user action on a public account's content, such as a message or menu click, with
 * source, type and target codes plus counts of times and users. Abbreviated accessors map onto the
 * snake_case fields: setMPID writes public_user_id, setOPsource writes operate_source, and so on.
 * Nothing checks the codes against the ranges listed in the field comments.
 */
package com.icbc.im.datastruct;

public class ContactPublicMessageOperate
{
    /**公众账号id**/
    private long public_user_id;
    /**消息id**/
    private String message_id;
    /**菜单id**/
    private String item_id;
    /**操作行为来源(1:消息点击,2:菜单点击,3:消息删除,4:会话列表点击,5:会话列表长按)**/
    private long operate_source;
    /**操作类型**/
    private long operate_type;
    /**操作目标(1:图文消息,2:文本消息,3:闪信消息,4:快速响应,5:问卷，6:图片，7:短语,8:投票)**/
    private long operate_target;
    /**操作次数**/
    private long operate_times;
    /**操作人数**/
    private long operate_users;
    /**userID**/
    private long operate_user_id;
    /**操作时间**/
    private String operate_time;
    
    public long getMPID(){
        return public_user_id;
    }
    
    public void setMPID(long mpid){
        this.public_user_id = mpid;
    }
    
    /**
     * message_id and item_id are strings, while the account and user ids are longs.
     */
    public String getMSGID() {   
        return message_id;
    }
    
    public void setMSGID(String msgid) {
        this.message_id = msgid;
    }
    
    public String getITEMID() {
        return item_id;
    }
    
    public void setITEMID(String itemid) {
        this.item_id = itemid;
    }
    
    public long getOPsource() {
        return operate_source;
    }
    
    public void setOPsource(long opsource) {
        this.operate_source = opsource;
    }    
    
    public long getOPtype() {
        return operate_type;
    }
    
    public void setOPtype(long optype) {
        this.operate_type = optype;
    }    
    
    public long getOPtarget() {
        return operate_target;
    }
    
    public void setOPtarget(long optarget) {
        this.operate_target = optarget;
    }

    public long getOPtimes() {
        return operate_times;
    }
    
    public void setOPtimes(long optimes) {
        this.operate_times = optimes;
    }  
    
    public long getOPusers() {
        return operate_users;
    }
    
    public void setOPusers(long opusers) {
        this.operate_users = opusers;
    }  
    
    public long getOPuserid() {
        return operate_user_id;
    }
    
    public void setOPuserid(long opuserid) {
        this.operate_user_id = opuserid;
    }    
    
    /**
     * No method here assigns operate_time, so on an instance filled only through these setters it
     * returns null.
     */
    public String getOPtime() {
        return operate_time;
    }
    
    /**
     * Writes the user_id field declared below, which is separate from operate_user_id; setOPuserid
     * and setUSERID do not update each other.
     */
    public void setUSERID(long uid) {
        this.user_id = uid;
    }
    
    private long user_id;  
}
