/*
 * Stand-in for the enet JDBC framework's Transferable (not served by any registry): marks a bean
 * that carries a row between tiers.
 */
package enet.cnt.jdbc.dto;

import java.io.Serializable;

public interface Transferable extends Serializable {
}
