// Stand-in for the safe keyboard SDK's keyboard (com.utils.serviceUtils): a plain on-screen keyboard
// in a dialog at the bottom of the window. Each key press goes to the caller's Handler as what = 1,
// arg1 = field id, obj = TransferData; once libEncrypt is loaded a typed character is sent mapped by
// com.microsoft.Encrypt.getMapping (position from 1), else as itself.
package com.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.microsoft.Encrypt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class serviceUtils {
	private static final int KEY_DOWN = 1;
	private static final int KEY_HEIGHT_DP = 48;
	private static final int ROWS = 6;
	private static final String[] GROUPS = { "1234567890", "abcdefghijklmnopqrstuvwxyz", "!@#$%^&*()-_=+.?" };

	private static boolean sBindActivity;
	private static Activity sParent;
	private static Dialog sKeyboard;
	private static Handler sHandler;
	private static int sId;
	private static int sMaxLen;
	private static boolean sDisplay;
	private static boolean sCaps;
	/** Length of the code sent for each character typed in this session, in order. */
	private static final ArrayList<Integer> sCodeLens = new ArrayList<Integer>();
	private static final List<Button> sLetterKeys = new ArrayList<Button>();

	/** true: the keyboard opens over the activity given to setCallParent. */
	public static void setBindActivity(boolean bind) {
		sBindActivity = bind;
	}

	public static void setCallParent(Activity parent) {
		sParent = parent;
	}

	public static int getKeyBoardHeight(Context context) {
		return (int) (ROWS * KEY_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
	}

	public static void hideSoftKeyBoard() {
		if (sKeyboard != null && sKeyboard.isShowing()) {
			sKeyboard.dismiss();
		}
		sKeyboard = null;
	}

	/**
	 * Opens the keyboard for field id, starting a new input of at most maxLen characters. order[i]
	 * true keeps key group i (digits, letters, symbols) in order, false shuffles it. systemKey shows the
	 * "切换系统输入法" key; display is echoed back in the exit key's m_iX (1 or 0).
	 */
	public static void showSoftKeyBoard(Context context, Handler handler, String key, int id, int maxLen,
			Object unused, boolean[] order, boolean systemKey, boolean display, int mode, String exitText,
			String closeText) {
		hideSoftKeyBoard();
		sHandler = handler;
		sId = id;
		sMaxLen = maxLen;
		sDisplay = display;
		sCaps = false;
		sCodeLens.clear();
		sLetterKeys.clear();
		Context owner = (sBindActivity && sParent != null) ? sParent : context;

		LinearLayout board = new LinearLayout(owner);
		board.setOrientation(LinearLayout.VERTICAL);
		for (int g = 0; g < GROUPS.length; g++) {
			List<String> keys = new ArrayList<String>();
			for (char c : GROUPS[g].toCharArray()) {
				keys.add(String.valueOf(c));
			}
			if (order == null || order.length <= g || !order[g]) {
				Collections.shuffle(keys);
			}
			for (int from = 0; from < keys.size(); from += 10) {
				LinearLayout row = addRow(board);
				for (String k : keys.subList(from, Math.min(from + 10, keys.size()))) {
					Button b = addKey(row, k);
					if (g == 1) {
						sLetterKeys.add(b);
					}
				}
			}
		}
		LinearLayout row = addRow(board);
		addKey(row, "⇧");
		addKey(row, "退格");
		if (systemKey) {
			addKey(row, "切换系统输入法");
		}
		addKey(row, exitText).setTag("退出");
		addKey(row, closeText).setTag("三角退出");

		sKeyboard = new Dialog(owner);
		sKeyboard.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sKeyboard.setContentView(board);
		Window w = sKeyboard.getWindow();
		w.setGravity(Gravity.BOTTOM);
		w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		sKeyboard.show();
	}

	public static void showSoftKeyBoard(Context context, Handler handler, String key, int id, int maxLen,
			Object unused, boolean[] order, boolean systemKey, boolean display, int mode, String exitText,
			String closeText, boolean unused2, boolean callSystem) {
		showSoftKeyBoard(context, handler, key, id, maxLen, unused, order, systemKey && callSystem, display,
				mode, exitText, closeText);
	}

	private static LinearLayout addRow(LinearLayout board) {
		LinearLayout row = new LinearLayout(board.getContext());
		board.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getKeyBoardHeight(board.getContext()) / ROWS));
		return row;
	}

	private static Button addKey(LinearLayout row, String label) {
		Button b = new Button(row.getContext());
		b.setText(label);
		b.setAllCaps(false);
		b.setPadding(0, 0, 0, 0);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button key = (Button) v;
				press(key.getTag() != null ? (String) key.getTag() : key.getText().toString());
			}
		});
		row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return b;
	}

	private static void press(String key) {
		if ("⇧".equals(key)) {
			sCaps = !sCaps;
			for (Button b : sLetterKeys) {
				String s = b.getText().toString();
				b.setText(sCaps ? s.toUpperCase() : s.toLowerCase());
			}
		} else if ("退格".equals(key)) {
			int len = sCodeLens.isEmpty() ? 0 : sCodeLens.remove(sCodeLens.size() - 1);
			send(new TransferData(key, 0, len));
		} else if ("退出".equals(key) || "三角退出".equals(key)) {
			send(new TransferData(key, 0, sDisplay ? 1 : 0));
		} else if ("切换系统输入法".equals(key)) {
			send(new TransferData(key, 0, 0));
		} else if (sCodeLens.size() < sMaxLen) {
			char c = key.charAt(0);
			int type = Character.isDigit(c) ? 1 : Character.isUpperCase(c) ? 2 : Character.isLowerCase(c) ? 3 : 4;
			String content = safeHandle.getLoadLibraryState() ? Encrypt.getMapping(sCodeLens.size() + 1, key) : key;
			sCodeLens.add(content.length());
			send(new TransferData(content, type, content.length()));
		}
	}

	private static void send(TransferData td) {
		if (sHandler != null) {
			sHandler.obtainMessage(KEY_DOWN, sId, 0, td).sendToTarget();
		}
		Handler out = safeHandle.getOutHandler();
		if (out != null) {
			out.obtainMessage(KEY_DOWN, sId, 0, td).sendToTarget();
		}
	}
}
