/*
 * Result shape for the push policy GET. It holds the token, service id, and two sections, push and
 * kind, each mapping string keys to a policy entry with a name, an enable flag and a category.
 */
package com.callalin.core.push.result.v2;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyGetPolicyResult extends NXToyResult {

	public static class Category {
		/**
		 * Strings default to empty text, so a missing value reads as "" rather than null.
		 */
		public String categoryId ="";
		public String title = "";
	}

	public static class PoliciesAgreeStatement {
		public String name = "";
		/**
		 * The boxed Boolean stays null when no value is set, so callers must null-check it before
		 * unboxing.
		 */
		public Boolean enable;
		public Category category = new Category();
	}

	public static class Push {
		public String name;
		/**
		 * Each map starts empty, so a response with no policies still gives an iterable map.
		 */
		public Map<String, PoliciesAgreeStatement> policies = new HashMap<>();
	}

	public static class Kind {
		public String name;
		public Map<String, PoliciesAgreeStatement> policies = new HashMap<>();
	}

	public NXToyGetPolicyResult(int code, String message, String localizedMessage) {
		super(code, message, localizedMessage);
	}

	public NXToyGetPolicyResult() {
		this(0, "", "");
	}

	public NXToyGetPolicyResult(int code, String message) {
		this(code, message, "");
	}

	public String npToken;
	public int svcID;

	/**
	 * Both sections start as empty objects, so they are non-null unless later reassigned.
	 */
	public Push push = new Push();
	public Kind kind = new Kind();
}
