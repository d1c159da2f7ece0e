package org.h2.util;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders strings by locale collation rather than by UTF-16 code units.
 */
public class StringComparator implements Comparator<String> {

	// strings are ordered by Polish collation rules
	static RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(new Locale("pl", "PL", ""));
	
	@Override
	public int compare(String o1, String o2) {
		// Null arguments throw NullPointerException; one shared collator serves every comparator
		// instance.
		return collator.compare(o1, o2);
	}

}
