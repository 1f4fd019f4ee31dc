package com.lc.ibps.base.framework.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.ParamsBuilder;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.beans.Introspector;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.oschina.j2cache.CacheChannel;

/**
 * Base of the repositories: reads through the query DAO, caching POs by id in the region
 * getInternalCacheName() under the key J2CacheUtil.key(getInternalType(), id), the scheme
 * AbstractDomain evicts after writes.
 */
public abstract class AbstractRepository<PK extends Serializable, P extends AbstractPo<PK>, D> implements IRepository<PK, P, D> {
	private final ThreadLocal<Boolean> skipInternal = new ThreadLocal<Boolean>();

	protected abstract IQueryDao<PK, P> getQueryDao();

	public abstract Class<P> getPoClass();

	/** Cache region; the same default as AbstractDomain. */
	public String getInternalCacheName() {
		return Introspector.decapitalize(getInternalType());
	}

	/** Type tag of the cache keys: the PO class name without "Po", as in AbstractDomain. */
	public String getInternalType() {
		String name = getPoClass().getSimpleName();
		return name.endsWith("Po") ? name.substring(0, name.length() - 2) : name;
	}

	/** Name of a search index of the objects; none by default. */
	public String getInternalElasticsearchIndex() {
		return null;
	}

	/** Hook after one PO is loaded. */
	public void getInternal(P po) {
	}

	/** Hook on every list result; runs getInternal on each PO by default. */
	protected void buildInternalList(List<P> list) {
		for (P po : list) {
			getInternal(po);
		}
	}

	public ParamsBuilder b() {
		return new ParamsBuilder();
	}

	@Override
	public CacheChannel getCache() {
		return J2CacheUtil.getChannel();
	}

	@Override
	public void setSkipInternal() {
		skipInternal.set(Boolean.TRUE);
	}

	@Override
	public void removeSkipInternal() {
		skipInternal.remove();
	}

	private boolean isSkipInternal() {
		return Boolean.TRUE.equals(skipInternal.get());
	}

	private List<P> built(List<P> list) {
		if (!isSkipInternal()) {
			buildInternalList(list);
		}
		return list;
	}

	@Override
	@SuppressWarnings("unchecked")
	public P get(PK id) {
		if (id == null) {
			return null;
		}
		P po;
		if (J2CacheUtil.isCaching()) {
			String key = J2CacheUtil.key(getInternalType(), id);
			po = (P) getCache().get(getInternalCacheName(), key, false).getValue();
			if (po == null) {
				po = getQueryDao().get(id);
				if (po != null) {
					getCache().set(getInternalCacheName(), key, po);
				}
			}
		} else {
			po = getQueryDao().get(id);
		}
		if (po != null && !isSkipInternal()) {
			getInternal(po);
		}
		return po;
	}

	@Override
	public List<P> findByIds(List<PK> ids) {
		return built(load(ids));
	}

	/** POs of the ids, in their order: cached ones from the cache, the others by findByIds. */
	@SuppressWarnings("unchecked")
	private List<P> load(List<PK> ids) {
		if (ids == null || ids.isEmpty()) {
			return new ArrayList<P>();
		}
		if (!J2CacheUtil.isCaching()) {
			return order(ids, getQueryDao().findByIds(ids));
		}
		String region = getInternalCacheName();
		Map<PK, P> found = new HashMap<PK, P>();
		List<PK> missing = new ArrayList<PK>();
		for (PK id : ids) {
			P po = (P) getCache().get(region, J2CacheUtil.key(getInternalType(), id), false).getValue();
			if (po == null) {
				missing.add(id);
			} else {
				found.put(id, po);
			}
		}
		if (!missing.isEmpty()) {
			for (P po : getQueryDao().findByIds(missing)) {
				getCache().set(region, J2CacheUtil.key(getInternalType(), po.getId()), po);
				found.put(po.getId(), po);
			}
		}
		return order(ids, found);
	}

	private List<P> order(List<PK> ids, List<P> pos) {
		Map<PK, P> map = new HashMap<PK, P>();
		for (P po : pos) {
			map.put(po.getId(), po);
		}
		return order(ids, map);
	}

	private List<P> order(List<PK> ids, Map<PK, P> map) {
		List<P> list = new ArrayList<P>();
		for (PK id : ids) {
			if (map.containsKey(id)) {
				list.add(map.get(id));
			}
		}
		return list;
	}

	/** Rows of an ids statement resolved to POs; rows that are not ids (e.g. aggregates) are the data. */
	@SuppressWarnings("unchecked")
	private List<P> resolve(List<?> rows) {
		if (rows.isEmpty() || !(rows.get(0) instanceof String)) {
			return (List<P>) rows;
		}
		return load((List<PK>) rows);
	}

	/** Cached list: the ids statement gives the ids, the POs come from the cache or findByIds; without cache sqlKey runs. */
	public List<P> findByKey(String sqlKey, String idsSqlKey, Object params) {
		if (!J2CacheUtil.isCaching()) {
			return built(getQueryDao().findByKey(sqlKey, params));
		}
		return built(resolve(getQueryDao().findByKey(idsSqlKey, params)));
	}

	/**
	 * Paged findByKey by a filter; with a page, the count statement named by the parameter
	 * "countSqlKey" fills the page's total unless the parameter "pageNoCountKey" is "0".
	 */
	public List<P> queryByKey(String sqlKey, String idsSqlKey, QueryFilter filter) {
		Map<String, Object> params = filter.getParams();
		Page page = filter.getPage();
		Object countSqlKey = params.get("countSqlKey");
		if (page != null && countSqlKey != null && !"0".equals(String.valueOf(params.get("pageNoCountKey")))) {
			page.setTotalCount(getQueryDao().countByQueryFilter(countSqlKey.toString(), filter));
		}
		if (!J2CacheUtil.isCaching()) {
			return built(getQueryDao().queryByQueryFilter(sqlKey, filter));
		}
		return built(resolve(getQueryDao().queryByQueryFilter(idsSqlKey, filter)));
	}

	@Override
	public List<P> query(QueryFilter filter) {
		return built(getQueryDao().query(filter));
	}
}
