package com.lc.ibps.base.framework.persistence.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Write DAO of a persistent object; statements live in the namespace named like the PO class.
 */
public interface IDao<PK extends Serializable, P> {
	void create(P po);

	void createBatch(List<P> pos);

	void update(P po);

	void delete(PK id);

	int updateByKey(String key, Object params);

	int deleteByKey(String key, Object params);
}
