// Stand-in for the safe keyboard SDK's key message (com.utils.TransferData): one key press, sent as
// Message.obj with what = 1 and arg1 = the field id given to serviceUtils.showSoftKeyBoard.
package com.utils;

public class TransferData {
	/** The key: a mapped (encrypted) character, or "退格", "退出", "三角退出", "切换系统输入法". */
	public String m_sContent;
	/** Character class of a typed character: 1 digit, 2 upper case, 3 lower case, 4 symbol. */
	public int m_iType;
	/** Length of m_sContent for a character; for "退格", the length of the code it removes. */
	public int m_iX;

	public TransferData(String content, int type, int x) {
		m_sContent = content;
		m_iType = type;
		m_iX = x;
	}
}
