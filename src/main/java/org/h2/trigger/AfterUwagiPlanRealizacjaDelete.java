/*
 * Runs the same check as AfterCzynnoscRealizacjaDelete: the plan named by the deleted row's
 * PLAN_WSPARCIA_REALIZACJA_ID is deleted only when its CZYNNOSC_REALIZACJA and
 * UWAGI_REALIZACJA_PLANU counts are both zero.
 */
package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AfterUwagiPlanRealizacjaDelete extends AbstractAfterCzynnoscRealizacjaUwagiDelete {

	/**
	 * The signature matches TriggerAdapter.fire, so this overrides it even without the annotation.
	 */
	public void fire(Connection conn, ResultSet oldRow, ResultSet newRow) throws SQLException {
		boolean brakCzynnosci = false;
		boolean brakUwag = false;

		PreparedStatement ps = conn.prepareStatement(FIND_CZYNNOSCI_DO_PLANU);
		ps.setLong(1, oldRow.getLong("PLAN_WSPARCIA_REALIZACJA_ID"));
		ResultSet rs = ps.executeQuery();
		rs.next();

		if (rs.getInt("rowcount") < 1) {
			brakCzynnosci = true;
		}

		ps.close();
		ps = conn.prepareStatement(FIND_UWAGI_DO_PLANU);
		ps.setLong(1, oldRow.getLong("PLAN_WSPARCIA_REALIZACJA_ID"));

		rs = ps.executeQuery();
		// Each count(*) query returns exactly one row, which is read after next().
		rs.next();

		if (rs.getInt("rowcount") < 1) {
			brakUwag = true;
		}

		if (brakCzynnosci && brakUwag) {
			ps.close();
			ps = conn.prepareStatement(DELETE_PLAN);
			ps.setLong(1, oldRow.getLong("PLAN_WSPARCIA_REALIZACJA_ID"));
			ps.executeUpdate();
		}
		ps.close();
	}

}
