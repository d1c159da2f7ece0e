package org.h2.function;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

import org.h2.api.AggregateFunction;

/**
 * Counts rows whose first date falls between the second and third dates, both bounds inclusive.
 */
public class DateBetweenCountFunction implements AggregateFunction {

	private int counter = 0;

	public DateBetweenCountFunction() {
		// required by h2
	}

	@Override
	public void init(Connection conn) throws SQLException {
	}

	@Override
	public int getType(int[] inputTypes) throws SQLException {
		return Types.INTEGER;
	}

	@Override
	public void add(Object value) throws SQLException {
		if (value instanceof Object[]) {
			Object[] values = (Object[]) value;

			Date dataKryterium = (Date) values[0];
			Date dataOd = (Date) values[1];
			Date dataDo = (Date) values[2];

			// A row with a null first or second date is skipped, a null third date leaves the range
			// open at the top; input that is not an Object[] is ignored.
			if (dataKryterium != null && dataOd != null && dataKryterium.compareTo(dataOd) >= 0 && (dataDo == null || dataKryterium.compareTo(dataDo) <= 0)) {
				counter++;
			}
		}
	}

	@Override
	public Object getResult() throws SQLException {
		return counter;
	}

}
