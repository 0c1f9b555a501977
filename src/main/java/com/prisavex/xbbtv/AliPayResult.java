/*
 * Splits PayTask.pay's answer on semicolons and keeps the braced text of resultStatus and result.
 * A null answer or an absent part leaves that field null.
 */
package com.prisavex.xbbtv;

/**
 * Alipay's answer, as PayTask.pay gives it: resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {
	private String resultStatus;
	private String result;

	public AliPayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={"))
				resultStatus = braced(part);
			else if (part.startsWith("result={"))
				result = braced(part);
		}
	}

	private static String braced(String part) {
		int start = part.indexOf('{') + 1;
		int end = part.lastIndexOf('}');
		// Without a closing brace the rest of the part is kept: "resultStatus={9000" gives "9000".
		return end >= start ? part.substring(start, end) : part.substring(start);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
