/*
 * Stand-in for the enet JDBC framework's BeanSetUtil (not served by any registry): turns the rows of
 * a ResultSet into a BeanSet of new beans of the given class. A ManualSettingBean fills itself;
 * any other bean gets each column through the setter of the same name (gc_no -> setGcNo).
 */
package enet.cnt.jdbc.dto.util;

import enet.cnt.jdbc.dto.BeanSet;
import enet.cnt.jdbc.dto.ManualSettingBean;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class BeanSetUtil {

	/**
	 * @param skipUnknown true: a column with no setter is left out; false: it is an error
	 */
	public static BeanSet getBeanSet(ResultSet rs, Class beanClass, boolean skipUnknown) throws SQLException {
		BeanSet set = new BeanSet();
		ResultSetMetaData meta = rs.getMetaData();
		while (rs.next()) {
			Object bean;
			try {
				bean = beanClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new SQLException("cannot create " + beanClass.getName(), e);
			}
			if (bean instanceof ManualSettingBean) {
				((ManualSettingBean) bean).doSetFromResultSet(rs);
			} else {
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					String column = meta.getColumnLabel(i);
					Method setter = setter(beanClass, column);
					if (setter == null) {
						if (skipUnknown) continue;
						throw new SQLException("no setter for column " + column + " in " + beanClass.getName());
					}
					try {
						setter.invoke(bean, convert(rs.getObject(i), setter.getParameterTypes()[0]));
					} catch (ReflectiveOperationException e) {
						throw new SQLException("cannot set column " + column, e);
					}
				}
			}
			set.add(bean);
		}
		return set;
	}

	private static Method setter(Class beanClass, String column) {
		StringBuilder name = new StringBuilder("set");
		boolean upper = true;
		for (char c : column.toLowerCase().toCharArray()) {
			if (c == '_') {
				upper = true;
			} else {
				name.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		for (Method m : beanClass.getMethods()) {
			if (m.getName().equals(name.toString()) && m.getParameterTypes().length == 1) return m;
		}
		return null;
	}

	private static Object convert(Object value, Class type) {
		if (value == null || type.isInstance(value)) return value;
		if (type == String.class) return value.toString();
		if (value instanceof Number) {
			Number n = (Number) value;
			if (type == Double.class || type == double.class) return n.doubleValue();
			if (type == Long.class || type == long.class) return n.longValue();
			if (type == Integer.class || type == int.class) return n.intValue();
			if (type == BigDecimal.class) return new BigDecimal(n.toString());
		}
		return value;
	}
}
