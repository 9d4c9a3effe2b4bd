/*
 * Mutable holder for one request: URL, two parameter maps, a progress-dialog flag, a transaction
 * type and an operation name. BackThreadHttpServices reads url, reqParams and transactionType from
 * it.
 */
package com.taldenor;

import java.util.HashMap;
import java.util.Map;

public class HttpReqEntity {
	private String url;
	private Map<String, String> params;
	private boolean showProgressDialogFlag = true;
	/**
	 * Defaults to Normal, the only type BackThreadHttpServices executes. Any other type ends as a
	 * failed result.
	 */
	private TransactionService.TransactionType transactionType = TransactionService.TransactionType.Normal;
	private String opName;
	/**
	 * Raw map passed as is to TransactionService.executeRequest.
	 */
	private HashMap reqParams;

	public HttpReqEntity() {
	}

	public HttpReqEntity(String opName, HashMap reqParams) {
		this.opName = opName;
		this.reqParams = reqParams;
	}

	public HashMap getReqParams() {
		return this.reqParams;
	}

	public void setReqParams(HashMap reqParams) {
		this.reqParams = reqParams;
	}

	public String getOpName() {
		return this.opName;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public boolean isShowProgressDialogFlag() {
		return this.showProgressDialogFlag;
	}

	public void setShowProgressDialogFlag(boolean showProgressDialogFlag) {
		this.showProgressDialogFlag = showProgressDialogFlag;
	}

	public TransactionService.TransactionType getTransactionType() {
		return this.transactionType;
	}

	public void setTransactionType(TransactionService.TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getParams() {
		return this.params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * Factory that sets only url and reqParams. opName stays null and the other fields keep their
	 * defaults.
	 */
	public static HttpReqEntity getHttpReqEntity(HashMap reqParam, String url) {
		HttpReqEntity httpReqEntity = new HttpReqEntity();
		httpReqEntity.setUrl(url);
		httpReqEntity.setReqParams(reqParam);
		return httpReqEntity;
	}
}
