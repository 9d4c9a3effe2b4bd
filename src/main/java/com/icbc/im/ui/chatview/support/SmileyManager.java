/*
 * Turns smiley codes in chat text into inline images and gives a smiley picker the codes and
 * drawable ids it needs. A lazily created shared instance holds two parallel data sets, an emoji
 * set and a custom set. Each set pairs a drawable id array, resolved when the instance is built,
 * with a code string array that init loads from resources. init must run first: it loads both code
 * arrays and builds one regex alternation per set, which getSmileyCharSequence and
 * getLengthOnEndIsSmiley join into a single pattern for scanning text. Matched text is mapped back
 * to a drawable by exact lookup in the code arrays, emoji first.
 */
package com.icbc.im.ui.chatview.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyManager {
	/**
	 * Set by init and used for every string array and drawable lookup, so it stays null until init
	 * runs.
	 */
	private Context mContext;

	/**
	 * Holds the instance created by the first getInstance call.
	 */
	public static SmileyManager mSmileyManager;
	
	/**
	 * Resolved once, when the class loads, through the IMApp application context, so IMApp must
	 * already exist before this class is first touched.
	 */
	public static final int SMILEY_DEL_RES_ID = MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smiley_del");
	
	public static final int SMILEY_INVALID_RES_ID = MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "transparent");

	/*
	 * emoji smiley part start
	 */
	// Emoji Smiley ResId.
	int mEmojiSmileyResidArray[] = { 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon01"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon02"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon03"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon04"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon05"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon06"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon07"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon08"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon09"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon10"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon11"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon12"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon13"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon14"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon15"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon16"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon17"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon18"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon19"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon20"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon22"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon23"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon24"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon25"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon26"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon27"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon28"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon29"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon30"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon31"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon32"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon33"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon34"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon35"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon36"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon37"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon38"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon39"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon40"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon41"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon43"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon44"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon45"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon46"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon47"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon48"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon49"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon50"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon51"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon52"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon53"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon54"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon55"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon56"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon57"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon58"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon59"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon60"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon61"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon62"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon64"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon65"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon66"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon67"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon68"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon69"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon70"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon71"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon72"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon73"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon74"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon75"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon76"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon77"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "emoji_icon78")
	};
	// Emoji Smiley String Code.
	String mEmojiSmileyCodeArray[];
	
	/**
	 * Case-insensitive alternation of every emoji code, built by initEmojiSmileyPattern; it stays
	 * null until init runs.
	 */
	private String mEmojiSmileyRegExpress;
	
	/*
	 * emoji smiley part end
	 */

	/*
	 * icbc smiley part start
	 */
	int mICBCSmileyResidArray[] = { 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_01"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_02"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_03"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_04"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_05"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_06"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_07"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_08"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_09"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_10"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_11"), 
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_12"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_13"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_14"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_15"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_16"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_17"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_18"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_19"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_20"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_22"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_23"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_24"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_25"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_26"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_27"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_28"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_29"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_30"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_31"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_32"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_33"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_34"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_35"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_36"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_37"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_38"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_39"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_40"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_41"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_43"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_44"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_45"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_46"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_47"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_48"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "smile_custom_exp_49") 
	};
	
	/**
	 * Codes of the custom set, paired by index with the custom drawable id array above: code i is
	 * drawn with drawable i.
	 */
	String mICBCSmileyCodeArray[];
	
	
	/**
	 * Alternation of the custom codes in which only square brackets are escaped, so letters match
	 * only in their own case.
	 */
	private String mICBCSmileyRegExpress;
	/*
	 * icbc smiley part end
	 */

	private SmileyManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls; it
	 * cannot process text until init has been called on it.
	 */
	public static SmileyManager getInstance() {
		if(mSmileyManager == null) {
			mSmileyManager = new SmileyManager();
		}
		return mSmileyManager;
	}
	
	/**
	 * Must run before any code getter or text method, because both code arrays are null until
	 * here. Calling it again replaces the context, reloads both arrays and rebuilds both patterns.
	 */
	public void init(Context context) {
		mContext = context;
		/*
		 * emoji smiley part start
		 */
		mEmojiSmileyCodeArray=mContext.getResources().getStringArray(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "array", "smiley_code_for_emoji"));
		/*
		 * emoji smiley part end
		 */

		/*
		 * icbc smiley part start
		 */
		mICBCSmileyCodeArray=mContext.getResources().getStringArray(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "array", "smiley_code_for_icbc"));
		/*
		 * icbc smiley part end
		 */
		
		initSmileyPatterns();
	}
	
	/**
	 * Both patterns have to exist before the text methods run, because those methods concatenate
	 * them with a "|".
	 */
	private void initSmileyPatterns() {
		/*
		 * emoji smiley part start
		 */
		initEmojiSmileyPattern();
		/*
		 * emoji smiley part end
		 */

		/*
		 * icbc smiley part start
		 */
		initICBCSmileyPattern();
		/*
		 * icbc smiley part end
		 */
	}

	private void initEmojiSmileyPattern() {
		// For each code, regex metacharacters are escaped first and letters are case-folded
		// afterwards.
		StringBuffer buf = new StringBuffer();
		for (String smiley : mEmojiSmileyCodeArray) {
			// Escaping '|' stops a code that contains it from splitting into two separate
			// alternatives; the other replacements make brackets, quantifiers and anchors match
			// literally.
			smiley = smiley.replace("|", "\\|");
			smiley = smiley.replace(")", "\\)")
					.replace("(", "\\(").replace("^", "\\^").replace("$", "\\$").
							replace("*", "\\*").replace("?", "\\?").replace("{", "\\{").
							replace("}", "\\}").replace("+", "\\+").replace("[", "\\[").replace("]", "\\]");
			
			// Each letter becomes a two-letter class, so the code "/Ok" turns into "/[Oo][kK]" and
			// matches in any case. Escape backslashes are never letters, so each one stays
			// directly in front of the character it escapes.
			int length = smiley.length();
			for(int i = 0; i < length; i++)
			{
				char c = smiley.charAt(i);
				if('a' <= c && c <= 'z')
				{
					buf.append('[').append(c).append((char)(c - 'a' + 'A')).append(']');
				}
				else if('A' <= c && c <= 'Z')
				{
					buf.append('[').append(c).append((char)(c - 'A' + 'a')).append(']');
				}
				else
				{
					buf.append(c);
				}
			}
			// A separator follows every code, and the one after the last code is removed below.
			buf.append('|');
		}
		// An empty code array skips the deletion and leaves the expression empty.
		if(buf.length() > 0)
		{
			buf.deleteCharAt(buf.length() - 1);
		}
		
		mEmojiSmileyRegExpress = buf.toString();
		
	}
	
	private void initICBCSmileyPattern() {		
		StringBuffer buf = new StringBuffer();
		// Joins the codes with "|" and writes no separator after the last one; an empty array
		// gives an empty string.
		for (int i = 0; i < mICBCSmileyCodeArray.length; ++i) {
			buf.append(mICBCSmileyCodeArray[i]);
			if(i < mICBCSmileyCodeArray.length - 1) {
				buf.append("|");
			}
		}		
		mICBCSmileyRegExpress = buf.toString();
		// The escaping runs on the joined string, so brackets inside any code are escaped while
		// the "|" separators are left unescaped.
		mICBCSmileyRegExpress = mICBCSmileyRegExpress.replace("[", "\\[").replace("]", "\\]");
	}

	/*
	 * smiley get methods
	 */

	public final String getEmojiSmileyCode(int position) {
		// Throws if init has not run, because the array is still null.
		return mEmojiSmileyCodeArray[position];
	}

	public final int getEmojiSmileyResId(int position) {
		return mEmojiSmileyResidArray[position];
	}

	/**
	 * The count is taken from the drawable id array, so the code array loaded by init needs at
	 * least that many entries for every position below the count to work with getEmojiSmileyCode.
	 */
	public final int getEmojiSmileyCount() {
		return mEmojiSmileyResidArray.length;
	}

	public final String getICBCSmileyCode(int position) {
		return mICBCSmileyCodeArray[position];
	}

	public final int getICBCSmileyResId(int position) {
		return mICBCSmileyResidArray[position];
	}

	/**
	 * The count comes from the drawable id array; the custom code array must line up with it index
	 * by index.
	 */
	public final int getICBCSmileyCount() {
		return mICBCSmileyResidArray.length;
	}

	public final int getSmileyDelResId() {
		return SMILEY_DEL_RES_ID;
	}

	public final int getSmileyInvalidResId() {
		return SMILEY_INVALID_RES_ID;
	}

	/**
	 * Returns a builder that wraps s and carries an ImageSpan over each recognised code, or null
	 * when s is null. smileySize sets the width and height of each square image, and alignBottom
	 * chooses ALIGN_BOTTOM instead of ALIGN_BASELINE.
	 */
	public final CharSequence getSmileyCharSequence(CharSequence s, int smileySize, boolean alignBottom) {
		if (s == null)
		{
			return null;
		}
		
		//record the length of s, use this metric adjust the length of builder. 
		int ss = s.length();
		
		SmileyCharSequenceBuilder builder = new SmileyCharSequenceBuilder(s);
		
		// The pattern is compiled again on every call. Emoji alternatives come first, so when two
		// codes can match at the same position, the one earlier in the pattern wins, not the
		// longest one.
		String totalReg = mEmojiSmileyRegExpress + "|" + mICBCSmileyRegExpress;
		Pattern pattern = Pattern.compile(totalReg);
		Matcher matcher = pattern.matcher(s);
		
		int type;
		if (alignBottom) {
			type = ImageSpan.ALIGN_BOTTOM;
		} else {
			type = ImageSpan.ALIGN_BASELINE;
		}
		int bound = smileySize;
		int i = 0;
		while (matcher.find()) {
			i = matcher.start();
			int j = matcher.end();
			// The emoji regex ignores case but both lookups below use exact equals, so a match
			// whose case differs from every stored code gets no span and leaves ss unchanged.
			String smiley = builder.subSequence(i, j).toString();
							
			int index;

			/*
			 * emoji smiley part start
			 */
			index = findInEmojiCodeArray(smiley);
			if (index != -1) {
				//emoji
				int nns = ss - (j-i) + 1;
				// Uses the drawable id at the same index as the matched code, sized to a bound by
				// bound square.
				Drawable drawable = mContext.getResources().getDrawable(mEmojiSmileyResidArray[index]);
				drawable.setBounds(0, 0, bound, bound);
				builder.setSpan(new ImageSpan(drawable, type), i, j,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ss = nns;
				// Skipping the custom lookup gives the emoji set priority when a code appears in
				// both arrays.
				continue;
			}
			/*
			 * emoji smiley part end
			 */

			index = findInICBCCodeArray(smiley);
			if (index != -1) {
				// icbc png
				int nns = ss - (j-i) + 1;
				Drawable drawable = mContext.getResources().getDrawable(mICBCSmileyResidArray[index]);
				drawable.setBounds(0, 0, bound, bound);
				builder.setSpan(new ImageSpan(drawable, type), i, j,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ss = nns;
			}
		}
		// After every match has been handled, the builder gets the length in which each spanned
		// code counts as one character; when nothing was spanned, this equals the length of s.
		builder.setLength(ss);
		
		return builder;
	}
	
	/**
	 * Linear scan that returns the index of the first code exactly equal to test, or -1; when
	 * codes are duplicated, the first one wins.
	 */
	private int findInEmojiCodeArray(String test) {
		int index = 0;
		for(String s : mEmojiSmileyCodeArray) {
			if(s.equals(test)) {
				return index;
			}
			++index;
		}
		return -1;
	}
	
	/**
	 * Same scan over the custom codes, with -1 meaning the text is not a custom code.
	 */
	private int findInICBCCodeArray(String test) {
		int index = 0;
		for(String s : mICBCSmileyCodeArray) {
			if(s.equals(test)) {
				return index;
			}
			++index;
		}
		return -1;
	}
	
	/**
	 * 该函数用来判断text的末尾是否包含了表情，避免表情被截断
	 * @param text
	 * @return 末尾表情的长度，末尾不是表情时返回-1
	 */
	public int getLengthOnEndIsSmiley(CharSequence text)
	{
		// Stays -1 unless a match ends exactly at the end of the text.
		int length = -1;
		// text must not be null, because its length is read before any matching.
		int limit = text.length();
		// Uses the same combined pattern as getSmileyCharSequence, so a code counts as a smiley
		// here exactly when the regex would match it there.
		String totalReg = mEmojiSmileyRegExpress + "|" + mICBCSmileyRegExpress;
		Pattern pattern = Pattern.compile(totalReg);
		Matcher matcher = pattern.matcher(text);
		
		int i = 0;
		// find resumes at the end of the previous match, so matches never overlap. A code that
		// ends at the text end is reported only if the scan reaches its start and does not swallow
		// it inside an earlier match.
		while(matcher.find()){
			i = matcher.start();
			int j = matcher.end();
			// For "ab[x]" (length 5) with "[x]" as a code, the match spans 2 to 5, so the method
			// returns 3.
			if(j == limit){
				length = (j - i);//length为从第i个字符（包含）到第j个字符(不包含)在截断前的长度
			}
		}
		
		return length;		
	}
}
