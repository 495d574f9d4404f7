/*
 * Hibernate session factory bean that removes excluded mapping files before building. It keeps its
 * own copy of the mapping locations and passes the filtered list to the parent only at build time,
 * so the order in which the two setters run does not matter.
 */
package com.dranolor.core.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.hibernate.SessionFactory;
import org.springframework.core.io.Resource;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

/**
 * 修改用于Hibernate的SessionFactory，构建时从mappingLocations中排除mappingLocationsExclude所列的映射文件
 * 
 */
public class DranolorLocalSessionFactoryBean extends LocalSessionFactoryBean {
	
	private Resource[] mappingLocationsExclude ;
	private Resource[] mappingLocations ;
	public void setMappingLocationsExclude(Resource[] mappingLocationsExclude) {
		this.mappingLocationsExclude = mappingLocationsExclude;
	}
	
	public void setMappingLocations(Resource[] mappingLocations) {
		this.mappingLocations = mappingLocations;
	}
	
	protected SessionFactory buildSessionFactory() throws Exception{	
		if (ArrayUtils.isNotEmpty(mappingLocationsExclude)) {
			List<Resource> listResources = new ArrayList<Resource>();
			for (Resource resource : mappingLocations) {
				boolean iseq = false;
				for (Resource rs : mappingLocationsExclude) {
					// Resources count as equal when the file part of their URLs matches, for
					// example two resources pointing at the same .hbm.xml path. If getURL throws,
					// the build is aborted.
					if(resource.getURL().getFile().equals(rs.getURL().getFile())){
						iseq = true;
						break;
					}

				}
				if (!iseq) {
					listResources.add(resource);
				}
			}
			mappingLocations = listResources.toArray(new Resource[listResources.size()]);				
		}
		// With no exclusions, the locations pass through unchanged.
		super.setMappingLocations(mappingLocations);
		return super.buildSessionFactory();
	}
}
