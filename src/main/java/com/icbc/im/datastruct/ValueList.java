/*
 * Holds an ordered list of records, normally ValueObjects, that can be shown or processed as a
 * list, and caps it at VALUELIST_MAX_LENGTH entries: both add methods drop new rows without error
 * once the cap is reached. The XML methods wrap each row's own XML in an RC element. rename,
 * multiRename and mergeKeys rewrite the attributes of every row in place. The find methods scan
 * the rows in order. clone copies each row through ValueObject.clone.
 */
package com.icbc.im.datastruct;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 数据结构ValueList <br>
 * 
 * 数据结构ValueList，由一系列同类ValueObject组成，可以用列表的方式显示或处理
 */
public class ValueList implements XmlExternalizer, Serializable {

	/**
	 * checkValueListLength compares against this cap, so addValueObject and merge stop adding once
	 * size() reaches 50000.
	 */
	public static final int VALUELIST_MAX_LENGTH = 50000;

	/**
	 * 页数
	 */
	public int pageCount = -1;

	/**
	 * 列表数据
	 */
	@SuppressWarnings("unchecked")
	public Vector listData = new Vector();

	/**
	 * 列头
	 */
	public String columns;

	/**
	 * 缺省构造函数
	 */
	public ValueList() {
	}

	/**
	 * 构造函数
	 * 
	 * @param gnctHead
	 *            字符串 列头
	 * @param listData
	 *            Vector 实际数据
	 * @param pageCount
	 *            int 总页数
	 */
	@SuppressWarnings("unchecked")
	public ValueList(String gnctHead, Vector listData, int pageCount) {
		// The caller's Vector is stored as is, so later changes to it show up in this list.
		this.listData = listData;
		this.columns = gnctHead;
		this.pageCount = pageCount;
	}

	/**
	 * 构造函数
	 * 
	 * @param gnctHead
	 *            字符串 列头
	 * @param listData
	 *            Vector 实际数据
	 */
	@SuppressWarnings("unchecked")
	public ValueList(String gnctHead, Vector listData) {
		this(gnctHead, listData, 0);
	}

	/**
	 * 取ValueObject
	 * <p>
	 * 
	 * @param intIndex
	 *            需要取得的ValueObject的序号
	 * @return ValueObject 取得的ValueObject对象
	 */
	public ValueObject getValueObject(int intIndex) {
		// The index is zero-based, unlike the one-based positions used by removeValueObject; an
		// out-of-range index makes elementAt throw.
		return (ValueObject) listData.elementAt(intIndex);
	}

	/**
	 * 添加ValueObject对象
	 * 
	 * @param newObj
	 *            需要添加的ValueObject对象
	 */
	@SuppressWarnings("unchecked")
	public void addValueObject(ValueObject newObj) {
		// When the list is full the record is discarded silently.
		if (!this.checkValueListLength()) {
			listData.addElement(newObj);
		}
	}

	public void addValueObject(ContactPublicMessageOperate contactPublicMessageOperate) {
		if (!this.checkValueListLength()) {
			listData.addElement(contactPublicMessageOperate);
		}
	}

	/**
	 * 移除ValueObject对象
	 * 
	 * @param strValueObjectIndex
	 *            需要删除的ValueObject对象的序号（从1开始）：m：删除第m条记录；
	 *            m,n：删除第m条至第n条记录
	 */
	public void removeValueObject(String strValueObjectIndex) {
		// Positions are one-based. "2" removes the second row. "2,4" on a 10-row list gives iCount
		// 2, and the loop removes index 1 three times, which drops rows 2 to 4. A position below 1
		// reaches remove with a negative index, which Vector rejects. Non-numeric text fails in
		// parseInt.
		String[] strRemoveIndex = StringUtil.split(strValueObjectIndex, ",");
		int iListSize = listData.size();
		int iLen = strRemoveIndex.length;
		int iFirst = Integer.parseInt(strRemoveIndex[0]);
		if (iLen == 1) {
			if (iFirst <= iListSize) {
				listData.remove(iFirst - 1);
			}
		} else {
			int iSecond = Integer.parseInt(strRemoveIndex[1]);
			int iCount = 0;
			if (iSecond <= iListSize) {
				iCount = iSecond - iFirst;
			} else {
				// An end past the list is clipped, e.g. "2,20" on 5 rows gives iCount 3, which
				// removes rows 2 to 5.
				iCount = iListSize - iFirst;
			}
			// Each removal shifts the later rows down, so the same index is removed iCount+1
			// times.
			for (int i = 0; i <= iCount; i++) {
				listData.remove(iFirst - 1);
			}
		}
	}

	/**
	 * 取当前ValueList的条数
	 * 
	 * @return int 当前ValueList的条数
	 */
	public int size() {
		return listData.size();
	}

	/**
	 * 产生调试用XML字符串
	 * 
	 * @return XML字符串
	 */
	public String generateDebugXML() {
		// Uses each row's generateDebugXml, which leaves out password-named fields.
		StringBuffer cpBuffer = new StringBuffer();
		int len = this.size();

		for (int i = 0; i < len; i++) {
			cpBuffer.append("<RC>");
			cpBuffer.append(this.getValueObject(i).generateDebugXml());
			cpBuffer.append("</RC>");
		}
		return cpBuffer.toString();
	}

	/**
	 * 产生XML字符串
	 * 
	 * @return XML字符串
	 */
	public String generateXml() {
		StringBuffer cpBuffer = new StringBuffer();
		int len = this.size();

		for (int i = 0; i < len; i++) {
			cpBuffer.append("<RC>");
			cpBuffer.append(this.getValueObject(i).generateXml());
			cpBuffer.append("</RC>");
		}
		return cpBuffer.toString();
	}

	/**
	 * 显示ValueList中每条记录的信息
	 * 
	 * @return 返回数据信息
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("\n");
		for (int i = 0; i < size(); i++) {
			buf.append(getValueObject(i).toString()).append("\n\n");
		}
		return buf.toString();
	}

	/**
	 * 合并VL
	 * 
	 * @param a_vl
	 */
	public void merge(ValueList a_vl) {
		// Rows go through addValueObject, so the length cap still applies, and the same
		// ValueObject instances end up shared by both lists.
		for (int j = 0; j < a_vl.size(); j++) {
			this.addValueObject(a_vl.getValueObject(j));
		}
	}

	/**
	 * 对VL内的所有行的源字段进行更名
	 * 
	 * @param src
	 *            源字段
	 * @param des
	 *            目标字段
	 */
	public void rename(String src, String des) {
		for (int i = 0; i < listData.size(); i++) {
			ValueObject vo = (ValueObject) listData.elementAt(i);
			// A missing source becomes "" and is written with attributes.put, because
			// putStringValue would drop an empty value and the target column would not be created.
			Object value = vo.attributes.get(src.toUpperCase());
			if (value == null)
				value = "";
			vo.attributes.put(des.toUpperCase(), value);
			vo.remove(src);

			// Each key name that matches src after upper-casing is replaced by des as given, and
			// the names are joined again with commas, e.g. keyString "id,name" with
			// rename("ID","code") becomes "code,name".
			if (vo.keyString != null) {
				//处理主键。
				String[] sNewSort = StringUtil.split(vo.keyString, ",");
				for (int x = 0; x < sNewSort.length; x++) {
					String sGetKey = sNewSort[x].toUpperCase();
					if (sGetKey.equals(src.toUpperCase().trim())) {
						sNewSort[x] = des;
					}

				}
				vo.keyString = "";
				for (int x = 0; x < sNewSort.length; x++) {
					if (vo.keyString.length() > 0) {						
						String keyString = vo.keyString;
						vo.keyString = keyString + ",";
					}
					String keyString = vo.keyString;
					vo.keyString = keyString + sNewSort[x];
				}
			}	  
			

		}
	}

	/**
	 * 重命名字段名,多字段处理
	 * 
	 * @param src
	 *            源字段，用逗号分隔。
	 * @param des
	 *            目标字段，用逗号分隔。
	 * @throws Exception
	 */
	public void multiRename(String src, String des) throws Exception {
		String[] saSrc;
		String[] saDes;

		saSrc = StringUtil.split(src, ",");
		saDes = StringUtil.split(des, ",");

		// The counts are checked before any row is renamed. The pairs are then applied one after
		// another, so a later pair sees the result of the earlier ones.
		if (saSrc.length != saDes.length) {
			throw new Exception("源与目标字段个数不相等。");
		}

		ValueObject voThisCursor = new ValueObject();
		for (int i = 0; i < saSrc.length; i++) {
			rename(saSrc[i], saDes[i]);
		}
	}

	/**
	 * 将valuelist中的多个字段值合并成一个字段，作为每一行的新字段。
	 * 以点号开始的参数不是字段，点号后的字符串直接拼入新值。
	 * @param strArray
	 *            要合并的字段。新的key值由各字段名用"+"连接组成，如 key2+key3。
	 */
	public void mergeKeys(String[] strArray) throws Exception {
		// For a row with KEY2=value2 and KEY3=value3, {".(", "key2", ".)-", "key3"} builds the key
		// "key2+key3+", trims it to "key2+key3", builds the value "(value2)-value3" and stores it
		// as KEY2+KEY3. If every entry starts with a dot, strKey stays empty and substring(0, -1)
		// throws.
		String skip = "";
		String strKey = "";
		String strValue = "";
		ValueObject voTemp;
		for (int i = 0; i < this.size(); i++) {
			strKey = "";
			strValue = "";
			//每循环到一行，他们的新的申明都需要申请。
			voTemp = (ValueObject) listData.elementAt(i);
			for (int j = 0; j < strArray.length; j++) {
				if (!strArray[j].startsWith(".")) { // 没有.开始，表示这是一个字段
					strKey = strKey + strArray[j] + "+";
				} else {
					skip = strArray[j].substring(1);
					strValue += skip;
					continue;
				}
				strValue += voTemp.getStringValue(strArray[j]);
			}

			voTemp.putStringValue(strKey.substring(0, strKey.length() - 1),
					strValue);
		}

	}

	/**
	 * 判断 是否有等值，
	 * 
	 * @param strKey
	 *            要找的key
	 * @param strValue
	 *            要找的值
	 */
	public boolean findValue(String strKey, String strValue) {
		// getStringValue returns "" for a missing key, so searching for "" matches rows that lack
		// the key.
		for (int i = 0; i < listData.size(); i++) {
			ValueObject voTemp = (ValueObject) listData.elementAt(i);
			if (voTemp.getStringValue(strKey).equals(strValue)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回等值的VO
	 * 
	 * @param strKey
	 *            要找的key
	 * @param strValue
	 *            要找的值
	 */
	public ValueObject findVo(String strKey, String strValue) {
		// Returns the first match. With no match it returns the last row, or a fresh empty
		// ValueObject if the list is empty.
		ValueObject voTemp = new ValueObject();
		for (int i = 0; i < listData.size(); i++) {
			voTemp = (ValueObject) listData.elementAt(i);
			if (voTemp.getStringValue(strKey).equals(strValue)) {
				break;
			}
		}
		return voTemp;
	}

	/**
	 * Scans once to test for a match and again to fetch it, and returns null when nothing matches.
	 */
	public ValueObject vpFindVo(String strKey, String strValue) {
		ValueObject voTemp = new ValueObject();
		boolean isHad = this.findValue(strKey, strValue);
		if (isHad) {
			voTemp = this.findVo(strKey, strValue);
		} else {
			voTemp = null;
		}
		return voTemp;

	}

	/**
	 * Any exception is swallowed, so a partly filled copy can be returned.
	 */
	public synchronized Object clone() {
		ValueList voTemp = new ValueList();
		try {
			voTemp.columns = columns;
			voTemp.pageCount = pageCount;
			voTemp.listData = new Vector();

			for (Enumeration vEvaulete = listData.elements(); vEvaulete
					.hasMoreElements();) {
				ValueObject vo = (ValueObject) vEvaulete.nextElement();
				voTemp.listData.addElement(vo.clone());
			}
		} catch (Exception e) {
		}
		return voTemp;

	}

	
	/**
	 * true means the list is full.
	 */
	private boolean checkValueListLength(){		
		if(VALUELIST_MAX_LENGTH <= listData.size()){
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Builds five rows with key0 to key4 and runs mergeKeys, giving each row KEY2+KEY3 =
	 * "(value2)-value3".
	 */
	public static void main(String[] args) {
		try {
			ValueList vi = new ValueList();
			for (int i = 0; i < 5; i++) {
				ValueObject vo = new ValueObject();
				for (int j = 0; j < 5; j++) {
					vo.putStringValue("key" + j, "value" + j);
				}
				vi.addValueObject(vo);
			}
			String[] sse = { ".(", "key2", ".)-", "key3" };
			vi.mergeKeys(sse);

		} catch (Exception ex) {
		}
	}
}
