/*
 * Stand-in for the servlet host's request and response objects: a request that carries cookies and
 * attributes, and a response that collects the cookies added to it. Other servlet calls are refused.
 */
package standin;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Servlets {

	/** A request with these cookies (none: null, as a host gives) and no attributes yet. */
	public static HttpServletRequest request(Cookie... cookies) {
		final Cookie[] sent = cookies.length == 0 ? null : cookies;
		final Map<String, Object> attributes = new HashMap<String, Object>();
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getCookies":
						return sent;
					case "getAttribute":
						return attributes.get(args[0]);
					case "setAttribute":
						attributes.put((String) args[0], args[1]);
						return null;
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	/** A response that adds each cookie it is given to the list. */
	public static HttpServletResponse response(final List<Cookie> added) {
		return (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> {
					if (method.getName().equals("addCookie")) {
						added.add((Cookie) args[0]);
						return null;
					}
					throw new UnsupportedOperationException(method.getName());
				});
	}
}
