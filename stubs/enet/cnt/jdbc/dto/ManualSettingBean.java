/*
 * Stand-in for the enet JDBC framework's ManualSettingBean (not served by any registry): a bean
 * that fills itself from the current row, so BeanSetUtil hands the row to it instead of matching
 * columns to setters.
 */
package enet.cnt.jdbc.dto;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ManualSettingBean {

	void init();

	void doSetFromResultSet(ResultSet rs) throws SQLException;

	void doSetFromResultSet(ResultSet rs, String prefix) throws SQLException;
}
