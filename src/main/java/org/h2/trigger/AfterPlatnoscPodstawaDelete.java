/*
 * When a deleted PLATNOSC_PODSTAWA row was the last one for its ODPLATNOSC_ID, puts that
 * ODPLATNOSC row back to status "NOWA".
 */
package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AfterPlatnoscPodstawaDelete extends AbstractAfterPlatnoscPodstawaObliczenie {

	@Override
	public void fire(Connection con, ResultSet oldRow, ResultSet newRow) throws SQLException {
		PreparedStatement ps = con.prepareStatement(SELECT_PODSTAWA_WG_ODPLATNOSCI);
		ps.setLong(1, oldRow.getLong("ODPLATNOSC_ID"));

		ResultSet rs = ps.executeQuery();
		rs.next();

		if (rs.getInt("rowcount") < 1) {
			ps.close();
			ps = con.prepareStatement(UPDATE_STATUS_ODPLATNOSCI);
			ps.setString(1, "NOWA");
			ps.setLong(2, oldRow.getLong("ODPLATNOSC_ID"));

			// If no ODPLATNOSC row has that id, the update count is 0 and the SQLException
			// propagates to the statement that fired the trigger.
			if (ps.executeUpdate() == 0) {
				throw new SQLException("Nie zmieniono statusu dla ODPLATNOSCI o id: " + oldRow.getLong("ODPLATNOSC_ID"));
			}
		}
		ps.close();
	}
}
