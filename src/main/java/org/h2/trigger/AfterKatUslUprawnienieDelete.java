/*
 * After a row is deleted, removes the GRUPA_UPRAWNIENIE rows of its GRUPA_ID whose NAZWA is the
 * permission name derived from TYP_UPRAWNIENIA. The name is worked out once and bound to both the
 * count query and the delete, so both act on the same rows.
 */
package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.tools.TriggerAdapter;
import org.h2.util.StringUtils;

/**
 * Trigger do usuwania GRUPA_UPRAWNIENIE jako reakcja na kasowanie
 * GRUPA_KATEGORIA_USLUGI
 */
public class AfterKatUslUprawnienieDelete extends TriggerAdapter {

	private static String FIND_UPRAWNIENIE = "SELECT count(*) as rowcount FROM GRUPA_UPRAWNIENIE grUpr WHERE grUpr.GRUPA_ID = ? AND NAZWA = ?";

	private static String DELETE_UPRAWNIENIE = "DELETE FROM GRUPA_UPRAWNIENIE grUpr WHERE grUpr.GRUPA_ID = ? AND grUpr.NAZWA = ?";

	@Override
	public void fire(Connection con, ResultSet oldRow, ResultSet newRow) throws SQLException {
		PreparedStatement ps = con.prepareStatement(FIND_UPRAWNIENIE);
		ps.setLong(1, oldRow.getLong("GRUPA_ID"));

		String rodzajUprawnienia = oldRow.getString("TYP_UPRAWNIENIA");

		// The letter is compared upper-cased, so 'c' and 'C' both give "NW_C_KAT_USL_CZYNN"; any
		// other value is used as the name unchanged.
		if (StringUtils.equals("C", rodzajUprawnienia.toUpperCase())) {
			rodzajUprawnienia = "NW_C_KAT_USL_CZYNN";
		} else if (StringUtils.equals("R", rodzajUprawnienia.toUpperCase())) {
			rodzajUprawnienia = "NW_R_KAT_USL_CZYNN.";
		} else if (StringUtils.equals("D", rodzajUprawnienia.toUpperCase())) {
			rodzajUprawnienia = "NW_D_KAT_USL_CZYNN";
		}

		ps.setString(2, rodzajUprawnienia);

		ResultSet rs = ps.executeQuery();
		rs.next();

		// If the count is 3, all three rows for that group and name go in a single delete.
		if (rs.getInt("rowcount") > 0) {
			ps.close();
			ps = con.prepareStatement(DELETE_UPRAWNIENIE);
			ps.setLong(1, oldRow.getLong("GRUPA_ID"));
			ps.setString(2, rodzajUprawnienia);
			ps.executeUpdate();

		}
		ps.close();

	}
}
