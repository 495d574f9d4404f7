/*
 * Exercises the generic entity manager in two ways. The first test wires it to a Hibernate item
 * DAO over an in-memory H2 database. It then runs save, get, filtered and paged listing, disable
 * and delete in sequence, and each step sees the rows left by the one before. The second test uses
 * a manager with no DAO, because its copy and clear calls act only on the entity objects.
 */
package com.dranolor.core.service;

import static org.junit.Assert.*;

import com.dranolor.core.dao.TestDb;
import com.dranolor.core.dao.TestItem;
import com.dranolor.core.utils.PageDesc;

import java.util.Collections;

import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class BaseEntityManagerImplTest {

	@Test
	public void managerRunsTheDaoOperations() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named H2 database alive after its connections close, so rows
		// persist between the DAO's sessions.
		final DriverManagerDataSource dataSource = new DriverManagerDataSource(
				"jdbc:h2:mem:service;DB_CLOSE_DELAY=-1", "sa", "");
		// The instance initializer sets the DAO as soon as the anonymous manager is built, before
		// any of the calls below.
		BaseEntityManager<TestItem> manager = new BaseEntityManagerImpl<TestItem>() {
			private static final long serialVersionUID = 1L;
			{
				setBaseDao(TestDb.itemDao(TestDb.sessionFactory(dataSource, "org.hibernate.dialect.H2Dialect")));
			}
		};
		manager.saveObject(new TestItem("A01", "apple", 5, "T"));
		manager.saveObject(new TestItem("B01", "banana", 7, "T"));
		assertEquals("apple", manager.getObjectById("A01").getName());
		// The "pl" filter matches apple but not banana, so only A01 comes back.
		assertEquals("[A01]", manager.listObjects(Collections.<String, Object>singletonMap("name", "pl")).toString());
		PageDesc page = new PageDesc(1, 1, 0);
		assertEquals("[B01]", manager.listObjects(Collections.<String, Object>emptyMap(), page).toString());
		// The one-row page shows only B01, yet the total written back into the PageDesc counts
		// both rows.
		assertEquals(2, page.getTotalRows());
		manager.disableObject(new TestItem("A01", null, null, null));
		assertEquals("[B01]", manager.getValidObjects().toString());
		manager.deleteObjectById("B01");
		// A01 was only disabled, so the plain listing still returns it, while getValidObjects
		// above left it out.
		assertEquals("[A01]", manager.listObjects().toString());
	}

	@Test
	public void copiesReachTheEntitysOwnMethods() {
		BaseEntityManager<TestItem> manager = new BaseEntityManagerImpl<TestItem>();
		TestItem item = new TestItem("A01", "apple", 5, "T");
		// Null fields of the source leave the target's values alone here; copyObject below copies
		// the nulls too, clearing amount.
		manager.copyObjectNotNullProperty(item, new TestItem(null, "pear", null, null));
		assertEquals(Integer.valueOf(5), item.getAmount());
		assertEquals("pear", item.getName());
		manager.copyObject(item, new TestItem(null, "plum", null, null));
		assertNull(item.getAmount());
		assertEquals("plum", item.getName());
		manager.clearObjectProperties(item);
		assertNull(item.getName());
	}
}
