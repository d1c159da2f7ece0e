/*
 * Collects the distinct non-null values passed to an H2 user aggregate and returns them as an
 * array sorted by their toString() text. An Object[] argument is flattened first. add builds up
 * one list that lasts as long as the instance, and getResult sorts that list in place before
 * copying it out; with no input the result is an empty array.
 */
package org.h2.function;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.h2.api.AggregateFunction;
import org.h2.util.NullLastComparator;
import org.h2.util.StringComparator;

public class NotNullGroupFunction implements AggregateFunction {

	private List<Object> notNullObj = new ArrayList<Object>();

	public NotNullGroupFunction() {
		// required by h2
	}

	@Override
	public void init(Connection conn) throws SQLException {
	}

	@Override
	public int getType(int[] inputTypes) throws SQLException {
		return Types.ARRAY;
	}

	@Override
	public void add(Object value) throws SQLException {
		if (value != null) {

			// An Object[] is added element by element, skipping null elements, and any other value
			// is added whole. Duplicates are found with contains, so equals decides: add({"b",
			// null, "a"}) followed by add("b") leaves [b, a].
			if (value instanceof Object[]) {
				for (Object v : (Object[]) value) {
					if (v != null && !notNullObj.contains(v)) {
						notNullObj.add(v);
					}
				}
			} else {
				if (!notNullObj.contains(value)) {
					notNullObj.add(value);
				}
			}
		}
	}

	@Override
	public Object getResult() throws SQLException {
		Collections.sort(notNullObj, new ObjectToStringComparator());
		return notNullObj.toArray();
	}

	// nulls last, otherwise ordered by toString()
	private static class ObjectToStringComparator implements Comparator<Object> {

		private NullLastComparator nullLastComparator = new NullLastComparator();
		private StringComparator stringComparator = new StringComparator();

		@Override
		public int compare(Object o1, Object o2) {
			int wynik = nullLastComparator.compare(o1, o2);

			if (wynik != 0) {
				return wynik;
			} else if (o1 == null && o2 == null) {
				return 0;
			} else {
				return stringComparator.compare(o1.toString(), o2.toString());
			}
		}
	}
}
