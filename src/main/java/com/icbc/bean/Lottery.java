/*
 * Bean for a lottery outlet that holds its name and image address as strings, with plain getters
 * and setters.
 */
package com.icbc.bean;

/**
 * 彩票代销点
 */
public class Lottery {

	private String agentName; // 代销点名称
	private String agentImg; // 代销点图片

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getAgentImg() {
		return agentImg;
	}

	public void setAgentImg(String agentImg) {
		this.agentImg = agentImg;
	}

}
