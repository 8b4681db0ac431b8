/*
 * Stand-in for the member hub that MemberSyncClient talks to: it records every sync post it gets
 * (form parameters of /sync/member.do), remembers the session number of each syncSession, and
 * answers the JSON-RPC getSession call of the open API (Y when the member's last synced session is
 * the one asked about, else N).
 */
package standin;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

public class MemberSyncServer extends FormServer {

	private final Map<String, String> sessions = new HashMap<String, String>();

	@Override
	protected synchronized Reply answer(Call call) {
		if (call.path.endsWith("/openapi/session.do")) {
			JSONObject request = JSONObject.fromObject(call.body);
			JSONObject params = request.getJSONObject("params");
			String memberNo = params.optString("memberNo");
			String sessionId = params.optString("sessionId");
			boolean valid = sessionId.length() > 0 && sessionId.equals(sessions.get(memberNo));
			JSONObject result = new JSONObject();
			result.put("result", valid ? "Y" : "N");
			result.put("memberNo", memberNo);
			// the result travels as a JSON string holding the result object
			return new Reply(200, "application/json", "{\"jsonrpc\":\"2.0\",\"id\":" + JSONUtils.quote(request.optString("id"))
					+ ",\"result\":" + JSONUtils.quote(result.toString()) + "}");
		}
		if ("syncSession".equals(call.params.get("_method")) && call.params.get("memNo") != null) {
			sessions.put(call.params.get("memNo"), call.params.get("sessionNo"));
		}
		return new Reply(200, "text/plain", "OK");
	}
}
