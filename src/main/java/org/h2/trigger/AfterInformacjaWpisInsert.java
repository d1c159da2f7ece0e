/*
 * Each inserted entry sets STATUS to "DEFINICJA_ZABLOKOWANA" on its INFORMACJA_DODATKOWA row,
 * under the same TYP condition as the shared update, without checking how many rows changed.
 */
package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AfterInformacjaWpisInsert extends AbstractAfterInformacjaWpis {

	@Override
	public void fire(Connection con, ResultSet oldRow, ResultSet newRow) throws SQLException {
		PreparedStatement ps = con.prepareStatement(UPDATE_STATUS_TYPU_INFORMACJI_DODATKOWEJ);
		ps.setString(1, "DEFINICJA_ZABLOKOWANA");
		ps.setLong(2, newRow.getLong("INFORMACJA_DODATKOWA_ID"));
		ps.executeUpdate();
		ps.close();
	}
}
