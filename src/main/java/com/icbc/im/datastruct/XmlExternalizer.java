/*
 * Marks classes that can render themselves as an XML string.
 */
package com.icbc.im.datastruct;

/**
 * 实现该接口的类能够转换成Xml串.
 */
public interface XmlExternalizer {
	public String generateXml();
}
