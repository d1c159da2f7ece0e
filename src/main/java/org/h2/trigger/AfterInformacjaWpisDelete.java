/*
 * When a deleted entry was the last one for its INFORMACJA_DODATKOWA_ID, sets that row's STATUS
 * back to "DEFINICJA_I_WPROWADZANIE". The shared update only applies where TYP is null or
 * 'RAPORT_DYZUR', and an update of zero rows is not treated as an error.
 */
package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AfterInformacjaWpisDelete extends AbstractAfterInformacjaWpis {

	@Override
	public void fire(Connection con, ResultSet oldRow, ResultSet newRow) throws SQLException {
		PreparedStatement ps = con.prepareStatement(SELECT_OSOBA_INFORMACJA_WG_TYPU_INFORMACJI);
		ps.setLong(1, oldRow.getLong("INFORMACJA_DODATKOWA_ID"));

		ResultSet rs = ps.executeQuery();
		rs.next();

		if (rs.getInt("rowcount") < 1) {
			ps.close();
			ps = con.prepareStatement(UPDATE_STATUS_TYPU_INFORMACJI_DODATKOWEJ);
			ps.setString(1, "DEFINICJA_I_WPROWADZANIE");
			ps.setLong(2, oldRow.getLong("INFORMACJA_DODATKOWA_ID"));
			ps.executeUpdate();
		}
		ps.close();
	}
}
