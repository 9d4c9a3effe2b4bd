// Stand-in for the safe keyboard SDK's callback from a safeEditText (com.utils.transferInterface).
package com.utils;

public interface transferInterface {
	/** The safe keyboard opens on the field; the field's text starts empty. */
	void upLayout();

	/** The keyboard in use: 1 the safe keyboard, 0 the system input method. */
	void downLayout(int layout);
}
