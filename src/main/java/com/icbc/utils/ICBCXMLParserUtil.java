/*
 * Turns an XML string into nested HashMap and List values. The root element is parsed with dom4j,
 * and then two methods recurse into each other: Field children become their text, Map children
 * become nested maps, and List children become lists. In maps, each value is keyed by the child's
 * id attribute. A parse failure anywhere makes the public entry point return null.
 */
package com.icbc.utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ICBCXMLParserUtil {
	/**
	 * HM stays null if reading throws, so null means unparsable input. For example, <R><Field
	 * id="a">1</Field><List id="l"><Field>x</Field></List></R> gives {a="1", l=["x"]}.
	 */
	public static HashMap HashMapFromXML(String XML) {
		HashMap HM = null;
		try {
			SAXReader reader = new SAXReader();
			// 不解析外部实体
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// An empty InputSource makes every external entity reference resolve to no
					// content.
					return new InputSource(new StringReader(""));
				}
			});
			Document doc = reader.read(new StringReader(XML)); // 将字符串转为XML
			Element rootElt = doc.getRootElement(); // 获取根节点

			HM = HashMapFromElement(rootElt);
		} catch (Exception e) {
		}
		return HM;
	}

	/**
	 * Only direct children named Field, Map or List are read, and other children are ignored. They
	 * are stored in that order by kind, so when two children share an id the later put wins, and a
	 * List replaces a Field with the same id. A missing id becomes a null key.
	 */
	private static HashMap HashMapFromElement(Element rootElt) {
		HashMap HM = new HashMap();
		try {
			Iterator iterNodes2 = rootElt.elementIterator("Field");
			while (iterNodes2.hasNext()) {
				org.dom4j.Element node2 = (org.dom4j.Element) iterNodes2.next();
				HM.put(node2.attributeValue("id"), node2.getText());
			}

			Iterator iterNodes1 = rootElt.elementIterator("Map");
			while (iterNodes1.hasNext()) {
				org.dom4j.Element node1 = (org.dom4j.Element) iterNodes1.next();
				HM.put(node1.attributeValue("id"), HashMapFromElement(node1));
			}

			Iterator iterNodes3 = rootElt.elementIterator("List");
			while (iterNodes3.hasNext()) {
				org.dom4j.Element node3 = (org.dom4j.Element) iterNodes3.next();
				HM.put(node3.attributeValue("id"),
						ArrayListFromElement(node3));
			}
			return HM;
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Lists group children by kind rather than document order: all Field texts first, then maps,
	 * then lists. Id attributes are ignored here.
	 */
	private static List ArrayListFromElement(Element rootElt) {
		ArrayList AL = new ArrayList();
		try {
			Iterator iterNodes2 = rootElt.elementIterator("Field");
			while (iterNodes2.hasNext()) {
				org.dom4j.Element node2 = (org.dom4j.Element) iterNodes2.next();
				AL.add(node2.getText());
			}

			Iterator iterNodes1 = rootElt.elementIterator("Map");
			while (iterNodes1.hasNext()) {
				org.dom4j.Element node1 = (org.dom4j.Element) iterNodes1.next();
				AL.add(HashMapFromElement(node1));
			}

			Iterator iterNodes3 = rootElt.elementIterator("List");
			while (iterNodes3.hasNext()) {
				org.dom4j.Element node3 = (org.dom4j.Element) iterNodes3.next();
				AL.add(ArrayListFromElement(node3));
			}
			return AL;
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

}
