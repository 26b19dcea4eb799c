package MelvaVo;

import java.util.StringTokenizer;

/**
 * String tokenizer that decodes escape sequences when needed.
 */
public final class PipeDelimitedTokenizer extends StringTokenizer {

	public PipeDelimitedTokenizer(String str, String delim) {
		super(str, delim);
	}

	/**
	 * Each token is decoded after splitting, so a delimiter inside a field must arrive escaped.
	 */
	public String nextToken() {
		return DataRecord.decodeField(super.nextToken());
	}
}
