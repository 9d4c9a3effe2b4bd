/*
 * Holds a review summary: the review count as an int that is 0 until set, the positive rate as a
 * string, and a list of EvalnVO entries that is null until set.
 */
package com.icbc.product.bean;

import java.util.List;

public class EvaluationVO {

	// 评论数
	private int evaSize;
	// 评论好评率
	private String evaPoint;
	private List<EvalnVO> evalnVOs;

	public List<EvalnVO> getEvalnVOs() {
		return evalnVOs;
	}

	public void setEvalnVOs(List<EvalnVO> evalnVOs) {
		this.evalnVOs = evalnVOs;
	}

	public int getEvaSize() {
		return evaSize;
	}

	public void setEvaSize(int evaSize) {
		this.evaSize = evaSize;
	}

	public String getEvaPoint() {
		return evaPoint;
	}

	public void setEvaPoint(String evaPoint) {
		this.evaPoint = evaPoint;
	}

}
