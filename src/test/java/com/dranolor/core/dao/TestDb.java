package com.dranolor.core.dao;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.hibernate.SessionFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Builds the tests' session factory on H2 in memory the way an application's Spring XML would,
 * with a broken mapping left out through mappingLocationsExclude.
 */
public class TestDb {
	public static final String PATH = "com/dranolor/core/dao/";

	public static SessionFactory sessionFactory(DriverManagerDataSource dataSource, String dialect)
			throws Exception {
		DranolorLocalSessionFactoryBean bean = new DranolorLocalSessionFactoryBean();
		bean.setDataSource(dataSource);
		Properties props = new Properties();
		props.setProperty("hibernate.dialect", dialect);
		props.setProperty("hibernate.hbm2ddl.auto", "create");
		bean.setHibernateProperties(props);
		Resource excluded = new ClassPathResource(PATH + "Excluded.hbm.xml");
		bean.setMappingLocations(new Resource[] { new ClassPathResource(PATH + "TestItem.hbm.xml"), excluded });
		bean.setMappingLocationsExclude(new Resource[] { excluded });
		bean.afterPropertiesSet();
		return bean.getObject();
	}

	/** A DAO as an application writes one: a subclass of BaseDaoImpl with its filterField. */
	public static BaseDaoImpl<TestItem> itemDao(SessionFactory sessionFactory) {
		BaseDaoImpl<TestItem> dao = new BaseDaoImpl<TestItem>() {
			private static final long serialVersionUID = 1L;
		};
		dao.setSessionFactory(sessionFactory);
		Map<String, String> filterField = new HashMap<String, String>();
		filterField.put("name", "LIKE");
		filterField.put("isvalid", "EQUAL");
		filterField.put("minAmount", "amount >= ?");
		filterField.put("NP_big", "amount > 100");
		filterField.put("ORDER BY", "code desc");
		dao.setFilterField(filterField);
		return dao;
	}
}
