package org.h2.util;

import java.util.Comparator;

/**
 * Orders null after any other value. Two nulls, or two values that are not null, compare as equal.
 */
public class NullLastComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		if (o1 == null && o2 != null) {
			return 1;
		} else if (o1 != null && o2 == null) {
			return -1;
		}
		return 0;
	}

}
