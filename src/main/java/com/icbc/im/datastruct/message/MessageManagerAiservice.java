/*
 * Builds JSON text for an answer message that carries a message id, a question id and an ordered
 * list of question and answer entries. formatMsgToJsonString wraps these fields in an outer object
 * tagged "msgtype":"aiservice" with an "aiservice" member. formatMsgToAttachment writes a flat
 * object that also carries serverFlag. Both formatters read the same answersList of CMAnswers,
 * write null fields as empty strings, and pass each entry's text through StringUtil.escapeJson.
 * The constructor marks the message with content type 15 through MessageBase.
 */
package com.icbc.im.datastruct.message;

import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.StringUtil;

import java.util.ArrayList;

/**
 * 管家智能客服
 * */

public class MessageManagerAiservice extends MessageBase{
	//============json 的定义================//
	/*{
    "msgid":"11",
    "questionid":"123sf",
    "answers":[{
            "question":"q1",
            "answer":"a1"
        },{
            "question":"q1",
            "answer":"a2"
        }
    ]
}
	 * */

	private   String msgid;
	private   String answers;
	/**
	 * Only formatMsgToAttachment reads serverFlag; a null value there is written as an empty
	 * string.
	 */
	private   String serverFlag;
	private   String questionid;
	private String jsonString;
	/**
	 * One answer entry. It is a non-static inner class, so each instance needs an enclosing
	 * MessageManagerAiservice, as in outer.new CMAnswers().
	 */
	public class CMAnswers{
		private String question ;//问题
		private String answer;//答案
		private String matchscore ;
		/**
		 * feedback, transhuman and transManager start as empty strings, while question, answer and
		 * matchscore start as null. Both formatters map null to "", so the JSON output is the same
		 * either way.
		 */
		private String feedback ="";
		private String transhuman="";
        /**
         * This field is written under the all-lowercase key "transmanager".
         */
        private String transManager="";

        public String getTransManager() {
            return transManager;
        }

        public void setTransManager(String transManager) {
            this.transManager = transManager;
        }


        /**
			 * @return the question
			 */
			public String getQuestion() {
				return question;
			}
			/**
			 * @param question the question to set
			 */
			public void setQuestion(String question) {
				this.question = question;
			}
			/**
			 * @return the answer
			 */
			public String getAnswer() {
				return answer;
			}
			/**
			 * @param answer the answer to set
			 */
			public void setAnswer(String answer) {
				this.answer = answer;
			}
			/**
		 * @return the matchscore
		 */
		public String getMatchscore() {
			return matchscore;
		}
		/**
		 * @param matchscore the matchscore to set
		 */
		public void setMatchscore(String matchscore) {
			this.matchscore = matchscore;
		}
		/**
		 * @return the feedback
		 */
		public String getFeedback() {
			return feedback;
		}
		/**
		 * @param feedback the feedback to set
		 */
		public void setFeedback(String feedback) {
			this.feedback = feedback;
		}
		/**
		 * @return the transhuman
		 */
		public String getTranshuman() {
			return transhuman;
		}
		/**
		 * @param transhuman the transhuman to set
		 */
		public void setTranshuman(String transhuman) {
			this.transhuman = transhuman;
		}
		
	}
	
	
	/**
	 * Both formatters read this list, and its order is the order of the JSON array. getAnswersList
	 * returns this live list, so callers can add entries to it directly; setAnswersList replaces
	 * the reference.
	 */
	private  ArrayList<CMAnswers> answersList = new ArrayList<CMAnswers>();

	
	
	
	/**
	 * Produces the wrapped form. For example, msgid "11", questionid "q" and no answers give
	 * {"msgtype":"aiservice","aiservice":{"msgid":"11","questionid":"q"}}.
	 */
	public String formatMsgToJsonString() {
		String strMsgid = "";
		if(getMsgid() == null){
			strMsgid = "";
		}else{
			strMsgid = getMsgid();
		}
		
		String strQuestionid = "";
		if(getQuestionid() == null){
			strQuestionid = "";
		}else{
			strQuestionid = getQuestionid();
		}
		
		String strJsonString = "{\"msgtype\":\""+"aiservice"+"\","
				+"\""+"aiservice"+"\":{"
			+"\""+"msgid"+"\":\""+strMsgid+"\","
				+"\""+"questionid"+"\":\""+strQuestionid+"\"";
		// The "answers" key is written only when the list has entries. An empty list leaves the
		// key out entirely instead of writing [].
		if ( getAnswersListSize()>0)
        {
              strJsonString += ",\""+"answers"+"\":["; 
              long count =  getAnswersListSize();
              for(int j=0; j < count; j++){
            	  ArrayList<CMAnswers> anlist =  getAnswersList();
                  CMAnswers cma = anlist.get(j);

                  String strQuestion = "";
          		if(cma.getQuestion() == null){
          			strQuestion = "";
          		}else{
          			strQuestion = cma.getQuestion();
          		}
                  String strAnswer = "";
            		if(cma.getAnswer() == null){
            			strAnswer = "";
            		}else{
            			strAnswer = cma.getAnswer();
            		}
            		
                  String strMatchscore = "";
            		if(cma.getMatchscore() == null){
            			strMatchscore = "";
            		}else{
            			strMatchscore = cma.getMatchscore();
            		}

            		 String strFeedback  = "";
                     if(cma.getFeedback() == null){
                    	 strFeedback  = "";
                     }else{
                    	 strFeedback  =cma.getFeedback();
                     }
                    
                     
                     String strTranshuman ="";
                     if(cma.getTranshuman() == null){
                    	 strTranshuman ="";
                     }else{
                    	 strTranshuman =cma.getTranshuman();
                     }

                     String strTranManager = "";
                     if (cma.getTransManager() == null){
                         strTranManager = "";
                     } else {
                         strTranManager = cma.getTransManager();
                     }
                    		
            		// Each entry gets all six keys in a fixed order and is closed with "}," so
            		// that entries can be appended one after another.
            		strJsonString +=  "{\""+"question"+"\":\""+StringUtil.escapeJson(strQuestion)+"\",";
            		strJsonString +=  "\""+"answer"+"\":\""+StringUtil.escapeJson(strAnswer)+"\",";
            		strJsonString +=  "\""+"matchscore"+"\":\""+StringUtil.escapeJson(strMatchscore)+"\",";
            		strJsonString +=  "\""+"feedback"+"\":\""+StringUtil.escapeJson(strFeedback)+"\",";
            		strJsonString +=  "\""+"transhuman"+"\":\""+StringUtil.escapeJson(strTranshuman)+"\",";
            		strJsonString +=  "\""+"transmanager"+"\":\""+StringUtil.escapeJson(strTranManager)+"\"},";
                    
                    
                }
              // Cuts the comma left after the last entry. Two entries turn "[{...},{...}," into
              // "[{...},{...}". This is sound only because the size check above guarantees at
              // least one entry; otherwise the opening '[' would be cut.
              strJsonString = strJsonString.substring(0,strJsonString.length()-1);
              
              strJsonString +=  "]";
        }
		// Closes the "aiservice" object first and then the outer object.
		strJsonString +=  "}}";
		return strJsonString;
	}

	
	
	/**
	 * Produces the flat form with no msgtype wrapper. For example, msgid "11", questionid "q", a
	 * null serverFlag and no answers give {"msgid":"11","questionid":"q","serverFlag":""}.
	 */
	public String formatMsgToAttachment() {
		String strMsgid = "";
		if(getMsgid() == null){
			strMsgid = "";
		}else{
			strMsgid = getMsgid();
		}
		
		String strQuestionid = "";
		if(getQuestionid() == null){
			strQuestionid = "";
		}else{
			strQuestionid = getQuestionid();
		}
		String strServerFlag = "";
		if(getServerFlag() == null){
			strServerFlag = "";
		}else{
			strServerFlag = getServerFlag();
		}
		
		
		
		
		

		String strJsonString = "{\"msgid\":\""+strMsgid+"\",\"questionid\":\""+strQuestionid+"\",\"serverFlag\":\""+strServerFlag+"\"";
		
		// Same entry layout as in formatMsgToJsonString, so a change to the entry keys has to be
		// made in both methods.
		if ( getAnswersListSize()>0)
        {
              strJsonString += ",\""+"answers"+"\":["; 
              long count =  getAnswersListSize();
              for(int j=0; j < count; j++){
            	  ArrayList<CMAnswers> anlist =  getAnswersList();
                  CMAnswers cma = anlist.get(j);

                  String strQuestion = "";
          		if(cma.getQuestion() == null){
          			strQuestion = "";
          		}else{
          			strQuestion = cma.getQuestion();
          		}
                  String strAnswer = "";
            		if(cma.getAnswer() == null){
            			strAnswer = "";
            		}else{
            			strAnswer = cma.getAnswer();
            		}
            		
                  String strMatchscore = "";
            		if(cma.getMatchscore() == null){
            			strMatchscore = "";
            		}else{
            			strMatchscore = cma.getMatchscore();
            		}

            		 String strFeedback  = "";
                     if(cma.getFeedback() == null){
                    	 strFeedback  = "";
                     }else{
                    	 strFeedback  =cma.getFeedback();
                     }
                    
                     
                     String strTranshuman ="";
                     if(cma.getTranshuman() == null){
                    	 strTranshuman ="";
                     }else{
                    	 strTranshuman =cma.getTranshuman();
                     }

                     String strTranManager = "";
                     if (cma.getTransManager() == null){
                         strTranManager = "";
                     } else {
                         strTranManager = cma.getTransManager();
                     }
                    		
            		strJsonString +=  "{\""+"question"+"\":\""+StringUtil.escapeJson(strQuestion)+"\",";
            		strJsonString +=  "\""+"answer"+"\":\""+StringUtil.escapeJson(strAnswer)+"\",";
            		strJsonString +=  "\""+"matchscore"+"\":\""+StringUtil.escapeJson(strMatchscore)+"\",";
            		strJsonString +=  "\""+"feedback"+"\":\""+StringUtil.escapeJson(strFeedback)+"\",";
            		strJsonString +=  "\""+"transhuman"+"\":\""+StringUtil.escapeJson(strTranshuman)+"\",";
            		strJsonString +=  "\""+"transmanager"+"\":\""+StringUtil.escapeJson(strTranManager)+"\"},";
                    
                    
                }
              // Cuts the trailing comma after the last entry; the enclosing size check ensures
              // there is one.
              strJsonString = strJsonString.substring(0,strJsonString.length()-1);
              
              strJsonString +=  "]";
        }
		// A single closing brace is enough here because this form has no wrapper object.
		strJsonString +=  "}";
		return strJsonString;
	}
	

	public MessageManagerAiservice(final SessionBase sessionBase) {
		super(sessionBase);
		// Content type 15 identifies this message kind to MessageBase and its users.
		setMessageContentType(15);
	}


	/**
	 * Returns the list's int size widened to long; the formatters use it as their loop bound.
	 */
	public long getAnswersListSize() {
		return answersList.size();
	}

	public ArrayList<CMAnswers> getAnswersList() {
		return answersList;
	}

	public void setAnswersList(ArrayList<CMAnswers> answersList) {
		this.answersList = answersList;
	}
    
	/**
	 * @return the msgid
	 */
	public String getMsgid() {
		return msgid;
	}


	/**
	 * @param msgid the msgid to set
	 */
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}


	/**
	 * @return the answers
	 */
	public String getAnswers() {
		return answers;
	}


	/**
	 * @param answers the answers to set
	 */
	public void setAnswers(String answers) {
		this.answers = answers;
	}



	/**
	 * @return the serverFlag
	 */
	public String getServerFlag() {
		return serverFlag;
	}



	/**
	 * @param serverFlag the serverFlag to set
	 */
	public void setServerFlag(String serverFlag) {
		this.serverFlag = serverFlag;
	}



	/**
	 * @return the questionid
	 */
	public String getQuestionid() {
		return questionid;
	}



	/**
	 * @param questionid the questionid to set
	 */
	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}



	/**
	 * @return the jsonString
	 */
	public String getJsonString() {
		return jsonString;
	}



	/**
	 * @param jsonString the jsonString to set
	 */
	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
	
	
	
	
}
