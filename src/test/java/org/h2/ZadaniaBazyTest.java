/*
 * Checks the triggers and functions that schema.sql defines. Each test opens a fresh unnamed
 * in-memory database whose INIT runs the script, so tests share no data. sql runs statements in
 * the given order, wartosc reads the first column of the first row, and bladPolecenia asserts that
 * a statement fails. The tests insert rows, then check the resulting statuses and derived rows and
 * the results of DATE_BETWEEN_COUNT, NOT_NULL_GROUP and GET_CURRENT_TIME.
 */
package org.h2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The database jobs, run through schema.sql in an in-memory H2 database.
 */
public class ZadaniaBazyTest {

	private Connection con;

	@Before
	public void otworz() throws SQLException {
		// A mem URL with no name gives a database private to this connection, which is gone once
		// zamknij closes it.
		con = DriverManager.getConnection("jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
	}

	@After
	public void zamknij() throws SQLException {
		con.close();
	}

	private void sql(String... polecenia) throws SQLException {
		try (Statement st = con.createStatement()) {
			for (String polecenie : polecenia) {
				st.execute(polecenie);
			}
		}
	}

	private Object wartosc(String zapytanie) throws SQLException {
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(zapytanie)) {
			// Returns null when the query yields no row.
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	/**
	 * fail throws AssertionError, not SQLException, so it passes through the catch and fails the
	 * test when the statement succeeds.
	 */
	private void bladPolecenia(String polecenie) {
		try {
			sql(polecenie);
			fail(polecenie);
		} catch (SQLException e) {
			// expected: the trigger fails the statement
		}
	}

	@Test
	public void wpisBlokujeInformacjeTylkoBezTypuLubRaportuDyzur() throws SQLException {
		// Row 1 has a NULL type and row 2 RAPORT_DYZUR, so both become DEFINICJA_ZABLOKOWANA once
		// a matching WPIS row exists; row 3, of type INNY, keeps 'X'.
		sql("INSERT INTO INFORMACJA_DODATKOWA VALUES (1, NULL, 'X'), (2, 'RAPORT_DYZUR', 'X'), (3, 'INNY', 'X')",
				"INSERT INTO INFORMACJA_DODATKOWA_WPIS VALUES (1), (2), (3)");
		assertEquals("DEFINICJA_ZABLOKOWANA", wartosc("SELECT STATUS FROM INFORMACJA_DODATKOWA WHERE ID = 1"));
		assertEquals("DEFINICJA_ZABLOKOWANA", wartosc("SELECT STATUS FROM INFORMACJA_DODATKOWA WHERE ID = 2"));
		assertEquals("X", wartosc("SELECT STATUS FROM INFORMACJA_DODATKOWA WHERE ID = 3"));
	}

	@Test
	public void usuniecieOstatniegoWpisuPrzywracaDefinicje() throws SQLException {
		// Two WPIS rows point at ID 1. Deleting one of them leaves the status blocked, and
		// deleting the last restores DEFINICJA_I_WPROWADZANIE.
		sql("INSERT INTO INFORMACJA_DODATKOWA VALUES (1, NULL, 'X')",
				"INSERT INTO INFORMACJA_DODATKOWA_WPIS VALUES (1), (1)",
				"DELETE FROM INFORMACJA_DODATKOWA_WPIS WHERE ROWNUM() = 1");
		assertEquals("DEFINICJA_ZABLOKOWANA", wartosc("SELECT STATUS FROM INFORMACJA_DODATKOWA"));
		sql("DELETE FROM INFORMACJA_DODATKOWA_WPIS");
		assertEquals("DEFINICJA_I_WPROWADZANIE", wartosc("SELECT STATUS FROM INFORMACJA_DODATKOWA"));
	}

	@Test
	public void usuniecieCzynnosciUsuwaPlanBezUwag() throws SQLException {
		// Plan 1 has a CZYNNOSC row but no UWAGI row, so deleting the CZYNNOSC rows removes it.
		// Plan 2 still has UWAGI and stays; its ID comes back as a Long.
		sql("INSERT INTO PLAN_WSPARCIA_REALIZACJA VALUES (1), (2)",
				"INSERT INTO CZYNNOSC_REALIZACJA VALUES (1), (2)",
				"INSERT INTO UWAGI_REALIZACJA_PLANU VALUES (2)",
				"DELETE FROM CZYNNOSC_REALIZACJA");
		assertEquals(2L, wartosc("SELECT ID FROM PLAN_WSPARCIA_REALIZACJA"));
	}

	@Test
	public void usuniecieUwagUsuwaPlanBezCzynnosci() throws SQLException {
		sql("INSERT INTO PLAN_WSPARCIA_REALIZACJA VALUES (1), (2)",
				"INSERT INTO UWAGI_REALIZACJA_PLANU VALUES (1), (2)",
				"INSERT INTO CZYNNOSC_REALIZACJA VALUES (2)",
				"DELETE FROM UWAGI_REALIZACJA_PLANU");
		assertEquals(2L, wartosc("SELECT ID FROM PLAN_WSPARCIA_REALIZACJA"));
	}

	@Test
	public void kategoriaTworzyUprawnienieRazNaGrupe() throws SQLException {
		// 'c' and 'C' yield a single NW_C row for group 1. 'r' yields a name ending in a dot, and
		// 'x' yields plain "x". Group 2 gets its own NW_R row.
		sql("INSERT INTO GRUPA_KATEGORIA_USLUGI VALUES (1, 'c'), (1, 'C'), (1, 'r'), (1, 'D'), (1, 'x'), (2, 'R')");
		assertEquals("NW_C_KAT_USL_CZYNN,NW_D_KAT_USL_CZYNN,NW_R_KAT_USL_CZYNN.,x", wartosc(
				"SELECT GROUP_CONCAT(NAZWA ORDER BY NAZWA) FROM GRUPA_UPRAWNIENIE WHERE GRUPA_ID = 1"));
		assertEquals("NW_R_KAT_USL_CZYNN.", wartosc("SELECT NAZWA FROM GRUPA_UPRAWNIENIE WHERE GRUPA_ID = 2"));
	}

	@Test
	public void usuniecieKategoriiUsuwaUprawnienieGrupy() throws SQLException {
		// Deleting group 1's categories removes its NW_R and x rows, so only group 2's row is
		// left.
		sql("INSERT INTO GRUPA_KATEGORIA_USLUGI VALUES (1, 'r'), (1, 'x'), (2, 'R')",
				"DELETE FROM GRUPA_KATEGORIA_USLUGI WHERE GRUPA_ID = 1");
		assertEquals("2:NW_R_KAT_USL_CZYNN.", wartosc("SELECT GRUPA_ID || ':' || NAZWA FROM GRUPA_UPRAWNIENIE"));
	}

	@Test
	public void podstawaZmieniaStatusOdplatnosci() throws SQLException {
		// The status moves from NOWA to W_REALIZACJI with the first PODSTAWA row and stays while
		// one remains. It returns to NOWA when the last one is deleted.
		sql("INSERT INTO ODPLATNOSC VALUES (1, 'NOWA')", "INSERT INTO PLATNOSC_PODSTAWA VALUES (1), (1)");
		assertEquals("W_REALIZACJI", wartosc("SELECT STATUS FROM ODPLATNOSC"));
		sql("DELETE FROM PLATNOSC_PODSTAWA WHERE ROWNUM() = 1");
		assertEquals("W_REALIZACJI", wartosc("SELECT STATUS FROM ODPLATNOSC"));
		sql("DELETE FROM PLATNOSC_PODSTAWA");
		assertEquals("NOWA", wartosc("SELECT STATUS FROM ODPLATNOSC"));
	}

	@Test
	public void podstawaBezOdplatnosciPsujePolecenie() throws SQLException {
		// A PODSTAWA row with no matching ODPLATNOSC fails, so the count stays 0. After its
		// ODPLATNOSC is deleted, deleting that PODSTAWA row also fails and the row stays.
		bladPolecenia("INSERT INTO PLATNOSC_PODSTAWA VALUES (9)");
		assertEquals(0L, wartosc("SELECT COUNT(*) FROM PLATNOSC_PODSTAWA"));
		sql("INSERT INTO ODPLATNOSC VALUES (1, 'NOWA')", "INSERT INTO PLATNOSC_PODSTAWA VALUES (1)",
				"DELETE FROM ODPLATNOSC");
		bladPolecenia("DELETE FROM PLATNOSC_PODSTAWA");
		assertEquals(1L, wartosc("SELECT COUNT(*) FROM PLATNOSC_PODSTAWA"));
	}

	@Test
	public void liczbaDatWZakresieZGranicamiIOtwartymKoncem() throws SQLException {
		// Bounds are inclusive: 2020-01-01 and 2020-01-31 count and 2020-02-01 does not. A NULL
		// end is open, so 2030-01-01 counts and 2019-12-31 does not. A NULL date or NULL start
		// never counts, which gives 3.
		sql("CREATE TABLE T(D DATE, OD DATE, DO DATE)",
				"INSERT INTO T VALUES ('2020-01-01', '2020-01-01', '2020-01-31'), ('2020-01-31', '2020-01-01', '2020-01-31'),"
						+ " ('2020-02-01', '2020-01-01', '2020-01-31'), ('2019-12-31', '2020-01-01', NULL),"
						+ " ('2030-01-01', '2020-01-01', NULL), (NULL, '2020-01-01', NULL), ('2020-01-02', NULL, NULL)");
		assertEquals(3, wartosc("SELECT DATE_BETWEEN_COUNT(D, OD, DO) FROM T"));
	}

	@Test
	public void roznePoPolskuBezNulliZeSplaszczonymiTablicami() throws SQLException {
		// Arrays are flattened and NULL elements and rows are dropped, and the duplicate 'z'
		// appears once. ł sorts after l and ż after z.
		sql("CREATE TABLE T(V ARRAY)", "INSERT INTO T VALUES (('ż', 'z')), (('l', NULL)), ('ł'), (NULL), (('z', 'a'))");
		assertArrayEquals(new Object[] { "a", "l", "ł", "z", "ż" }, (Object[]) wartosc("SELECT NOT_NULL_GROUP(V) FROM T"));
	}

	@Test
	public void czasBiezacyWMilisekundach() throws SQLException {
		long przed = System.currentTimeMillis();
		// The result must fall between the milliseconds read before and after the query.
		long czas = (Long) wartosc("SELECT GET_CURRENT_TIME()");
		assertTrue(przed <= czas && czas <= System.currentTimeMillis());
	}
}
