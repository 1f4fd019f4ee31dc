package com.lc.ibps.base.framework.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.io.Serializable;
import java.util.List;

import net.oschina.j2cache.CacheChannel;

/**
 * Read access to the persistent objects P (domain type D).
 */
public interface IRepository<PK extends Serializable, P extends AbstractPo<PK>, D> {
	P get(PK id);

	List<P> findByIds(List<PK> ids);

	List<P> query(QueryFilter filter);

	CacheChannel getCache();

	/** Skip the getInternal/buildInternalList hooks for this thread until removeSkipInternal. */
	void setSkipInternal();

	void removeSkipInternal();
}
