/*
 * SAX handler that fills a ValuePackage from a CC-rooted XML document by stepping through a small
 * state machine. startElement and endElement move currentParseStatus between main, object, value
 * and list states, while voStack holds the object or list being filled. PUB pushes the package's
 * publicObject, IN or OUT push its values, a child marked list="yes" pushes a new ValueList, and
 * each RC inside that list pushes a new ValueObject. characters gathers the text of a leaf
 * element, which is stored on the top object when the element closes. An unexpected tag sets the
 * error state and throws; after that, and whenever pkg is null, every callback returns at once.
 */
package com.icbc.im.datastruct;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IcbcXMLHandler extends DefaultHandler {

    /**
     * XML declaration naming gb2312 encoding. Of these names the parser compares only TAG_MAIN,
     * TAG_PUB, TAG_IN, TAG_OUT, TAG_RC, TAG_LIST and TAG_YES; the bracketed start and end strings
     * and the APP_ set are not read by this class.
     */
    public static final String TAG_HEADING = "<?xml version=\"1.0\" encoding=\"gb2312\"?>\n\n";
    public static final String TAG_MAIN = "CC";
    public static final String TAG_MAIN_START = "<CC>";
    public static final String TAG_MAIN_END = "</CC>";
    public static final String TAG_PUB = "PUB";
    public static final String TAG_PUB_START = "<PUB>";
    public static final String TAG_PUB_END = "</PUB>";
    public static final String TAG_IN = "IN";
    public static final String TAG_IN_START = "<IN>";
    public static final String TAG_IN_END = "</IN>";
    public static final String TAG_OUT = "OUT";
    public static final String TAG_OUT_START = "<OUT>";
    public static final String TAG_OUT_END = "</OUT>";
    public static final String TAG_RC = "RC";
    public static final String TAG_RC_START = "<RC>";
    public static final String TAG_RC_END = "</RC>";
    public static final String TAG_LIST = "list";
    public static final String TAG_LIST_FULL = " list=\"yes\">";
    public static final String TAG_YES = "yes";

    public static final String APP_MAIN_START = "<APPROOT>";
    public static final String APP_MAIN_END = "</APPROOT>";
    public static final String APP_PUBLIC_START = "<PUBLIC>";
    public static final String APP_PUBLIC_END = "</PUBLIC>";
    public static final String APP_PRIVATE_START = "<PRIVATE>";
    public static final String APP_PRIVATE_END = "</PRIVATE>";
    public static final String APP_RECORD_START = "<RECORD>";
    public static final String APP_RECORD_END = "</RECORD>";
    public static final String APP_ITEM_START = "<ITEM>";
    public static final String APP_ITEM_END = "</ITEM>";
    public static final String APP_USERID_START = "<USERID>";
    public static final String APP_USERID_END = "</USERID>";
    public static final String APP_ITEMID_START = "<ITEMID>";
    public static final String APP_ITEMID_END = "</ITEMID>";
    public static final String APP_MENUNAME_START = "<MENUNAME>";
    public static final String APP_MENUNAME_END = "</MENUNAME>";
    public static final String APP_BUTTONNO_START = "<BUTTONNO>";
    public static final String APP_BUTTONNO_END = "</BUTTONNO>";
    public static final String APP_SUBBUTTONNO_START = "<SUBBUTTONNO>";
    public static final String APP_SUBBUTTONNO_END = "</SUBBUTTONNO>";
    public static final String APP_COUNT_START = "<COUNT>";
    public static final String APP_COUNT_END = "</COUNT>";
    public static final String APP_OPFLAG1_START = "<OPFLAG1>";
    public static final String APP_OPFLAG1_END = "</OPFLAG1>";
    public static final String APP_OPFLAG2_START = "<OPFLAG2>";
    public static final String APP_OPFLAG2_END = "</OPFLAG2>";
    public static final String APP_COUNT1_START = "<COUNT1>";
    public static final String APP_COUNT1_END = "</COUNT1>";
    public static final String APP_COUNT2_START = "<COUNT2>";
    public static final String APP_COUNT2_END = "</COUNT2>";
    public static final String APP_DEVICEOS_START = "<DEVICEOS>";
    public static final String APP_DEVICEOS_END = "</DEVICEOS>";
    public static final String APP_MSGID_START = "<MSGID>";
    public static final String APP_MSGID_END = "</MSGID>";
    public static final String APP_MPID_START = "<MPID>";
    public static final String APP_MPID_END = "</MPID>";
    public static final String APP_TIMESTAMP_START = "<TIMESTAMP>";
    public static final String APP_TIMESTAMP_END = "</TIMESTAMP>";
    public static final String APP_OPFLAG3_START = "<OPFLAG3>";
    public static final String APP_OPFLAG3_END = "</OPFLAG3>";

    /**
     * Parse states. STATUS_END is reached once the CC root closes, and any element after that
     * falls to the default branch and fails.
     */
    private final static int STATUS_ERROR = -1;
    private final static int STATUS_START = 0;
    private final static int STATUS_MAIN = 1;
    private final static int STATUS_VO = 2;
    private final static int STATUS_VALUE = 3;
    private final static int STATUS_LIST = 4;
    private final static int STATUS_END = 9;

    private int currentParseStatus;

    private ValuePackage pkg;

    /**
     * Holds targets in nesting order: the PUB, IN or OUT object at the bottom, then an alternating
     * ValueList and ValueObject for each nested list and RC record.
     */
    private Stack voStack;

    /**
     * Text of the open leaf element. It is "" while a leaf is open and null otherwise, so
     * characters outside a leaf are dropped.
     */
    private String currentString;

    public IcbcXMLHandler(ValuePackage aPkg) {

        pkg = aPkg;

        voStack = new Stack();

        currentString = null;

        currentParseStatus = STATUS_START;
    }

    public ValuePackage getValuePackage() {

        return pkg;

    }

    public boolean isInvalid() {

        return (pkg == null || currentParseStatus == STATUS_ERROR);

    }

    @Override
    public void startElement(String uri, String localName, String tagName,
            Attributes attrs) throws SAXException {

        if (isInvalid()) {
            return;
        }

        // Example: <CC><OUT><NAME> a </NAME><ITEMS
        // list="yes"><RC><ID>7</ID></RC></ITEMS></OUT></CC>. CC moves START to MAIN, OUT pushes
        // values and moves to VO, NAME enters VALUE, ITEMS pushes a ValueList (LIST), RC pushes a
        // ValueObject (VO), and ID enters VALUE again.
        switch (currentParseStatus) {
        case STATUS_START:
            // Only the qualified name in the third argument is compared; uri and localName are
            // ignored.
            if (TAG_MAIN.equals(tagName)) {
                // 这个地方其实应该取MAIN的属性，但是我们知道只有一个MAIN，所以就不取了
                currentParseStatus = STATUS_MAIN;
            } else {
                currentParseStatus = STATUS_ERROR;
                throw new SAXException("Invalid tag: " + tagName);
            }
            break;
        case STATUS_MAIN:
            if (TAG_PUB.equals(tagName)) {
                voStack.push(pkg.publicObject);
                currentParseStatus = STATUS_VO;
            } else if (TAG_IN.equals(tagName) || TAG_OUT.equals(tagName)) {
                // IN and OUT share one target, so both fill pkg.values.
                voStack.push(pkg.values);
                currentParseStatus = STATUS_VO;
            } else {
                currentParseStatus = STATUS_ERROR;
                throw new SAXException("Invalid tag: " + tagName);
            }
            break;
        case STATUS_VO:
            // Inside an object any tag name is accepted; only the list attribute decides between a
            // nested list and a leaf value.
            if (TAG_YES.equals(attrs.getValue(TAG_LIST))) {
                ValueList argList = new ValueList();
                voStack.push(argList);
                currentParseStatus = STATUS_LIST;
            } else {
                currentParseStatus = STATUS_VALUE;
                currentString = "";
            }
            break;
        case STATUS_LIST:
            // A list may contain only RC records; each one gets a fresh ValueObject that becomes
            // the target for its children.
            if (TAG_RC.equals(tagName)) {
                ValueObject argObject = new ValueObject();
                voStack.push(argObject);
                currentParseStatus = STATUS_VO;
            } else {
                currentParseStatus = STATUS_ERROR;
                throw new SAXException("Invalid tag: " + tagName);
            }
            break;
        default:
            currentParseStatus = STATUS_ERROR;
            throw new SAXException("Invalid tag: " + tagName);
        }

    }

    @Override
    public void endElement(String uri, String localName, String tagName)
            throws SAXException {

        if (isInvalid()) {
            return;
        }

        // In the example, closing NAME stores "a" on values and closing ID stores "7" on the RC
        // object. Closing RC moves that object into the list, closing ITEMS stores the list on
        // values under "ITEMS", closing OUT returns to MAIN, and closing CC reaches END.
        switch (currentParseStatus) {
        case STATUS_MAIN:
            currentParseStatus = STATUS_END;
            break;
        case STATUS_VO:
            // In VO state the closing tag ends either an RC record or the PUB, IN or OUT block
            // itself.
            if (TAG_RC.equals(tagName)) {
                ValueObject tempObject = null;
                ValueList tempList = null;
                try {
                    // The popped entry must be a ValueObject with a ValueList beneath it; an empty
                    // stack or a wrong type becomes a SAXException.
                    tempObject = (ValueObject) voStack.pop();
                    tempList = (ValueList) voStack.peek();
                } catch (Exception e) {
                    currentParseStatus = STATUS_ERROR;
                    throw new SAXException("Invalid tag: " + tagName);
                }
                tempList.addValueObject(tempObject);
                currentParseStatus = STATUS_LIST;
            } else {
                // Closing PUB, IN or OUT removes its target, leaving the stack as it was before
                // that block opened.
                voStack.pop();
                currentParseStatus = STATUS_MAIN;
            }
            break;
        case STATUS_VALUE:
            ValueObject tempObject = null;
            try {
                // The target is only peeked, so later sibling values land on the same object;
                // anything other than a ValueObject at the top aborts the parse.
                tempObject = (ValueObject) voStack.peek();
            } catch (Exception e) {
                currentParseStatus = STATUS_ERROR;
                throw new SAXException("Invalid tag: " + tagName);
            }
            if (tagName.toUpperCase().equals("SPASSWORD")
                    || tagName.toUpperCase().endsWith("PWD")){
                
            } else{
            }
            // Stored under the element's own tag name with surrounding whitespace trimmed, so " a
            // " becomes "a".
            tempObject.putStringValue(tagName, currentString.trim());
            currentString = null;
            currentParseStatus = STATUS_VO;
            break;
        case STATUS_LIST:
            ValueList tempList = null;
            tempObject = null;
            try {
                // The finished list is keyed by its own tag name on the object that contained it.
                tempList = (ValueList) voStack.pop();
                tempObject = (ValueObject) voStack.peek();
            } catch (Exception e) {
                currentParseStatus = STATUS_ERROR;
                throw new SAXException("Invalid tag: " + tagName);
            }
            tempObject.putValueList(tagName, tempList);
            currentParseStatus = STATUS_VO;
            break;
        default:
            currentParseStatus = STATUS_ERROR;
            throw new SAXException("Invalid tag: " + tagName);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (isInvalid()) {
            return;
        }

        if (currentParseStatus == STATUS_VALUE && currentString != null) {
            // Text can arrive in several chunks, and the whole value is trimmed when the element closes.
            currentString += new String(ch, start, length);
        }

    }

}
