/*
 * Holds an aiservice message's msgid, questionid and a list of Answers entries, and turns them
 * into JSON by hand-built string concatenation. formatMsgToJsonString wraps the fields in an outer
 * object tagged msgtype aiservice, and formatMsgToAttachment emits the same inner object without
 * that wrapper. Both read through the getters, turn nulls into empty strings and pass every value
 * through StringUtil.escapeJson. Entries go into the list from getAnswersList, or a whole list is
 * supplied with setAnswersList, before formatting; the jsonString and answers string fields are
 * read by neither formatter.
 */
package com.icbc.im.datastruct.message;

import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.StringUtil;

import java.util.ArrayList;

public class MessageAiservice extends MessageBase{
	private String msgid;
	private String questionid;
	private String jsonString;
	/**
	 * With msgid "7", questionid "q" and no answers, the result is
	 * {"msgtype":"aiservice","aiservice":{"msgid":"7","questionid":"q"}}.
	 */
	public String formatMsgToJsonString(){
		String msgid=getMsgid()==null?"":getMsgid();
		String questionid=getQuestionid()==null?"":getQuestionid();
		String strJsonList="";
		String strJson = "{\"msgtype\":\"aiservice\",\"aiservice\":{\"msgid\":\"" + StringUtil.escapeJson(msgid)
        + "\",\"questionid\":\"" + StringUtil.escapeJson(questionid) + "\"";

		// The answers key is written only when entries exist, so an empty list yields no answers
		// array at all.
		if(getAnswersListSize()>0){
			strJson+=",\"answers\":[";
			for(int i=0;i<getAnswersListSize();i++){
				Answers Answers=getAnswersList().get(i);
				String question=Answers.getQuestion()==null?"":Answers.getQuestion();
				String answer=Answers.getAnswer()==null?"":Answers.getAnswer();
				String matchscore=Answers.getMatchscore()==null?"":Answers.getMatchscore();
				String feedback=Answers.getFeedback()==null?"":Answers.getFeedback();
				String transhuman=Answers.getTranshuman()==null?"":Answers.getTranshuman();
				// Each entry becomes an object of five quoted strings, matchscore included,
				// followed by a comma.
				strJsonList+= "{\""+"question"+"\":\""+StringUtil.escapeJson(question)+"\",\""+"answer"+"\":\""+StringUtil.escapeJson(answer)+"\",\""+"matchscore"+"\":\""+StringUtil.escapeJson(matchscore)+"\",\""+"feedback"+"\":\""
						+StringUtil.escapeJson(feedback)+"\",\""+"transhuman"+"\":\""+StringUtil.escapeJson(transhuman)+"\"},";		
			}
			// Drops the comma left after the last entry; strJsonList is never empty here because
			// the guard above ensures at least one entry.
			strJsonList=strJsonList.substring(0, strJsonList.length()-1);
			strJson+=strJsonList;
			strJson+="]";	
		}
        // The first brace closes the aiservice object and the second closes the outer object.
        return strJson + "}}";		
	}
	
	public String formatMsgToAttachment(){
		String msgid=getMsgid()==null?"":getMsgid();
		String questionid=getQuestionid()==null?"":getQuestionid();
		String strJsonList="";
		String strJson = "{\"msgid\":\"" + StringUtil.escapeJson(msgid)
        + "\",\"questionid\":\"" + StringUtil.escapeJson(questionid) + "\"";

		if(getAnswersListSize()>0){
			strJson+=",\"answers\":[";
			for(int i=0;i<getAnswersListSize();i++){
				Answers Answers=getAnswersList().get(i);
				String question=Answers.getQuestion()==null?"":Answers.getQuestion();
				String answer=Answers.getAnswer()==null?"":Answers.getAnswer();
				String matchscore=Answers.getMatchscore()==null?"":Answers.getMatchscore();
				String feedback=Answers.getFeedback()==null?"":Answers.getFeedback();
				String transhuman=Answers.getTranshuman()==null?"":Answers.getTranshuman();
				strJsonList+= "{\""+"question"+"\":\""+StringUtil.escapeJson(question)+"\",\""+"answer"+"\":\""+StringUtil.escapeJson(answer)+"\",\""+"matchscore"+"\":\""+StringUtil.escapeJson(matchscore)+"\",\""+"feedback"+"\":\""
						+StringUtil.escapeJson(feedback)+"\",\""+"transhuman"+"\":\""+StringUtil.escapeJson(transhuman)+"\"},";		
			}
			strJsonList=strJsonList.substring(0, strJsonList.length()-1);
			strJson+=strJsonList;
			strJson+="]";	
		}
        // Only one brace is needed because this output has no outer msgtype wrapper.
        return strJson + "}";		
	}

	

    public MessageAiservice(SessionBase objSession) {
        super(objSession);
        // Sets content type 9 on the base message for every instance built here.
        setMessageContentType(9);
    }
    
    /**
     * Widens the int list size to long; the formatter loops compare their int index against this
     * value.
     */
    public long getAnswersListSize() {
        return answersList.size();
    }

    public ArrayList<Answers> getAnswersList() {
        return answersList;
    }


    /**
     * Both formatters call size() on this list, so passing null makes them throw.
     */
    public void setAnswersList(ArrayList<Answers> answersList) {
        this.answersList = answersList;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
    
    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }
    
    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }
    
    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
    
    public String getJsonString(){
    	return this.jsonString;
    }
    
    /**
     * Starts empty so the formatters work even if setAnswersList is never called.
     */
    private ArrayList<Answers> answersList = new ArrayList<MessageAiservice.Answers>();
    private String answers; 
  
    
    /**
     * Being a non-static inner class, an instance needs an enclosing message, as in msg.new
     * Answers(); feedback and transhuman start empty while the other three start null.
     */
    public class Answers{
    	private String question;	
    	private String answer;
    	private String matchscore;
    	private String feedback="";
    	private String transhuman="";
    	
		public String getQuestion() {
			return question;
		}
		public void setQuestion(String question) {
			this.question = question;
		}
		public String getAnswer() {
			return answer;
		}
		public void setAnswer(String answer) {
			this.answer = answer;
		}
		public String getMatchscore() {
			return matchscore;
		}
		public void setMatchscore(String matchscore) {
			this.matchscore = matchscore;
		}
		
		public String getFeedback() {
			return feedback;
		}
		public void setFeedback(String feedback) {
			this.feedback = feedback;
		}
		public String getTranshuman() {
			return transhuman;
		}
		public void setTranshuman(String transhuman) {
			this.transhuman = transhuman;
		}
		

    }

}
