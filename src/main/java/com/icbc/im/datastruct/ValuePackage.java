/*
 * Holds a message as two key-value sections, a public PUB part and an output OUT part, each a
 * ValueObject, plus an untyped user object that never enters the XML. The constructors feed an XML
 * stream, string or file through a SAX parser whose handler is built around this package. The
 * generator methods go the other way: they wrap the two sections' own XML in
 * <CC><PUB>…</PUB><OUT>…</OUT></CC> behind a declaration whose encoding name and trailing newlines
 * differ by method. Two further generators instead read a named list from OUT and emit a fixed
 * <APPROOT> record layout.
 */
package com.icbc.im.datastruct;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Enumeration;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Both sections are public fields, so callers can reach them directly as well as through the
 * get/put methods, which act on OUT unless they are named for PUB.
 */
public class ValuePackage implements XmlExternalizer, Serializable,
		Cloneable {
	/**
	 * PUB section: read by getPublicValue, written by putPublicValue, and emitted between <PUB>
	 * tags by every CC-rooted generator.
	 */
	public ValueObject publicObject = new ValueObject();

	/**
	 * OUT section: the target of the unqualified get/put methods and of list access;
	 * putValueObject can swap it for another instance.
	 */
	public ValueObject values = new ValueObject();

	// 此对象主要用于在不同模块间传递临时的用户私有数据
	// 本对象并不保存于XML数据结构中
	private Object UserData = null;

	public ValuePackage() {

	}

	/**
	 * Parse errors are swallowed inside init, so a malformed stream yields a package without any
	 * exception reaching the caller.
	 */
	public ValuePackage(InputStream xmlStream) {
		InputSource input = new InputSource(xmlStream);
		this.init(input);
	}

	/**
	 * The reader is closed in finally even if init throws, although init already catches parse
	 * errors.
	 */
	public ValuePackage(String xmlString) {
		StringReader inString = new StringReader(xmlString);
		try {
			InputSource input = new InputSource(inString);
			this.init(input);
		} finally {
			inString.close();
		}
	}

	/**
	 * The int argument is never read; it only gives this constructor a signature distinct from the
	 * XML-text one, so new ValuePackage(name, 0) reads a file while new ValuePackage(text) parses
	 * text.
	 */
	public ValuePackage(String xmlFileName, int read) {
		FileReader inFile = null;
		try {
			// A missing file or any other failure is caught below and ignored, so the package
			// keeps its empty sections or whatever parsing reached before it stopped.
			inFile = new FileReader(xmlFileName);
			this.init(new InputSource(inFile));
		} catch (FileNotFoundException e) {
			// 文件输入流失败，xml文件名错

		} catch (Exception e) {
		} finally {
			// Closing is attempted only if the reader was opened, and any close error is ignored.
			try {
				if (inFile != null) {
					inFile.close();
				}
			} catch (IOException ex1) {
			}
		}

	}

	/**
	 * Same layout as generateXmlStr, but each section is rendered by its debug form instead of
	 * generateXml.
	 */
	public String generateDebugXmlStr() {
		StringBuffer buffer = new StringBuffer();
		final String XML_HEADING = "<?xml version=\"1.0\" encoding=\"gb2312\"?>";
		buffer.append(XML_HEADING);
		buffer.append("<CC>");
		buffer.append("<PUB>");
		buffer.append(this.publicObject.generateDebugXml());
		buffer.append("</PUB>");
		buffer.append("<OUT>");
		buffer.append(this.values.generateDebugXml());
		buffer.append("</OUT>");
		buffer.append("</CC>");
		String xmlString = buffer.toString();

		return xmlString;

	}

	/**
	 * Writes a gb2312 declaration with no line break before <CC>, whereas generateXml adds two
	 * newlines and generateXMLGBK names gbk.
	 */
	public String generateXmlStr() {
		StringBuffer buffer = new StringBuffer();
		final String XML_HEADING = "<?xml version=\"1.0\" encoding=\"gb2312\"?>";
		buffer.append(XML_HEADING);
		buffer.append("<CC>");
		buffer.append("<PUB>");
		buffer.append(this.publicObject.generateXml());
		buffer.append("</PUB>");
		buffer.append("<OUT>");
		buffer.append(this.values.generateXml());
		buffer.append("</OUT>");
		buffer.append("</CC>");
		String xmlString = buffer.toString();

		return xmlString;
	}

	public String generateXMLGBK() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"gbk\"?>\n\n");
		buffer.append("<CC>");
		buffer.append("<PUB>");
		buffer.append(this.publicObject.generateXml());
		buffer.append("</PUB>");
		buffer.append("<OUT>");
		buffer.append(this.values.generateXml());
		buffer.append("</OUT>");
		buffer.append("</CC>");
		String xmlString = buffer.toString();

		return xmlString;
	}

	/**
	 * The handler is built with this package before parsing begins, and parse runs to completion
	 * on the calling thread. Any exception from factory setup or parsing is caught and dropped, so
	 * a caller cannot tell a failed parse from an empty document.
	 */
	private void init(InputSource input) {
		IcbcXMLHandler handler = new IcbcXMLHandler(this);
		try {
			// 获得解析工厂
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 禁止解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// 从解析工厂获得解析器
			SAXParser parser = factory.newSAXParser();
			// 开始解析
			parser.parse(input, handler);
		}// end try
		catch (Exception ex) {
		}

	}// end init(...)

	/**
	 * 获得PUB域的值
	 * 
	 * @param strName
	 * @return strName站的值
	 */
	public String getPublicValue(String strName) {
		return this.publicObject.getStringValue(strName);
	}// end method getPublicValue(...)

	/**
	 * 设置PUB域的值
	 * 
	 * @param strName
	 *            strValue
	 */
	public void putPublicValue(String strName, String strValue) {
		this.publicObject.putStringValue(strName, strValue);
	}// end method putPublicValue(...)

	/**
	 * 获得OUT域的值
	 * 
	 * @param strName
	 * @return strName占的值
	 */
	public String getStringValue(String strName) {
		return this.values.getStringValue(strName);
	}// end method getStringValue(...)

	/**
	 * 设置OUT域的值
	 * 
	 * @param strName
	 *            strValue
	 */
	public void putStringValue(String strName, String strValue) {
		this.values.putStringValue(strName, strValue);
	}// end method putStringValue(...)

	/**
	 * 取<o:list> 类型的入参
	 * 
	 * @param listName
	 * @return 列表中所有的 <o:value> 和 <o:list> 类型的入参
	 */
	public ValueList getValueList(String listName) {
		return this.values.getValueList(listName);
	}// end method getValueList(...)

	/**
	 * 放<o:list> 类型的入参
	 * 
	 * @param listName
	 * 
	 */
	public void putValueList(String listName, ValueList valueList) {
		this.values.putValueList(listName, valueList);
	}// end method putValueList(...)

	/**
	 * 取OUT域的 ValueObject
	 * 
	 * @return ValueObject
	 */
	public ValueObject getValueObject() {
		// Returns the live OUT object, not a copy, so changes made through it show up in this
		// package and in any later XML.
		return this.values;

	}// end method getValueObject(...)

	/**
	 * The old object, unless it is vo itself, is cleared before it is replaced. Anyone still
	 * holding the result of getValueObject() will see it emptied. vo itself is kept by reference.
	 */
	public void putValueObject(ValueObject vo) {
		// Clearing is skipped when vo is already the current object; otherwise passing the same
		// instance back would empty it.
		if (this.values != vo) {
			this.values.clear();
		}
		this.values = vo;
	}// end method putValueObject(...)

	public String toXml() {
		return this.toXml("UTF-8");
	}

	/**
	 * Writes a UTF-8 declaration followed by one newline; toXml() also names UTF-8 but adds no
	 * newline.
	 */
	public String generateUTF8Xml() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buffer.append("<CC>");
		buffer.append("<PUB>");
		buffer.append(this.publicObject.generateXml());
		buffer.append("</PUB>");
		buffer.append("<OUT>");
		buffer.append(this.values.generateXml());
		buffer.append("</OUT>");
		buffer.append("</CC>");
		String xmlString = buffer.toString();

		return xmlString;
	}
	
	//APP项目 UTF8格式
	public String generateAPPUTF8Xml() {
		StringBuffer buffer = new StringBuffer();
		ValueList vb = new ValueList();
		// Rows come from the OUT list named CURSOR; each row becomes one <ITEM> with ten child
		// tags in the fixed order below.
		vb = this.values.getValueList("CURSOR");
		
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
		buffer.append("<APPROOT>");
		buffer.append("<PUBLIC>");
		buffer.append("<RECORD>");
		// A missing list still yields one empty <ITEM>, while an existing empty list yields none:
		// two rows give <RECORD><ITEM>…</ITEM><ITEM>…</ITEM></RECORD>, and zero rows give
		// <RECORD></RECORD>.
		if(vb!=null){
			for(int i=0;i< vb.size();i++){
				buffer.append("<ITEM>");
					buffer.append("<MPID>");
					// Each field is looked up again for each tag; if a lookup returns null,
					// StringBuffer writes the text null.
					buffer.append(vb.getValueObject( i ).getStringValue( "MPID" ));
					buffer.append("</MPID>");
					buffer.append("<USERID>");
					buffer.append(vb.getValueObject( i ).getStringValue( "USERID" ));
					buffer.append("</USERID>");
					buffer.append("<MSGID>");
					buffer.append(vb.getValueObject( i ).getStringValue( "MSGID" ));
					buffer.append("</MSGID>");
					buffer.append("<ITEMID>");
					buffer.append(vb.getValueObject( i ).getStringValue( "ITEMID" ));
					buffer.append("</ITEMID>");
					buffer.append("<TIMESTAMP>");
					buffer.append(vb.getValueObject( i ).getStringValue( "TIMESTAMP" ));
					buffer.append("</TIMESTAMP>");
					buffer.append("<OPFLAG1>");
					buffer.append(vb.getValueObject( i ).getStringValue( "OPFLAG1" ));
					buffer.append("</OPFLAG1>");
					buffer.append("<OPFLAG2>");
					buffer.append(vb.getValueObject( i ).getStringValue( "OPFLAG2" ));
					buffer.append("</OPFLAG2>");
					buffer.append("<OPFLAG3>");
					buffer.append(vb.getValueObject( i ).getStringValue( "OPFLAG3" ));
					buffer.append("</OPFLAG3>");
					buffer.append("<COUNT1>");
					buffer.append(vb.getValueObject( i ).getStringValue( "COUNT1" ));
					buffer.append("</COUNT1>");
					buffer.append("<COUNT2>");
					buffer.append(vb.getValueObject( i ).getStringValue( "COUNT2" ));
					buffer.append("</COUNT2>");
					buffer.append("</ITEM>");
					
				}
		}else{
			buffer.append("<ITEM>");
			buffer.append("</ITEM>");
		}
		
		buffer.append("</RECORD>");
		buffer.append("</PUBLIC>");
		buffer.append("</APPROOT>");
		String xmlString = buffer.toString();
		return xmlString;	
	}
	/**
	 * Uses the same layout and the same handling of a missing or empty list as generateAPPUTF8Xml,
	 * but reads the CURSOR_CLICK list and emits eight click fields per row.
	 */
	public String generateAPPUTF8XmlForClick() {
		StringBuffer buffer = new StringBuffer();
		ValueList vb = new ValueList();
		vb = this.values.getValueList("CURSOR_CLICK");
		
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
		buffer.append("<APPROOT>");
		buffer.append("<PUBLIC>");
		buffer.append("<RECORD>");
		if(vb!=null){
			for(int i=0;i< vb.size();i++){
				buffer.append("<ITEM>");
					buffer.append("<MPID>");
					buffer.append(vb.getValueObject( i ).getStringValue( "MPID" ));
					buffer.append("</MPID>");
					buffer.append("<USERID>");
					buffer.append(vb.getValueObject( i ).getStringValue( "USERID" ));
					buffer.append("</USERID>");
					buffer.append("<BUTTONNO>");
					buffer.append(vb.getValueObject( i ).getStringValue( "BUTTONNO" ));
					buffer.append("</BUTTONNO>");
					buffer.append("<SUBBUTTONNO>");
					buffer.append(vb.getValueObject( i ).getStringValue( "SUBBUTTONNO" ));
					buffer.append("</SUBBUTTONNO>");
					buffer.append("<TIMESTAMP>");
					buffer.append(vb.getValueObject( i ).getStringValue( "TIMESTAMP" ));
					buffer.append("</TIMESTAMP>");
					buffer.append("<DEVICEOS>");
					buffer.append(vb.getValueObject( i ).getStringValue( "DEVICEOS" ));
					buffer.append("</DEVICEOS>");
					buffer.append("<MENUNAME>");
					buffer.append(vb.getValueObject( i ).getStringValue( "MENUNAME" ));
					buffer.append("</MENUNAME>");
					buffer.append("<COUNT>");
					buffer.append(vb.getValueObject( i ).getStringValue( "COUNT" ));
					buffer.append("</COUNT>");
					buffer.append("</ITEM>");
					
				}
		}else{
			buffer.append("<ITEM>");
			buffer.append("</ITEM>");
		}
		
		buffer.append("</RECORD>");
		buffer.append("</PUBLIC>");
		buffer.append("</APPROOT>");
		String xmlString = buffer.toString();
		return xmlString;	
	}

	/**
	 * 同generateXml()类似，只是在返回的字串前加输出编码串。
	 * 
	 * @param encoding 编码串
	 * @return String 表示的XML
	 */

	public String toXml(String encoding) {
		StringBuffer buffer = new StringBuffer();
		// The encoding name is only written into the declaration and nothing is converted, so
		// outputs for different names differ in this header alone.
		buffer.append("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
		buffer.append("<CC>");
		buffer.append("<PUB>");
		buffer.append(this.publicObject.generateXml());
		buffer.append("</PUB>");
		buffer.append("<OUT>");
		buffer.append(this.values.generateXml());
		buffer.append("</OUT>");
		buffer.append("</CC>");
		String xmlString = buffer.toString();
		return xmlString;
	}

	/**
	 * 反生成XML串.
	 * 
	 * @return String XML串.
	 */
	@Override
	public String generateXml() {
		StringBuffer buffer = new StringBuffer();
		// This is the XmlExternalizer form and the one generateXmlFile writes: a gb2312
		// declaration plus two newlines.
		buffer.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>\n\n");
		buffer.append("<CC>");
		buffer.append("<PUB>");
		buffer.append(this.publicObject.generateXml());
		buffer.append("</PUB>");
		buffer.append("<OUT>");
		buffer.append(this.values.generateXml());
		buffer.append("</OUT>");
		buffer.append("</CC>");
		String xmlString = buffer.toString();
		return xmlString;
	}

	public void generateXmlFile(String xmlFileName) {
		PrintWriter out;
		try {
			// FileWriter encodes with the platform default charset, which need not match the
			// gb2312 named in the header; any failure is caught and ignored, with no signal to the
			// caller.
			out = new PrintWriter(new BufferedWriter(new FileWriter(xmlFileName)));
			out.write(this.generateXml());
			out.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 把ValuePackage转换成字符串
	 */
	@Override
	public String toString() {
		String sOut = new String();
		sOut += "\nThe publicObject is :\n" + this.publicObject.toString();
		sOut += "\nThe values is :\n" + this.values.toString();
		return sOut;
	}

	/**
	 * 放用户自定义的数据
	 * 
	 * @param uData
	 * 
	 */
	public void putUserData(Object uData) {
		// The object is stored by reference; it is never written to XML and never copied by clone.
		UserData = uData;
	}

	/**
	 * 取用户自定义的数据
	 * 
	 * @return 用户自定义的数据
	 */
	public Object getUserData() {
		return UserData;
	}

	/**
	 * 
	 * 将共有区和私有区重合的域在私有区中过滤掉
	 * 
	 */

	public void filtOverlap() {

		// For every PUB key the OUT keys are scanned, and a matching key is removed from OUT while
		// PUB is left unchanged; for example, PUB {A, B} and OUT {B, C} leave OUT as {C}.
		for (Enumeration newKeys = publicObject.attributes.keys(); newKeys.hasMoreElements();) {
			String fieldName = (String) newKeys.nextElement();

			for (Enumeration thisKeys = values.attributes.keys(); thisKeys.hasMoreElements();) {
				if (fieldName.equals((String) thisKeys.nextElement())) {
					values.remove(fieldName);
				}
			}
		}
	}

	/**
	 * 生成ValuePackage对象的拷贝
	 */
	@Override
	public Object clone() {
		// The copy starts from the no-argument constructor, so user data is not carried over; the
		// two sections are copied through ValueObject.clone.
		ValuePackage pkg = new ValuePackage();
		pkg.publicObject = (ValueObject) this.publicObject.clone();
		pkg.values = (ValueObject) this.values.clone();

		return pkg;
	}

	/**
	 * 复制ValuePackage对象输出域中的键
	 */
	public void copyPrivateKey(String src, String dest) {
		// Acts on the OUT section only; PUB keys are not touched.
		this.values.copyKey(src, dest);
	}
}
