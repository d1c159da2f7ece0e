/*
 * Each inserted PLATNOSC_PODSTAWA row sets its ODPLATNOSC to status "W_REALIZACJI". An update
 * count of 0, meaning no ODPLATNOSC has that id, is raised as an SQLException.
 */
package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AfterPlatnoscPodstawaInsert extends AbstractAfterPlatnoscPodstawaObliczenie {

	@Override
	public void fire(Connection con, ResultSet oldRow, ResultSet newRow) throws SQLException {
		PreparedStatement ps = con.prepareStatement(UPDATE_STATUS_ODPLATNOSCI);
		ps.setString(1, "W_REALIZACJI");
		ps.setLong(2, newRow.getLong("ODPLATNOSC_ID"));

		if (ps.executeUpdate() == 0) {
			throw new SQLException("Nie zmieniono statusu dla ODPLATNOSC o id: " + newRow.getLong("ODPLATNOSC_ID"));
		}
		ps.close();
	}
}
