/*
 * Runs BaseDaoImpl against an H2 in-memory database built once per class. Each test first empties
 * T_ITEM and refills it through the DAO. Results are compared as lists of codes through
 * TestItem.toString. Coverage includes CRUD, the filterField-driven listing, paging, raw HQL and
 * SQL reads and writes, key generation, stored routines, and the DaoUtils wrapper.
 */
package com.dranolor.core.dao;

import static org.junit.Assert.*;

import com.dranolor.core.utils.PageDesc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class BaseDaoImplTest {
	private static DriverManagerDataSource dataSource;
	private static SessionFactory sessionFactory;
	private BaseDaoImpl<TestItem> dao;

	@BeforeClass
	public static void buildSessionFactory() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive when its last connection closes, so
		// data and aliases persist between connections.
		dataSource = new DriverManagerDataSource("jdbc:h2:mem:dao;DB_CLOSE_DELAY=-1", "sa", "");
		sessionFactory = TestDb.sessionFactory(dataSource, "org.hibernate.dialect.H2Dialect");
		// Registers the two static methods below as H2 routines ADD_ITEM and NAME_OF. H2 passes
		// the current Connection as the first argument.
		dataSource.getConnection().createStatement().execute(
				"CREATE ALIAS ADD_ITEM FOR \"com.dranolor.core.dao.BaseDaoImplTest.addItem\";"
				+ "CREATE ALIAS NAME_OF FOR \"com.dranolor.core.dao.BaseDaoImplTest.nameOf\"");
	}

	public static void addItem(Connection conn, String code, String name) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("insert into T_ITEM (CODE, NAME) values (?, ?)");
		ps.setString(1, code);
		ps.setString(2, name);
		ps.execute();
	}

	public static String nameOf(Connection conn, String code) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("select NAME from T_ITEM where CODE = ?");
		ps.setString(1, code);
		java.sql.ResultSet rs = ps.executeQuery();
		// Gives null when no row has this code.
		return rs.next() ? rs.getString(1) : null;
	}

	@Before
	public void fillTable() {
		// A fresh DAO for each test. The three rows are A01 (50, "T"), A02 (150, "T") and B01
		// (200, "F").
		dao = TestDb.itemDao(sessionFactory);
		dao.doExecuteSql("delete from T_ITEM");
		dao.saveNewObject(new TestItem("A01", "apple pie", 50, "T"));
		dao.saveNewObject(new TestItem("A02", "apple", 150, "T"));
		dao.saveNewObject(new TestItem("B01", "banana", 200, "F"));
	}

	/**
	 * Same pairing as form() in BaseActionTest, with String keys.
	 */
	private static Map<String, Object> filter(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	/**
	 * TestItem.toString returns the code, so a list prints as, for example, "[A02, A01]".
	 */
	private static String codes(List<?> items) {
		return items.toString();
	}

	@Test
	public void crudWithoutTheExcludedMapping() {
		// The factory still maps TestItem with Excluded.hbm.xml listed, because TestDb excludes
		// that mapping.
		assertNotNull(sessionFactory.getClassMetadata(TestItem.class));
		// saveNewObject returns the assigned identifier, here the code.
		assertEquals("C01", dao.saveNewObject(new TestItem("C01", "cherry", 1, "T")));
		TestItem item = dao.getObjectById("C01");
		item.setName("cherries");
		dao.saveObject(item);
		// The lookup uses only the id of the passed object; its null fields do not matter.
		assertEquals("cherries", dao.getObject(new TestItem("C01", null, null, null)).getName());
		dao.deleteObject(new TestItem("C01", null, null, null));
		dao.deleteObjectById("A01");
		dao.delete(dao.getObjectById("A02"));
		dao.save(new TestItem("D01", "date", 2, "T"));
		assertNull(dao.getObjectById("C01"));
		// Listing follows the "ORDER BY" entry "code desc" in TestDb's filterField.
		assertEquals("[D01, B01]", codes(dao.listObjects()));
	}

	@Test
	public void disableRenewAndValidObjects() {
		// Disabling A01 takes it out of the valid list; renewing B01, which started as "F", brings
		// it back.
		dao.disableObject(new TestItem("A01", null, null, null));
		assertEquals("[A02]", codes(dao.getValidObjects()));
		dao.renewObject(new TestItem("B01", null, null, null));
		assertEquals("[B01, A02]", codes(dao.getValidObjects()));
	}

	@Test
	public void listObjectsThroughFilterField() {
		assertEquals("[B01, A02, A01]", codes(dao.listObjects()));
		// The "LIKE" rule turns "ap  p" into "%ap%p%", which matches both apple names.
		assertEquals("[A02, A01]", codes(dao.listObjects(filter("name", "ap  p"))));
		// A filterField value containing "?" becomes a condition with the map value bound, so
		// amount >= 100 leaves A02.
		assertEquals("[A02]", codes(dao.listObjects(filter("name", "apple", "minAmount", 100))));
		// An NP_ key switches its fixed condition on with a true value: "yes" adds amount > 100,
		// and isvalid "T" drops B01.
		assertEquals("[A02]", codes(dao.listObjects(filter("NP_big", "yes", "isvalid", "T"))));
		// "no" leaves that condition out, and a blank name adds no condition.
		assertEquals("[A02, A01]", codes(dao.listObjects(filter("NP_big", "no", "isvalid", "T", "name", " "))));
		// ORDER_BY in the filter replaces the default order: name DESC gives banana, apple pie,
		// apple.
		assertEquals("[B01, A01, A02]", codes(dao.listObjects(filter("ORDER_BY", "name DESC, code"))));
		// A value containing ";" is not applied, and the default code-descending order is used.
		assertEquals("[B01, A02, A01]", codes(dao.listObjects(filter("ORDER_BY", "code; drop table T_ITEM"))));
		// The filter condition is added to the given HQL: amount < 180 and >= 100 leaves A02.
		assertEquals("[A02]", codes(dao.listObjects("From TestItem where amount < 180",
				filter("minAmount", 100))));
	}

	@Test
	public void builderHqlWritesLiterals() {
		Map<String, String> desc = new LinkedHashMap<String, String>();
		desc.put("isvalid", "T");
		desc.put("ORDER_BY", "amount");
		String hql = dao.builderHql("From TestItem where 1=1", desc);
		// builderHql writes values inline as quoted literals, and ORDER_BY becomes the closing
		// clause. B01 is "F", so ordering by amount gives A01 (50), then A02 (150).
		assertEquals("From TestItem where 1=1 and isvalid = 'T'  order by amount", hql);
		assertEquals("[A01, A02]", codes(dao.listObjects(hql)));
	}

	@Test
	public void pagedListingsFillTheTotal() {
		// Page 2 of size 2 starts at row 2, leaving A01 of [B01, A02, A01]; the listing writes the
		// total 3 into page.
		PageDesc page = new PageDesc(2, 2, 0);
		assertEquals("[A01]", codes(dao.listObjects(filter(), page)));
		assertEquals(3, page.getTotalRows());
		page = new PageDesc(1, 1, 0);
		// A02 (150) and B01 (200) exceed 60, so the total is 2. Page 1 of size 1 ordered by code
		// holds A02.
		assertEquals("[A02]", codes(dao.listObjects("From TestItem where amount > ? ORDER  BY code",
				new Object[] { 60 }, page)));
		assertEquals(2, page.getTotalRows());
		// 1 and 5 act as first row and maximum rows: skipping A01 leaves A02 and B01.
		assertEquals("[A02, B01]", codes(dao.listObjects("From TestItem order by code", 1, 5)));
		// "%apple%" matches A02 and A01 in code-descending order; starting at row 1, one row gives
		// A01.
		assertEquals("[A01]", codes(dao.listObjects("From TestItem where 1=1", filter("name", "apple"), 1, 1)));
	}

	@Test
	public void rawReads() {
		// Rows over 60 ordered by CODE are A02 and B01; starting at row 1 leaves B01, mapped onto
		// TestItem.
		assertEquals("[B01]", codes(dao.findObjectsBySql("select * from T_ITEM where AMOUNT > ? order by CODE",
				new Object[] { 60 }, 1, 5, TestItem.class)));
		// :code is bound from the map.
		assertEquals(Arrays.asList("banana"), dao.findObjectsBySqlQuery(new SQLWithNamedParamsCallBack(
				"select NAME from T_ITEM where CODE = :code", filter("code", "B01"))));
		assertEquals(Arrays.asList("apple"), dao.findObjectsByHql("select name from TestItem where amount = ?", 150));
		assertEquals("apple pie", dao.getSingleObjectByHql("select name from TestItem where code = 'A01'"));
		// The count comes back as an int; the SQL count sees only the two "T" rows.
		assertEquals(3, dao.getSingleIntByHql("select count(*) from TestItem"));
		assertEquals(2, dao.getSingleIntBySql("select count(*) from T_ITEM where ISVALID = 'T'"));
	}

	@Test
	public void writes() {
		// Three write paths: HQL with positional values, SQL with positional values, and SQL with
		// named values run through the template.
		dao.doExecuteHql("update TestItem set amount = ? where code = ?", new Object[] { 7, "A01" });
		dao.doExecuteSql("update T_ITEM set NAME = ? where CODE = ?", new Object[] { "plum", "A02" });
		dao.getHibernateTemplate().execute(new SQLExecuteWithNamedParamsCallBack(
				"delete from T_ITEM where CODE = :code", filter("code", "B01")));
		assertEquals(Arrays.asList(7, "plum"), Arrays.asList(dao.getObjectById("A01").getAmount(),
				dao.getObjectById("A02").getName()));
		// B01 has been deleted.
		assertEquals("[A02, A01]", codes(dao.listObjects()));
		try {
			// The empty statement reaches HQLExecuteCallBack's check. Catching RuntimeException
			// covers both the HibernateException and any exception the template translates it
			// into.
			dao.doExecuteHql("");
			fail("an empty hql is refused");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("null hql"));
		}
	}

	@Test
	public void nextKeys() {
		// The highest A code is A02, whose next code is A03.
		assertEquals("A03", dao.getNextKeyByHqlStrOfMax("code", "TestItem where code like 'A%'"));
		// The highest code B01 becomes B02, which is then padded with zeros to 7 characters.
		assertEquals("0000B02", dao.getNextKeyByHqlStrOfMax("code", "TestItem", 7));
		// When no row matches, the first code is "1".
		assertEquals("1", dao.getNextKeyByHqlStrOfMax("code", "TestItem where amount > 1000"));
		// For the numeric column, 200 + 1 gives "201"; with no rows the result is "0".
		assertEquals("201", dao.getNextKeyMax("amount", "TestItem"));
		assertEquals("0", dao.getNextKeyMax("amount", "TestItem where amount > 1000"));
		// Sequences are read under the Oracle and DB2 dialects only: OracleSequenceTest.
		assertEquals("", dao.getNextValueOfSequence("SEQ_ITEM"));
		assertEquals("", dao.getCurrValueOfSequence("SEQ_ITEM"));
	}

	/**
	 * Counts open H2 sessions, closing its own connection in finally so the measurement does not
	 * change the count.
	 */
	private static int openSessions() throws SQLException {
		Connection conn = dataSource.getConnection();
		try {
			java.sql.ResultSet rs = conn.createStatement().executeQuery("select count(*) from INFORMATION_SCHEMA.SESSIONS");
			rs.next();
			return rs.getInt(1);
		} finally {
			conn.close();
		}
	}

	@Test
	public void proceduresAndFunctions() throws SQLException {
		// The count taken before the calls must equal the count after, so every call has to give
		// back its connection.
		int sessions = openSessions();
		assertTrue(dao.callProcedure("ADD_ITEM", "P01", "proc"));
		// The static form takes a DataSource; Types.VARCHAR is the SQL type of the function's
		// result.
		assertEquals("proc", BaseDaoImpl.callFunction(dataSource, "NAME_OF", Types.VARCHAR, "P01"));
		assertEquals("banana", dao.callFunction("NAME_OF", Types.VARCHAR, "B01"));
		// A missing procedure gives false rather than an exception.
		assertFalse(BaseDaoImpl.callProcedure(dataSource, "NO_SUCH_PROC"));
		assertEquals("every call gives its connection back", sessions, openSessions());
	}

	@Test
	public void daoUtilsReadsAndWrites() {
		// DaoUtils runs its operations through the given DAO.
		DaoUtils utils = new DaoUtils(dao);
		utils.save(new TestItem("C01", "cherry", 5, "T"));
		utils.doExecuteHql("update TestItem set name = ? where code = ?", new Object[] { "sour cherry", "C01" });
		// Only B01 (200) exceeds 160; C01 (5) stays.
		utils.doExecuteSql("delete from T_ITEM where AMOUNT > ?", 160);
		assertEquals(Arrays.asList("sour cherry"), utils.getObjectsByHql("select name from TestItem where code = ?", "C01"));
		assertEquals("[A01, C01]", codes(utils.getObjectsBySql("select * from T_ITEM where AMOUNT < ? order by CODE",
				new Object[] { 100 }, TestItem.class)));
		// A01, A02 and C01 remain, and the highest amount is 150.
		assertEquals(3, utils.getSingleIntByHql("select count(*) from TestItem"));
		assertEquals(150, utils.getSingleIntByHql("select max(amount) from TestItem"));
		// The highest code is now C01, so the next is C02.
		assertEquals("C02", utils.getNextKeyByHqlStrOfMax("code", "TestItem"));
		utils.delete(dao.getObjectById("C01"));
		// A query with no rows gives an empty list, while a failing query gives null, as the next
		// test shows.
		assertEquals(Collections.emptyList(), utils.getObjectsByHql("from TestItem where code = 'C01'"));
	}

	@Test
	public void daoUtilsLogsAFailedRead() {
		final List<String> logged = new java.util.ArrayList<String>();
		// The handler collects the messages of records logged under DaoUtils' class name.
		java.util.logging.Logger logger = java.util.logging.Logger.getLogger(DaoUtils.class.getName());
		logger.addHandler(new java.util.logging.Handler() {
			public void publish(java.util.logging.LogRecord record) { logged.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
		DaoUtils utils = new DaoUtils(dao);
		// An unknown entity and an unknown table each fail; each read returns null and logs one
		// record, two in total.
		assertNull(utils.getObjectsByHql("from NoSuchEntity"));
		assertNull(utils.getObjectsBySql("select * from NO_SUCH_TABLE"));
		assertEquals(2, logged.size());
	}
}
