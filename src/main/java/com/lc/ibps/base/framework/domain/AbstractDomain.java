package com.lc.ibps.base.framework.domain;

import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.ParamsBuilder;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.beans.Introspector;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the domains: writes through the DAO and evicts the written ids from the cache region
 * getCacheName() (keys J2CacheUtil.key(getInternalType(), id), as AbstractRepository caches them).
 */
public abstract class AbstractDomain<PK extends Serializable, P extends AbstractPo<PK>> implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(AbstractDomain.class);

	protected abstract void init();

	public abstract Class<P> getPoClass();

	protected abstract IDao<PK, P> getInternalDao();

	protected abstract IQueryDao<PK, P> getInternalQueryDao();

	@PostConstruct
	public void initDomain() {
		init();
	}

	/** Cache region; the same default as AbstractRepository. */
	public String getInternalCacheName() {
		return Introspector.decapitalize(getInternalType());
	}

	/** Type tag of the cache keys: the PO class name without "Po", as in AbstractRepository. */
	public String getInternalType() {
		String name = getPoClass().getSimpleName();
		return name.endsWith("Po") ? name.substring(0, name.length() - 2) : name;
	}

	/** Whether updates are logged. */
	public boolean isUpdateLogOpenning() {
		return true;
	}

	public String getCacheName() {
		return getInternalCacheName();
	}

	public ParamsBuilder b() {
		return new ParamsBuilder();
	}

	protected void evict(PK id) {
		if (id != null && J2CacheUtil.isCaching()) {
			J2CacheUtil.getChannel().evict(getCacheName(), J2CacheUtil.key(getInternalType(), id));
		}
	}

	protected void evict(List<PK> ids) {
		if (ids != null) {
			ids.forEach(this::evict);
		}
	}

	@SuppressWarnings("unchecked")
	private void assignId(P po) {
		if (po.getId() == null || po.getId().toString().trim().isEmpty()) {
			po.setId((PK) UniqueIdUtil.getId());
		}
	}

	/** Inserts the PO; a blank id is generated first. */
	public void create(P po) {
		assignId(po);
		getInternalDao().create(po);
	}

	public void createBatch(List<P> pos) {
		pos.forEach(this::assignId);
		getInternalDao().createBatch(pos);
	}

	public void update(P po) {
		updateInternal(po);
	}

	protected void updateInternal(P po) {
		getInternalDao().update(po);
		if (isUpdateLogOpenning()) {
			logger.debug("updated {} {}", getInternalType(), po.getId());
		}
		evict(po.getId());
	}

	/** Inserts a PO with a blank id or without a row, else updates it. */
	public void save(P po) {
		if (po.getId() == null || po.getId().toString().trim().isEmpty() || getInternalQueryDao().get(po.getId()) == null) {
			create(po);
		} else {
			update(po);
		}
	}

	public void delete(PK id) {
		getInternalDao().delete(id);
		evict(id);
	}

	/** Runs the named update statement (write DAO) and evicts the id. */
	public void update(String sqlKey, PK id, Map<String, Object> params) {
		getInternalDao().updateByKey(sqlKey, params);
		evict(id);
	}

	public void update(String sqlKey, List<PK> ids, Map<String, Object> params) {
		getInternalDao().updateByKey(sqlKey, params);
		evict(ids);
	}

	/** Runs the named delete statement (write DAO) and evicts the ids. */
	public void delete(String sqlKey, List<PK> ids, Object params) {
		getInternalDao().deleteByKey(sqlKey, params);
		evict(ids);
	}
}
