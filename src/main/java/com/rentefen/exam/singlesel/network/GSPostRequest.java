/*
 * Runs one POST call on whatever thread executes it and parses a JSON-object reply into a map. It
 * reports the outcome through two hooks that subclasses override; the base hooks do nothing.
 */
package com.rentefen.exam.singlesel.network;

import com.rentefen.exam.singlesel.util.JsonUtils;
import com.rentefen.exam.singlesel.util.LogDebugger;

import java.util.Map;

public class GSPostRequest implements Runnable {
	
	public static final String POST = "post";
	private String uri;
	private String method = POST;
	private String postStr = "";
	
	public GSPostRequest(String uri, String postStr) {
		this.uri = uri;
		this.method = POST;
		this.postStr = postStr;
	}
	
	protected void onSuccess(Map<?, ?> map) {
		return;
	}

	protected void onFailure(Map<?, ?> map) {
		return;
	}

	@Override
	public void run() {
		String response = null;
		
		try {
			response = HttpConnecter.post(uri, postStr);
		} catch (Exception ioe) {
			LogDebugger.exception(ioe.getMessage(), ioe);
			onFailure(null);
			return;
		}
		
		if (response == null) {
			LogDebugger.exception("response data is null.");
			onFailure(null);
			return;
		}
		
		// Only text that begins with { and ends with } reaches the JSON parser. Anything else
		// counts as a failure with no map.
		if(!response.startsWith("{") || !response.endsWith("}")) {
			LogDebugger.exception("response data is not json format.");
			onFailure(null);
			return;
		}
		
		Map<?, ?> map = JsonUtils.bindDataToMap(response);
		
		if(map == null) {
			onFailure(map);
			return;
		}
		
		// A code entry equal to the string 0 means success. Any other code sends the parsed map to
		// onFailure, so the subclass can still read the reply.
		String code =(String)map.get("code");
		
		if(code.equals("0")) {
			//成功
			onSuccess(map);
		} else {
			//失败
            onFailure(map);
		}
	}
}
