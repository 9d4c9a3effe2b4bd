/*
 * Holds one record as a Hashtable from upper-cased attribute names to values, which are Strings or
 * nested ValueLists. Every named accessor upper-cases the name, so lookups through these methods
 * ignore case. keyString is a comma-separated list of key column names, which getKeyVO copies and
 * ValueList.rename rewrites. generateXml writes each attribute as an element, escapes text with
 * specialXmlCharacterPack and writes nested lists as their RC rows. trans and copyKey copy values
 * between columns, and clone copies the table shallowly.
 */
package com.icbc.im.datastruct;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 数据结构ValueObject <br>
 * 
 * 数据结构ValueObject是内存构成的一个一条记录，取缺省行号为1，即数据缺省为第１行
 */

public class ValueObject implements XmlExternalizer, Serializable,
		Cloneable {

	/** 属性列表 */
	public Hashtable attributes = new Hashtable();

	/** 主键串 */
	public String keyString;

	/** 是否自动获取主键值(对于插入操作) */
	public boolean isAutoKey;

	/** 对象类型 */
	public String voType;

	/**
	 * 构造函数
	 */
	public ValueObject() {
	}

	/**
	 * 构造函数
	 * 
	 * @param voType
	 *            对象类型
	 * @param keyString
	 *            字符串 主键字段
	 * @param isAutoKey
	 *            boolean 是否自动取主键值
	 * @param attributes
	 *            Hashtable 属性列表
	 */
	public ValueObject(String voType, String keyString, boolean isAutoKey,
			Hashtable attributes) {
		// The given table is stored by reference, so the caller and this object share its entries.
		this.attributes = attributes;
		this.isAutoKey = isAutoKey;
		this.keyString = keyString;
		this.voType = voType;
	}

	/**
	 * 构造函数
	 * 
	 * @param voType
	 *            对象类型
	 * @param attributes
	 *            属性列表
	 */
	public ValueObject(String voType, Hashtable attributes) {
		this.voType = voType;
		this.keyString = null;
		// This constructor sets isAutoKey to true, while the no-argument constructor leaves it
		// false.
		this.isAutoKey = true;
		this.attributes = attributes;
	}

	/**
	 * 删除变量
	 * 
	 * @param strAttr
	 *            String 变量名
	 */
	public void remove(String strAttr) {
		attributes.remove(strAttr.toUpperCase());
	}

	/**
	 * 清除所有字段 <br>
	 * 
	 * 
	 */
	public void clear() {
		attributes.clear();
	}

	/**
	 * 取多个对象变量字符串值，并以逗号分隔结果
	 * 
	 * @param strAttr
	 *            String 变量名,或变量名串，如果是串则采用逗号分隔
	 * @return 分隔的字符串。
	 */
	public String getMultiStringValue(String strAttr) {
		// Values are trimmed and joined with commas. A comma is added only after text already
		// exists, so with A empty and B="2" the request "a,b" gives "2", not ",2".
		String strValue = "";
		String buf;

		if (strAttr == null) {
			return "";
		}

		if (strAttr.length() == 0) {
			return "";
		}

		strValue = "";
		String[] bufs = StringUtil.split(strAttr, ",");
		for (int i = 0; i < bufs.length; i++) {
			buf = getStringValue(bufs[i]);

			if (buf == null) {
				buf = "";
			}

			if (strValue.length() > 0)
				strValue += ",";

			strValue += buf.trim();
		}

		return strValue;
	}

	/**
	 * 取对象字符串值
	 * 
	 * @param strAttr
	 *            String 变量名
	 * @return 对象字符串值
	 */
	public String getStringValue(String strAttr) {
		if (strAttr == null)
			return "";

		// The cast fails with ClassCastException when the attribute holds a ValueList.
		return attributes.containsKey(strAttr.toUpperCase()) ? (String) attributes
				.get(strAttr.toUpperCase()) : "";
	}

	/**
	 * 设置多个对象数据值，名称与值均以逗号分隔
	 * 
	 * @param strAttr
	 *            String 对象数据名称
	 * @param strValue
	 *            对象数据值
	 */
	public void putMultiStringValue(String strAttr, String strValue) {
		if (strAttr == null) {
			return;
		}

		if (strValue == null) {
			return;
		}

		if (strAttr.length() == 0) {
			return;
		}

		// A single name keeps the whole value, commas included. Otherwise the i-th name is paired
		// with the i-th value: extra values are ignored, and fewer values than names runs past the
		// end of valueArray.
		String[] strArray = StringUtil.split(strAttr, ",");

		if (strArray.length == 1) {
			this.putStringValue(strAttr, strValue);
		} else {
			String[] valueArray = StringUtil.split(strValue, ",");
			int length = strArray.length;
			int valueLength = valueArray.length;
			for (int i = 0; i < strArray.length; i++) {
				this.putStringValue(strArray[i], valueArray[i]);
			}
		}
	}

	/**
	 * 设置对象数据值
	 * 
	 * @param strAttr
	 *            String 对象数据名称
	 * @param strValue
	 *            对象数据值
	 */
	public void putStringValue(String strAttr, String strValue) {
		// A null or empty value is ignored, so this method cannot blank out an existing field; use
		// remove instead.
		if (strAttr == null)
			return;
		if (strValue == null)
			return;
		if (strValue.length() == 0)
			return;		
		String iAttr = strAttr.toUpperCase();
		String iValue = strValue;
		attributes.put(iAttr, iValue);
	}

	/**
	 * 将目标valueobject合并的,。 按属性合并,将不重复的属性由vo合并进来 属性: vo被合
	 * 
	 * @param vo
	 *            合并到本对像。
	 */
	public void merge(ValueObject vo) {
		// Only attributes absent here are added, and only String values are copied; nested
		// ValueLists are skipped.
		if (null == vo) {
			return;
		}
		for (Enumeration vEnumeration = vo.attributes.keys(); vEnumeration
				.hasMoreElements();) {
			String vKey = (String) vEnumeration.nextElement();

			Object ob = vo.attributes.get(vKey.toUpperCase());
			Object obByCurr = this.attributes.get(vKey);
			if (obByCurr == null) {
				if (ob instanceof String) {
					this.putStringValue(vKey, vo.getStringValue(vKey));
				}

			}
		}
	}

	/**
	 * 
	 * 将目标VO按属性合并,并将vo中的数据
	 * 
	 * @param vo
	 */
	public void mergeValueList(ValueObject vo) {
		// getValueList returns null for String values and putValueList ignores null, so only
		// missing nested lists are copied. The lists are shared, not duplicated.
		if (null == vo) {
			return;
		}
		for (Enumeration vEnumeration = vo.attributes.keys(); vEnumeration
				.hasMoreElements();) {
			String vKey = (String) vEnumeration.nextElement();
			Object obByCurr = this.attributes.get(vKey);
			if (obByCurr == null) {
				this.putValueList(vKey, vo.getValueList(vKey));
			}
		}
	}

	/***************************************************************************
	 * 放入VL数据 @param： strAttr 属性名 value 属性值
	 */
	public void putValueList(String strAttr, ValueList value) {
		if (strAttr == null)
			return;
		if (value == null)
			return;
		strAttr = strAttr.toUpperCase();
		this.attributes.put(strAttr, value);
	}

	public ValueList getValueList(String strValueList) {

		if (strValueList == null)
			return null;

		// Returns null both when the name is absent and when it holds a String.
		Object otmp = attributes.get(strValueList.toUpperCase());
		if (otmp instanceof ValueList) {
			return (ValueList) otmp;
		} else {
			return null;
		}

	}

	/**
	 * 取缺省主键组成的valueobject。
	 * 
	 * @return
	 */
	public ValueObject getKeyVO() {
		// The new object holds only the key columns. Key columns whose value is empty or missing
		// are left out, because putStringValue drops "".
		String[] bufs = StringUtil.split(keyString, ",");
		ValueObject voKey = new ValueObject();
		for (int i = 0; i < bufs.length; i++) {
			voKey.putStringValue(bufs[i], this.getStringValue(bufs[i]));
		}
		voKey.voType = voType;
		voKey.keyString = keyString;
		voKey.isAutoKey = isAutoKey;
		return voKey;
	}

	public String generateDebugXml() {
		StringBuffer cpBuffer = new StringBuffer();
		Object key;
		Object value;
		// Elements come out in Hashtable enumeration order, not insertion order. An empty-string
		// key is skipped. String values are skipped when their name ends with PWD or is sPassword,
		// ignoring case.
		for (Enumeration keylist = attributes.keys(); keylist
				.hasMoreElements();) {
			key = keylist.nextElement();
			if ("".equals((String) key)) {
				continue;
			}
			value = attributes.get(key);
			if (value instanceof String) {
				String sKey = String.valueOf(key);
				if (sKey.endsWith("PWD") || sKey.equalsIgnoreCase("sPassword")) {
					continue;
				}

				cpBuffer.append('<').append(key).append('>');
				cpBuffer.append(specialXmlCharacterPack(value.toString()));
				cpBuffer.append("</").append(key).append('>');
			} else if (value instanceof ValueList) {
				cpBuffer.append('<').append(key).append(" list=\"yes\">");
				cpBuffer.append(((ValueList) value).generateXml());
				cpBuffer.append("</").append(key).append('>');
			}
		}
		return cpBuffer.toString();
	}

	/**
	 * 产生XML字符串
	 */
	public String generateXml() {
		// Same as generateDebugXml but with no field filtering.
		StringBuffer cpBuffer = new StringBuffer();
		Object key;
		Object value;
		for (Enumeration keylist = attributes.keys(); keylist
				.hasMoreElements();) {
			key = keylist.nextElement();
			if ("".equals((String) key)) {
				continue;
			}
			value = attributes.get(key);
			if (value instanceof String) {
				cpBuffer.append('<').append(key).append('>');
				cpBuffer.append(specialXmlCharacterPack(value.toString()));
				cpBuffer.append("</").append(key).append('>');
			} else if (value instanceof ValueList) {
				cpBuffer.append('<').append(key).append(" list=\"yes\">");
				cpBuffer.append(((ValueList) value).generateXml());
				cpBuffer.append("</").append(key).append('>');
			}
		}
		return cpBuffer.toString();
	}

	/**
	 * 将特殊字符转义为XML实体。 类似 ＜ 将被转换为 &lt;
	 * 以"<?xml"开头的字符串不转义。
	 * 
	 * @param KeyValue
	 * @return
	 */
	public String specialXmlCharacterPack(String KeyValue) {

		// Text is left as is unless it contains < > & ' or ". A value longer than 5 characters
		// that starts with "<?xml" is also returned unchanged, while exactly "<?xml" is still
		// escaped.
		if (KeyValue == null) {
			KeyValue = "";
		}

		String turnedValue = "";

		int i = KeyValue.length();
		if (i < 0) {
			return turnedValue;
		}
		boolean markSpecial = false;

		boolean has_str = false;

		if (KeyValue.indexOf("<") >= 0 || KeyValue.indexOf(">") >= 0
				|| KeyValue.indexOf("&") >= 0 || KeyValue.indexOf("'") >= 0
				|| KeyValue.indexOf("\"") >= 0) {

			if (KeyValue.length() > 5) {
				if (!KeyValue.substring(0, 5).equals("<?xml")) {
					has_str = true;
				}
			} else {
				has_str = true;
			}

		}

		if (has_str) {
			markSpecial = true;

		}

		if (markSpecial) {

			// 特殊字符转义。
			StringTokenizer strToken = new StringTokenizer(KeyValue, "&", true); // 先查＆
			// The delimiter is returned as its own token, so each one is replaced. "&" goes first
			// so the entities added later are not escaped again. For example, a<b & "c" becomes
			// a&lt;b &amp; &quot;c&quot;.
			String tempValue = "";

			while (strToken.hasMoreTokens()) {

				tempValue = strToken.nextToken();
				tempValue = StringUtil.replaceFirst(tempValue, "&", "&amp;");
				turnedValue += tempValue;
			}

			// Later passes run on text that already contains entities; those entities hold none of
			// < > ' ", so they stay intact.
			if (!(turnedValue.indexOf("<") == -1)) {
				strToken = new StringTokenizer(turnedValue, "<", true);
				turnedValue = "";

				while (strToken.hasMoreTokens()) {

					tempValue = strToken.nextToken();
					tempValue = StringUtil.replaceFirst(tempValue, "<", "&lt;");
					turnedValue += tempValue;
				}
			}

			if (!(turnedValue.indexOf(">") == -1)) {
				strToken = new StringTokenizer(turnedValue, ">", true);
				turnedValue = "";
				while (strToken.hasMoreTokens()) {
					tempValue = strToken.nextToken();
					tempValue = StringUtil.replaceFirst(tempValue, ">", "&gt;");
					turnedValue += tempValue;
				}
			}
			// 单引号
			if (!(turnedValue.indexOf("'") == -1)) {
				strToken = new StringTokenizer(turnedValue, "'", true);
				turnedValue = "";
				while (strToken.hasMoreTokens()) {
					tempValue = strToken.nextToken();
					tempValue = StringUtil
							.replaceFirst(tempValue, "'", "&#39;");
					turnedValue += tempValue;
				}
			}

			// 双引号
			if (!(turnedValue.indexOf("\"") == -1)) {
				strToken = new StringTokenizer(turnedValue, "\"", true);
				turnedValue = "";
				while (strToken.hasMoreTokens()) {
					tempValue = strToken.nextToken();
					tempValue = StringUtil.replaceFirst(tempValue, "\"",
							"&quot;");
					turnedValue += tempValue;
				}
			}

		} else {
			turnedValue = KeyValue;
		}

		return turnedValue;

	}

	/**
	 * 将XML实体还原为特殊字符。 类似&lt; 将被转换为 ＜
	 * 
	 * @param turnedValue
	 * @return
	 */
	public String specialXmlCharacterParser(String turnedValue) {

		// Decodes &lt;, &gt;, &apos;, &quot; and &amp;. Each loop repeats replaceFirst until no
		// such entity is left.
		if (turnedValue == null) {
			turnedValue = "";
		}

		String KeyValue = "";

		int i = turnedValue.length();
		if (i < 0) {
			return KeyValue;
		}

		boolean markSpecial = false;

		boolean has_str = false;
		String cc = "&quot;";
		int ll = turnedValue.indexOf(cc);

		if ((turnedValue.indexOf("&lt;")) != -1
				|| (turnedValue.indexOf("&gt;")) != -1
				|| (turnedValue.indexOf("&apos;")) != -1
				|| (turnedValue.indexOf("&quot;")) != -1
				|| turnedValue.indexOf("&amp;") != -1) {

			has_str = true;

		}

		if (has_str) {
			markSpecial = true;
		}

		// Because "&amp;" is decoded last, "&amp;lt;" becomes "&lt;" rather than "<".
		if (markSpecial) {
			// 按次序替换，"&amp;" 最后处理
			while (!((turnedValue.indexOf("&lt;")) == -1)) { // 将 "&lt;" 被转换为 "<"
				turnedValue = StringUtil.replaceFirst(turnedValue, "&lt;", "<");
			}
			while (!((turnedValue.indexOf("&gt;")) == -1)) { // 将 "&gt;" 被转换为 ">"
				turnedValue = StringUtil.replaceFirst(turnedValue, "&gt;", ">");
			}
			while (!((turnedValue.indexOf("&apos;")) == -1)) { // 将 &apos; 被转换为
				// '
				turnedValue = StringUtil.replaceFirst(turnedValue, "&apos;",
						"'");
			}
			while (!((turnedValue.indexOf("&quot;")) == -1)) { // 将 &quot; 被转换为
				// "
				turnedValue = StringUtil.replaceFirst(turnedValue, "&quot;",
						"\"");
			}
			while (!((turnedValue.indexOf("&amp;")) == -1)) { // 将 "&amp;" 被转换为 "&"
				turnedValue = StringUtil.replaceFirst(turnedValue, "&amp;", "&");
			}

			KeyValue = turnedValue;
		} else {
			KeyValue = turnedValue;
		}

		return KeyValue;

	}

	/**
	 * 显示ValueObject的所有数据信息
	 * 
	 * @return 显示的数据信息
	 */
	public String toString() {
		// Hidden entries (SPASSWORD or names ending in PWD) are omitted but still get their
		// separator, so a hidden last entry yields "{A=1, }".
		int max = attributes.size() - 1;
		StringBuffer buf = new StringBuffer();
		Iterator it = attributes.entrySet().iterator();

		buf.append("{");

		for (int i = 0; i <= max; i++) {
			Map.Entry e = (Map.Entry) it.next();
			String key = (String) e.getKey();
			Object value = e.getValue();
			if (!key.equals("SPASSWORD") && !key.endsWith("PWD")) {
				buf.append(((Object) key == this ? "(this Map)" : key) + "="
						+ (value == this ? "(this Map)" : value));
			}
			if (i < max)
				buf.append(", ");
		}
		buf.append("}");
		return buf.toString();
	}

	/**
	 * Hashtable.clone is shallow: both copies share the same value objects, including nested
	 * ValueLists. Any exception is swallowed and a partly filled copy returned.
	 */
	public synchronized Object clone() {
		ValueObject vo = new ValueObject();

		try {
			vo.voType = voType;
			vo.keyString = keyString;
			vo.isAutoKey = isAutoKey;

			vo.attributes = (Hashtable) attributes.clone();
		} catch (Exception ex) {

		}

		return vo;
	}

	/**
	 * 列名称对照转换，转化后的Valueobject为新生成,原ValueObject未改变
	 * 
	 * @param src
	 *            原列名，逗号分隔
	 * @param des
	 *            目标列名，逗号分隔
	 * @return 转换后的ValueObject，列数不等时返回null
	 */
	public ValueObject trans(String src, String des) {
		// With src "a,b", des "x,y" and only A=1 present, the result holds X=1. Missing or empty
		// source columns are not copied. A count mismatch returns null.
		String[] srcs = StringUtil.split(src, ",");
		String[] dess = StringUtil.split(des, ",");
		if (srcs.length == dess.length) {
			ValueObject toVo = new ValueObject();
			for (int i = 0; i < srcs.length; i++) {
				if (this.attributes.containsKey(srcs[i].toUpperCase())) {
					String value = this.getStringValue(srcs[i]);
					toVo.putStringValue(dess[i], value);
				}
			}
			toVo.voType = voType;
			toVo.keyString = keyString;
			toVo.isAutoKey = isAutoKey;
			return toVo;
		} else
			return null;
	}

	/**
	 * Copies within this object. A count mismatch does nothing, and an empty or missing source
	 * leaves the destination unchanged, since putStringValue ignores "".
	 */
	public void copyKey(String src, String dest) {
		String[] srcs = StringUtil.split(src, ",");
		String[] dests = StringUtil.split(dest, ",");
		if (srcs.length == dests.length) {
			for (int i = 0; i < srcs.length; i++) {
				String value = this.getStringValue(srcs[i]);
				this.putStringValue(dests[i], value);
			}
		}
	}

}
