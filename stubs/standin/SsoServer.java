/*
 * Stand-in for the SSO server AuthClient asks (a sign-in service that can't be had here). Plain
 * stand-in: it knows the members registered with it, keyed by the id number as the client sends
 * it, and answers /auth/memberAuth.do in the XML the client reads (mem_no, result_code,
 * discre_hash).
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public class SsoServer extends FormServer {

	private static final class Member {
		final String idn, memNo, name, memTp, discrHash;

		Member(String idn, String memNo, String name, String memTp, String discrHash) {
			this.idn = idn;
			this.memNo = memNo;
			this.name = name;
			this.memTp = memTp;
			this.discrHash = discrHash;
		}
	}

	private final List<Member> members = new ArrayList<Member>();

	public synchronized void addMember(String idn, String memNo, String name, String memTp, String discrHash) {
		members.add(new Member(idn, memNo, name, memTp, discrHash));
	}

	@Override
	protected synchronized Reply answer(Call call) {
		String method = call.params.get("_method");
		String idn = call.params.get("idn");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><result>");
		if ("authMemByIdn".equals(method) || "authMemByIdnUseMemTp".equals(method)) {
			String memTp = call.params.get("memTp");
			for (Member m : members) {
				if (m.idn.equals(idn) && (memTp == null || memTp.equals(m.memTp))) {
					xml.append("<mem_no>").append(m.memNo).append("</mem_no>");
				}
			}
		} else if ("nameCheck".equals(method)) {
			// the client URL-encodes the name before the form encoding
			String name = decode(call.params.get("name"));
			Member match = null;
			for (Member m : members) {
				if (m.idn.equals(idn) && m.name.equals(name)) match = m;
			}
			xml.append("<result_code>").append(match != null ? "1" : "4").append("</result_code>");
			if (match != null) xml.append("<discre_hash>").append(match.discrHash).append("</discre_hash>");
		} else if ("getDiscrHash".equals(method)) {
			for (Member m : members) {
				if (m.idn.equals(idn)) {
					xml.append("<discre_hash>").append(m.discrHash).append("</discre_hash>");
					break;
				}
			}
		} else {
			return new Reply(400, "text/plain", "unknown _method " + method);
		}
		return new Reply(200, "text/xml", xml.append("</result>").toString());
	}
}
