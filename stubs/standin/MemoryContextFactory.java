/*
 * Stand-in for the servlet host's JNDI naming (the container hands the library its DataSources by
 * name). A minimal InitialContextFactory over one in-memory map: bind, rebind, unbind, lookup and
 * getEnvironment; every other Context call is refused.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class MemoryContextFactory implements InitialContextFactory {

	private static final Map<String, Object> bindings = new ConcurrentHashMap<String, Object>();

	/** Makes this factory the one every new InitialContext of this process uses. */
	public static void install() {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, MemoryContextFactory.class.getName());
	}

	public Context getInitialContext(Hashtable<?, ?> environment) {
		final Hashtable<Object, Object> env = new Hashtable<Object, Object>(environment);
		InvocationHandler handler = (proxy, method, args) -> {
			String name = args != null && args.length > 0 && args[0] != null ? args[0].toString() : null;
			switch (method.getName()) {
			case "lookup":
				Object found = bindings.get(name);
				if (found == null) throw new NameNotFoundException(name);
				return found;
			case "bind":
			case "rebind":
				bindings.put(name, args[1]);
				return null;
			case "unbind":
				bindings.remove(name);
				return null;
			case "getEnvironment":
				return env;
			case "close":
				return null;
			default:
				throw new OperationNotSupportedException(method.getName());
			}
		};
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class }, handler);
	}
}
