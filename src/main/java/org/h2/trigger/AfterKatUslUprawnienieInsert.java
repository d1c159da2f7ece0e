/*
 * After a row is inserted, makes sure its GRUPA_ID has a GRUPA_UPRAWNIENIE row named after
 * TYP_UPRAWNIENIA. Because it checks first, repeated inserts for the same group and type add no
 * second permission row.
 */
package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.tools.TriggerAdapter;
import org.h2.util.StringUtils;

/**
 * Trigger do stworzenia wymaganych GRUPA_UPRAWNIENIE jako reakcja na insert do
 * GRUPA_KATEGORIA_USLUGI
 */
public class AfterKatUslUprawnienieInsert extends TriggerAdapter {

	private static String FIND_UPRAWNIENIE = "SELECT * FROM GRUPA_UPRAWNIENIE grUpr WHERE grUpr.GRUPA_ID = ? AND NAZWA = ?";

	private static String INSERT_UPRAWNIENIE = "INSERT INTO GRUPA_UPRAWNIENIE(GRUPA_ID, NAZWA) VALUES (?, ?)";

	@Override
	public void fire(Connection con, ResultSet oldRow, ResultSet newRow) throws SQLException {
		PreparedStatement ps = con.prepareStatement(FIND_UPRAWNIENIE);
		ps.setLong(1, newRow.getLong("GRUPA_ID"));

		String rodzajUprawnienia = newRow.getString("TYP_UPRAWNIENIA");

		// Uses the same case-insensitive letter mapping as the delete trigger, so both turn a
		// given TYP_UPRAWNIENIA into the same NAZWA; other values pass through unchanged.
		if (StringUtils.equals("C", rodzajUprawnienia.toUpperCase())) {
			rodzajUprawnienia = "NW_C_KAT_USL_CZYNN";
		} else if (StringUtils.equals("R", rodzajUprawnienia.toUpperCase())) {
			rodzajUprawnienia = "NW_R_KAT_USL_CZYNN.";
		} else if (StringUtils.equals("D", rodzajUprawnienia.toUpperCase())) {
			rodzajUprawnienia = "NW_D_KAT_USL_CZYNN";
		}

		ps.setString(2, rodzajUprawnienia);

		ResultSet rs = ps.executeQuery();

		// An empty result means the group has no such permission yet.
		if (!rs.next()) {
			ps.close();
			ps = con.prepareStatement(INSERT_UPRAWNIENIE);
			ps.setLong(1, newRow.getLong("GRUPA_ID"));
			ps.setString(2, rodzajUprawnienia);

			// An update count of zero raises an SQLException, which propagates out of fire to the
			// statement that fired the trigger.
			if (ps.executeUpdate() == 0) {
				throw new SQLException("Nie wstawiono uprawnienia " + rodzajUprawnienia);
			}
		}
		ps.close();
	}
}
