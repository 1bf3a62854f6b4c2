package com.selnelix.common.org.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 响应解析的基类: the reply's keys sit at its root, which parse hands to parseResult.
 */
public abstract class BaseParser {

	public void parse(String json) {
		parseResult(JSON.parseObject(json));
	}

	protected abstract void parseResult(JSONObject result);
}
