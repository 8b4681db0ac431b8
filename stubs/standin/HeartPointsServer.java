/*
 * Stand-in for the heart points API HeartClient calls (/api/{select,add,use,cancel}.do). It records
 * every call and keeps each member's points: add and cancel credit "point", use debits it when the
 * member has enough. Each answer is XML with result_code (0000 done, 1001 not enough points,
 * 1002 bad request), mem_no and the balance in point.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

public class HeartPointsServer extends FormServer {

	private final Map<String, Long> balances = new HashMap<String, Long>();

	@Override
	protected synchronized Reply answer(Call call) {
		String path = call.path;
		String method = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
		// the client URL-encodes each value before the form encoding
		String memNo = decode(call.params.get("memNo"));
		long point;
		try {
			point = call.params.containsKey("point") ? Long.parseLong(decode(call.params.get("point"))) : 0;
		} catch (NumberFormatException e) {
			point = -1;
		}
		String code = "0000";
		long balance = memNo == null || !balances.containsKey(memNo) ? 0 : balances.get(memNo);
		if (memNo == null || point < 0) {
			code = "1002";
		} else if (method.equals("add") || method.equals("cancel")) {
			balance += point;
		} else if (method.equals("use")) {
			if (point > balance) code = "1001";
			else balance -= point;
		} else if (!method.equals("select")) {
			return new Reply(404, "text/plain", "no such API: " + path);
		}
		if (memNo != null) balances.put(memNo, balance);
		return new Reply(200, "text/xml", "<?xml version=\"1.0\"?><heart><result_code>" + code + "</result_code><mem_no>"
				+ (memNo == null ? "" : memNo) + "</mem_no><point>" + balance + "</point></heart>");
	}
}
