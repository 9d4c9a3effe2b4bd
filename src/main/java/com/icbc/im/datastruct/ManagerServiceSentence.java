/*
 * Holds one service sentence record: a numeric ID plus business, title and content strings, with
 * plain getters and setters and no validation.
 */
package com.icbc.im.datastruct;

public class ManagerServiceSentence {
    
    /**
     * Key names declared for callers; nothing in this class reads them.
     */
    public static final String SYS_PARAM_BIG_TYPE_MANAGER_SERVICE = "Manager_Service";
    public static final String SYS_PARAM_BIG_TYPE_MANAGER_SERVICE_UPDATETIME = "Manager_Service_UpdateTime";

    /**
     * 所属小类编号
     */
    private long sentenceId;
    
    /**
     * 业务名称
     */
    private String sentenceBusiness;
    
    /**
     * 参数描述
     */
    private String sentenceTitle;
    
    /**
     * 参数内容
     */
    private String sentenceContent;
    
    public long getSentenceId() {
        return sentenceId;
    }
    
    public void setSentenceId(long sentenceId) {
        this.sentenceId = sentenceId;
    }
    
    public String getSentenceBusiness() {
        return sentenceBusiness;
    }
    
    public void setSentenceBusiness(String sentenceBusiness) {
        this.sentenceBusiness = sentenceBusiness;
    }
    
    public String getSentenceTitle() {
        return sentenceTitle;
    }
    
    public void setSentenceTitle(String sentenceTitle) {
        this.sentenceTitle = sentenceTitle;
    }
    
    public String getSentenceContent() {
        return sentenceContent;
    }
    
    public void setSentenceContent(String sentenceContent) {
        this.sentenceContent = sentenceContent;
    }

}
