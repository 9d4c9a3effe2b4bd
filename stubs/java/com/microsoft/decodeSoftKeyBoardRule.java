// Stand-in for the safe keyboard SDK's rule decoder (Java half of libEncrypt, see
// stubs/native/Encrypt.c). Turns what Encrypt.getMapping made back into the typed text, given the
// rule (Encrypt.getRule) and the change rule (Encrypt.getChangeRule, or getCRuleAndVersion's form).
package com.microsoft;

public class decodeSoftKeyBoardRule {
	private static final int FIRST = 0x21;
	private static final int COUNT = 94;

	/** Alphabet index for each rule code. */
	private int[] mIndexByCode;
	private String mChange;

	/** rule: 94 two-digit hex codes, the code of alphabet character '!' + i at 2 * i. */
	public void initRules(String rule) {
		mIndexByCode = new int[COUNT];
		for (int i = 0; i < COUNT; i++) {
			mIndexByCode[Integer.parseInt(rule.substring(2 * i, 2 * i + 2), 16)] = i;
		}
	}

	/** changeRule: hex digits, one shift per position; a "#version" suffix is ignored. */
	public void initChangeKeyCode(String changeRule) {
		int cut = changeRule.indexOf('#');
		mChange = cut < 0 ? changeRule : changeRule.substring(0, cut);
	}

	/** data: two hex digits per typed character, the first typed character first. */
	public String decodeByRule(String data) {
		StringBuilder text = new StringBuilder();
		for (int n = 0; n < data.length() / 2; n++) {
			int code = Integer.parseInt(data.substring(2 * n, 2 * n + 2), 16);
			int shift = Character.digit(mChange.charAt(n % mChange.length()), 16);
			text.append((char) (FIRST + mIndexByCode[(code - shift + COUNT) % COUNT]));
		}
		return text.toString();
	}

	public void cleanMemory() {
		mIndexByCode = null;
		mChange = null;
	}
}
