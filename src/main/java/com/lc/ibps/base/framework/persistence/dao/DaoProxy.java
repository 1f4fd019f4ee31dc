/*
 * Serves every DAO interface through one JDK dynamic proxy handler per interface, running MyBatis
 * statements whose ids are the PO class's full name, a dot and a key. invoke first looks for a
 * base IDao/IQueryDao member with the same name and argument count and calls this class's own
 * implementation of it. Otherwise it runs the statement named like the called method. The
 * SqlSessionTemplate is fetched from the bean factory on first use and then kept for all later
 * calls.
 */
package com.lc.ibps.base.framework.persistence.dao;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.session.RowBounds;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.core.ResolvableType;

/**
 * The one implementation of every DAO interface: runs the statements of the namespace named like the
 * PO class (generic argument of IDao/IQueryDao) on the SqlSessionTemplate, in the current transaction.
 * IDao/IQueryDao members (matched by name and argument count) run their conventional statements;
 * any other method runs the statement named like the method with its single argument (several arguments: a map p0, p1, ...).
 */
public class DaoProxy implements IDao<Serializable, Object>, IQueryDao<Serializable, Object>, InvocationHandler {
	/** IDao/IQueryDao members by name/argument count (also when a DAO interface redeclares one). */
	private static final Map<String, Method> BASE = new HashMap<String, Method>();
	static {
		// Both interfaces are walked, so a name/count pair from either maps to its base method;
		// findByKey with one and with two arguments gets two separate entries.
		for (Class<?> c : new Class<?>[] { IDao.class, IQueryDao.class }) {
			for (Method m : c.getMethods()) {
				BASE.put(m.getName() + "/" + m.getParameterCount(), m);
			}
		}
	}

	private final BeanFactory beanFactory;
	private final String namespace;
	private SqlSessionTemplate session;

	private DaoProxy(BeanFactory beanFactory, String namespace) {
		this.beanFactory = beanFactory;
		this.namespace = namespace;
	}

	/**
	 * The PO class is the second type argument of IDao, or of IQueryDao when the interface does
	 * not extend IDao; FooDao extends IDao<String, FooPo> gives FooPo's full class name as
	 * namespace.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T create(Class<T> daoInterface, BeanFactory beanFactory) {
		ResolvableType type = ResolvableType.forClass(daoInterface);
		Class<?> po = type.as(IDao.class).resolveGeneric(1);
		if (po == null) {
			po = type.as(IQueryDao.class).resolveGeneric(1);
		}
		return (T) Proxy.newProxyInstance(daoInterface.getClassLoader(), new Class<?>[] { daoInterface },
				new DaoProxy(beanFactory, po.getName()));
	}

	/**
	 * Looked up on the first call rather than in the constructor, so a DAO bean can be created
	 * before the template bean exists.
	 */
	private SqlSessionTemplate s() {
		if (session == null) {
			session = beanFactory.getBean(SqlSessionTemplate.class);
		}
		return session;
	}

	private String id(String key) {
		return namespace + "." + key;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Object's own methods run on this handler, so toString gives DaoProxy[namespace]; other
		// methods match base members by name and argument count only, not by parameter types.
		Method base = method.getDeclaringClass() == Object.class ? method
				: BASE.get(method.getName() + "/" + method.getParameterCount());
		if (base != null) {
			try {
				return base.invoke(this, args);
			} catch (InvocationTargetException e) {
				// Unwraps the reflection wrapper so callers see the exception the base method
				// itself threw.
				throw e.getCause();
			}
		}
		// No arguments leave param null, one argument is passed as it is, and more become a map,
		// e.g. (a, b) gives {p0=a, p1=b}.
		Object param = null;
		if (args != null && args.length == 1) {
			param = args[0];
		} else if (args != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < args.length; i++) {
				map.put("p" + i, args[i]);
			}
			param = map;
		}
		String statement = id(method.getName());
		Class<?> ret = method.getReturnType();
		// The mapped statement's SQL kind decides: a select for a Collection return type uses
		// selectList, any other select uses selectOne, and inserts, updates and deletes all go
		// through update.
		if (s().getConfiguration().getMappedStatement(statement).getSqlCommandType() == SqlCommandType.SELECT) {
			if (Collection.class.isAssignableFrom(ret)) {
				return s().selectList(statement, param);
			}
			return number(s().selectOne(statement, param), ret);
		}
		return number(s().update(statement, param), ret);
	}

	/**
	 * Adapts results to the declared return type: a Long 5 from selectOne becomes int 5, an
	 * Integer update count 3 becomes 3L for long, and non-numbers or values already of the type
	 * pass unchanged (null when void).
	 */
	private static Object number(Object value, Class<?> type) {
		if (!(value instanceof Number) || type.isInstance(value)) {
			return type == void.class ? null : value;
		}
		Number n = (Number) value;
		if (type == int.class || type == Integer.class) {
			return n.intValue();
		}
		if (type == long.class || type == Long.class) {
			return n.longValue();
		}
		return value;
	}

	/**
	 * No page means no paging; otherwise the page's start index and limit become the row offset
	 * and row count.
	 */
	private static RowBounds bounds(Page page) {
		return page == null ? RowBounds.DEFAULT : new RowBounds(page.getStartIndex(), page.getLimit());
	}

	@Override
	public Object get(Serializable id) {
		return s().selectOne(id("get"), id);
	}

	@Override
	public List<Object> findByKey(String key) {
		return s().selectList(id(key));
	}

	@Override
	public List<Object> findByKey(String key, Object params) {
		return s().selectList(id(key), params);
	}

	@Override
	public Object getByKey(String key, Object params) {
		// A String row is read as an id and the PO is then loaded through the get statement; any
		// other row is returned as it is.
		Object row = s().selectOne(id(key), params);
		return row instanceof String ? get((String) row) : row;
	}

	@Override
	public int countByKey(String key, Object params) {
		// A statement that yields no row counts as 0 rather than null.
		Number n = s().selectOne(id(key), params);
		return n == null ? 0 : n.intValue();
	}

	@Override
	public Integer countByQueryFilter(String key, QueryFilter filter) {
		Number n = s().selectOne(id(key), filter.getParams());
		return n == null ? 0 : n.intValue();
	}

	@Override
	public List<Object> queryByQueryFilter(String key, QueryFilter filter) {
		return s().selectList(id(key), filter.getParams(), bounds(filter.getPage()));
	}

	@Override
	public List<Object> findByIds(List<Serializable> ids) {
		// Null or empty ids return a new empty list without querying; otherwise the list goes to
		// the statement under the parameter name ids.
		if (ids == null || ids.isEmpty()) {
			return new ArrayList<Object>();
		}
		return s().selectList(id("findByIds"), Collections.singletonMap("ids", ids));
	}

	@Override
	public List<Object> query(QueryFilter filter) {
		return queryByQueryFilter("query", filter);
	}

	@Override
	public void create(Object po) {
		s().insert(id("create"), po);
	}

	@Override
	public void createBatch(List<Object> pos) {
		// One insert per PO, in list order, inside whatever transaction is current.
		for (Object po : pos) {
			create(po);
		}
	}

	@Override
	public void update(Object po) {
		s().update(id("update"), po);
	}

	@Override
	public void delete(Serializable id) {
		s().delete(id("delete"), id);
	}

	@Override
	public int updateByKey(String key, Object params) {
		return s().update(id(key), params);
	}

	@Override
	public int deleteByKey(String key, Object params) {
		return s().delete(id(key), params);
	}

	@Override
	public String toString() {
		return "DaoProxy[" + namespace + "]";
	}
}
