/*
 * Carries a response code, message, detail and request tag, plus a result set holding a link type,
 * a meta string and a pid.
 */
package kr.co.callalin.npaccount.eve.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPEveResult extends NXToyResult {

	public NXPEveResult(int code, String message, String detail) {
		super(code, message, detail, 0);
	};

	public NXPEveResult(int code, String message, String detail, int requestTag) {
		super(code, message, detail, requestTag);
	};

	/**
	 * Defaults to code 0 with an empty message and detail, and request tag 0 through the
	 * three-argument constructor.
	 */
	public NXPEveResult() {
		this(0, "", "");
	}

	public NXPEveResult(int code, String message) {
		this(code, message, "");
	}

	public ResultSet result = new ResultSet();

	public class ResultSet extends NXClassInfo {
		public int linkType;
		public String meta;
		public String pid;
	}
}
