package com.dranolor.core.dao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * Sequences under an Oracle dialect, over H2's Oracle mode. BaseDaoImpl keeps the first dialect it
 * meets in a static, so this class runs in a JVM of its own (see the pom's surefire settings).
 */
public class OracleSequenceTest {

	@Test
	public void sequencesUnderAnOracleDialect() throws Exception {
		// currval reads the value the same database session generated last: one connection for all.
		SingleConnectionDataSource dataSource = new SingleConnectionDataSource(
				"jdbc:h2:mem:ora;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "", true);
		BaseDaoImpl<TestItem> dao = TestDb.itemDao(
				TestDb.sessionFactory(dataSource, "org.hibernate.dialect.Oracle10gDialect"));
		dao.doExecuteSql("create sequence SEQ_ITEM start with 41");
		assertEquals("Oracle10gDialect", dao.getDialectName());
		assertEquals("41", dao.getNextValueOfSequence("SEQ_ITEM"));
		assertEquals("000042", dao.getNextKeyBySequence("SEQ_ITEM", 6));
		assertEquals("42", dao.getCurrValueOfSequence("SEQ_ITEM"));
		assertEquals(Long.valueOf(43), dao.getNextLongSequence("SEQ_ITEM"));

		DaoUtils utils = new DaoUtils(dao);
		assertEquals("44", utils.getNextValueOfSequence("SEQ_ITEM"));
		assertEquals("0045", utils.getNextKeyBySequence("SEQ_ITEM", 4));
		assertEquals("45", utils.getCurrValueOfSequence("SEQ_ITEM"));
	}
}
