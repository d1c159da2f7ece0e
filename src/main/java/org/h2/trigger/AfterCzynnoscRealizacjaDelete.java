/*
 * After a row is deleted, removes the PLAN_WSPARCIA_REALIZACJA row it pointed to, but only once no
 * CZYNNOSC_REALIZACJA rows and no UWAGI_REALIZACJA_PLANU rows still reference that plan. Both
 * counts are taken first, then the delete runs on the same connection.
 */
package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AfterCzynnoscRealizacjaDelete extends AbstractAfterCzynnoscRealizacjaUwagiDelete {

    @Override
    public void fire(Connection conn, ResultSet oldRow, ResultSet newRow) throws SQLException {
        boolean brakCzynnosci = false;
        boolean brakUwag = false;

        PreparedStatement ps = conn.prepareStatement(FIND_CZYNNOSCI_DO_PLANU);
        ps.setLong(1, oldRow.getLong("PLAN_WSPARCIA_REALIZACJA_ID"));
        ResultSet rs = ps.executeQuery();
        // A count(*) without GROUP BY always yields exactly one row, so next() only moves the
        // cursor onto it.
        rs.next();

        if (rs.getInt("rowcount") < 1) {
            brakCzynnosci = true;
        }

        ps.close();
        ps = conn.prepareStatement(FIND_UWAGI_DO_PLANU);
        ps.setLong(1, oldRow.getLong("PLAN_WSPARCIA_REALIZACJA_ID"));
        rs = ps.executeQuery();
        rs.next();

        if (rs.getInt("rowcount") < 1) {
            brakUwag = true;
        }

        // For example, 0 activities and 2 remarks leave the plan in place.
        if (brakCzynnosci && brakUwag) {
            ps.close();
            ps = conn.prepareStatement(DELETE_PLAN);
            ps.setLong(1, oldRow.getLong("PLAN_WSPARCIA_REALIZACJA_ID"));
            ps.executeUpdate();
        }
        ps.close();
    }

}
