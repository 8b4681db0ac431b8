/*
 * Stand-in for the enet JDBC framework's BeanSet (not served by any registry): the rows of a query,
 * one bean each, in query order.
 */
package enet.cnt.jdbc.dto;

import java.util.ArrayList;

public class BeanSet extends ArrayList<Object> {
}
