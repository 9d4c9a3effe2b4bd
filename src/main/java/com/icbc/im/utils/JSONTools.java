/*
 * Converts an XML string into JSON by parsing it with DOM and walking the tree from the root
 * element. Each child element becomes a key. Text content becomes a string value, an empty element
 * becomes an empty string, and nested elements become nested objects. An element whose first child
 * is named RC becomes an array with one object per RC child. formatKeyedCollection and
 * formatIndexedCollection call each other recursively, and the attributes of each child are merged
 * into the same object as the element keys.
 */
package com.icbc.im.utils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class JSONTools {

    /**
     * Element name that marks a repeated record, compared case-insensitively; its parent element
     * is turned into a JSONArray.
     */
    private static final String RECORD = "RC";
    private static final String nullS = "";
    
    /**
     * XML转JSON
     * @param xml
     * @return
     * @throws Exception
     */
    public static String XMLToJSON(String xml) throws Exception {
        // Example: <root><A x="1">v</A><L><RC><N>a</N></RC><RC><N>b</N></RC></L><E/></root> gives
        // x="1", A="v", L=[{N:"a"},{N:"b"}] and E=""; the root element's own name and attributes
        // never appear.
        JSONObject json = new JSONObject();
        toJSONObject(json, xml);
        return json.toString();
    }

    /**
     * 格式化节点(键值对)
     * @param p
     * @param doc
     * @throws JSONException
     */
    private static void formatKeyedCollection(JSONObject p, Node doc) throws JSONException {

        // 获取节点下面的子节点列表
        NodeList children = doc.getChildNodes(); 
        // 遍历节点
        for (int i = 0; i < children.getLength(); i++) {
            // Sibling elements or attributes with the same name overwrite each other, because
            // JSONObject.put replaces the value and the last one written wins.
            Node subNode = children.item(i);
            // 若这个节点有属性的话加入json
            if (subNode.hasAttributes()) {
                // Attributes go into p, the parent's object, not into the child's value, so <A
                // x="1">v</A> yields x and A side by side.
                NamedNodeMap attrs = subNode.getAttributes();     // 取节点的属性集合
                for (int j = 0; j < attrs.getLength(); j++) {
                    Node attr = attrs.item(j);                    // 取某个属性
                    p.put(attr.getNodeName(), attr.getNodeValue());    // 加入JSON对象
                }
            }
            // 第一个子节点存在
            if (subNode.getFirstChild() != null) {
                // 若它的第一个子节点是文字节点
                if (subNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                    // Only this first text node is used; any later children of the element are
                    // ignored.
                    p.put(subNode.getNodeName(), subNode.getFirstChild()
                            .getNodeValue());
                }
                else {
                    // 若为RC，则按数组处理
                    if (RECORD.equals(subNode.getFirstChild().getNodeName()
                            .toUpperCase())) {  
                        // Only the first child decides the array case; formatIndexedCollection
                        // then skips any siblings not named RC.
                        JSONArray array = new JSONArray();
                        p.put(subNode.getNodeName(), array);  
                        formatIndexedCollection(p, array, subNode);
                    }
                    else {
                        JSONObject obj = new JSONObject();    // 第一个子节点不是RC的时候，新建一个JSONObject
                        p.put(subNode.getNodeName(), obj);
                        formatKeyedCollection(obj, subNode);
                    }
                }
            } else {
                p.put(subNode.getNodeName(), nullS);
            }
        }
    }

    /**
     * 格式化节点(索引值对)
     * @param p
     * @param a
     * @param doc
     * @throws JSONException
     */
    private static void formatIndexedCollection(JSONObject p, JSONArray a,
            Node doc) throws JSONException {
        // Each RC child becomes its own JSONObject filled by formatKeyedCollection, so an RC's
        // children and their attributes land inside that element of the array.
        NodeList children = doc.getChildNodes();                    // 获取doc节点的子节点
        for (int i = 0; i < children.getLength(); i++) {            // 遍历子节点
            Node subNode = children.item(i);                        // 循环取出若干RC节点
            if (RECORD.equals(subNode.getNodeName().toUpperCase())) {   // 若是RC的话
                JSONObject obj = new JSONObject();
                a.put(obj);
                formatKeyedCollection(obj, subNode);
            }
        }
    }

    /**
     * 将给定的XML串解析成JSON对象
     * @param o
     * @param xmlStr
     * @throws Exception
     */
    public static void toJSONObject(JSONObject o, String xmlStr)
            throws Exception {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Element-content whitespace is only ignored when the parser validates against a DTD, so
        // the line trimming below is what removes indentation between tags.
        factory.setIgnoringElementContentWhitespace(true);
        factory.setIgnoringComments(true);
        // 禁用外部实体，解析器不支持时忽略
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (ParserConfigurationException e) {
        }
        try {
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        BufferedReader br = new BufferedReader(new StringReader(xmlStr));
        StringWriter output = new StringWriter();
        String s = null;
        // Trimmed lines are joined with no separator, so indentation never reaches the parser as
        // text nodes. Otherwise a whitespace node would be the first child of a parent element,
        // and its whitespace would be stored as the value. Text that spans lines loses its line
        // breaks and its edge spaces.
        while ((s = br.readLine()) != null) {
            if (!"".equals(s))
                output.write(s.trim());
        }
        // Malformed XML makes parse throw before any key is added to the caller's object.
        Document doc = builder.parse(new InputSource(new StringReader(output.toString())));
        Element root = doc.getDocumentElement();                    // 获取根节点
        // Keys are added to the caller's object o, so entries already in it with the same names
        // are replaced.
        formatKeyedCollection(o, root);                             // 格式化根结点
    }


}
