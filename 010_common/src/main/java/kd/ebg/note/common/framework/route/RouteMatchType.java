/*
 * Enumerates the ways a route value can be compared with a string; each constant carries its own
 * comparison lambda plus an English and a Chinese label, and callers resolve a constant by label
 * through getMatchType before calling match on it.
 */
package kd.ebg.note.common.framework.route;

import kd.ebg.note.common.utils.StrUtil;

/*
路由的匹配类型
 */
public enum RouteMatchType {

	/**
	 * Every constant first requires both strings to be non-blank per StrUtil, so a blank on either
	 * side never matches; toMatchedStr is the subject and matchValue the pattern, e.g. START_WITH
	 * gives true for ("62", "6228").
	 */
	EQUALS("equals", "相等", (matchValue, toMatchedStr) ->
			StrUtil.isNotBlank(matchValue) &&
					StrUtil.isNotBlank(toMatchedStr) &&
					matchValue.equals(toMatchedStr)),
	START_WITH("startWith", "前缀", (matchValue, toMatchedStr) ->
			StrUtil.isNotBlank(matchValue) &&
					StrUtil.isNotBlank(toMatchedStr) &&
					toMatchedStr.startsWith(matchValue)),
	END_WITH("endWith", "后缀", (matchValue, toMatchedStr) ->
			StrUtil.isNotBlank(matchValue) &&
					StrUtil.isNotBlank(toMatchedStr) &&
					toMatchedStr.endsWith(matchValue)),
	CONTAINS("contains", "包含", (matchValue, toMatchedStr) ->
			StrUtil.isNotBlank(matchValue) &&
					StrUtil.isNotBlank(toMatchedStr) &&
					toMatchedStr.contains(matchValue));

	private RouteMatch match;
	private String matchTypeName;
	private String matchTypeNameCN;

	RouteMatchType(String matchTypeName, String matchTypeNameCN, RouteMatch match) {
		this.matchTypeNameCN = matchTypeNameCN;
		this.matchTypeName = matchTypeName;
		this.match = match;
	}

	public boolean match(String matchValue, String toMatchedStr) {
		return match.match(matchValue, toMatchedStr);
	}

	@FunctionalInterface
	interface RouteMatch {
		boolean match(String matchValue, String toMatchedStr);
	}

	public String getMatchTypeName() {
		return this.matchTypeName;
	}

	public String getMatchTypeNameCN() {
		return this.matchTypeNameCN;
	}

	/**
	 * Accepts the English label, the Chinese label or the constant name in any case, so
	 * "startWith", "前缀" and "start_with" all give START_WITH; anything else, null included, ends
	 * in the NullPointerException below.
	 */
	public static RouteMatchType getMatchType(String matchTypeName) {
		for (RouteMatchType type : RouteMatchType.values()) {
			if (type.matchTypeName.equals(matchTypeName)
					|| type.matchTypeNameCN.equals(matchTypeName)
					|| type.name().equalsIgnoreCase(matchTypeName)) {
				return type;
			}

		}
		throw new NullPointerException("不支持的路由匹配类型 : " + matchTypeName);
	}
}
