package com.lc.ibps.base.framework.persistence.dao;

import com.lc.ibps.api.base.query.QueryFilter;

import java.io.Serializable;
import java.util.List;

/**
 * Read DAO of a persistent object; statements live in the namespace named like the PO class.
 */
public interface IQueryDao<PK extends Serializable, P> {
	P get(PK id);

	List<P> findByKey(String key);

	/** Rows of a named statement (POs, or ids for an ids statement). */
	List<P> findByKey(String key, Object params);

	/** Single row of a named statement; an id row is loaded by "get". */
	P getByKey(String key, Object params);

	int countByKey(String key, Object params);

	Integer countByQueryFilter(String key, QueryFilter filter);

	/** Named statement with the filter's parameters, paged by its page. */
	List<P> queryByQueryFilter(String key, QueryFilter filter);

	List<P> findByIds(List<PK> ids);

	/** Statement "query" with the filter's parameters, paged by its page. */
	List<P> query(QueryFilter filter);
}
