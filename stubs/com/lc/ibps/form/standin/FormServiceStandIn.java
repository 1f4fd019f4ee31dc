/*
 * Stand-in for the platform's form / business-object service (a remote service this module calls).
 * Business-object definitions come from the data file form-bo-defs.json on the classpath; each
 * definition's table is created in the module's database when missing (one text column per
 * attribute), and data objects are read from and saved to those tables.
 */
package com.lc.ibps.form.standin;

import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.vo.DataObjectVo;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.api.IBoDefService;
import com.lc.ibps.form.api.IBoInstanceService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.StreamUtils;

/**
 * Definitions are loaded in load, which the container runs after construction, so every lookup
 * depends on it having run first. Lookups match code and version exactly and give a failure result
 * when nothing matches. save takes its id from the primary-key attribute, falling back to the
 * model's id and then to a fresh one. It then counts rows with that key and inserts when there are
 * none, otherwise it updates every column.
 */
@Service
public class FormServiceStandIn implements IBoDefService, IBoInstanceService {
	private final JdbcTemplate jdbc;
	private List<BoDefPo> defs;

	public FormServiceStandIn(DataSource dataSource) {
		this.jdbc = new JdbcTemplate(dataSource);
	}

	@PostConstruct
	public void load() throws IOException {
		String json = StreamUtils.copyToString(new ClassPathResource("form-bo-defs.json").getInputStream(), StandardCharsets.UTF_8);
		defs = JacksonUtil.getDTOList(json, BoDefPo.class);
		for (BoDefPo def : defs) {
			String columns = def.getBoAttrColumnList().stream().map(a -> a.getFieldName() + " VARCHAR(4000)"
					+ (a.getAttrCode().equals(def.getPk()) ? " PRIMARY KEY" : "")).collect(Collectors.joining(","));
			jdbc.execute("CREATE TABLE IF NOT EXISTS " + def.getTblName() + "(" + columns + ")");
		}
	}

	private BoDefPo find(String code, int version) {
		return defs.stream().filter(d -> d.getCode().equals(code) && d.getVersion() == version).findFirst().orElse(null);
	}

	private static <T> APIResult<T> missing(String what) {
		return new APIResult<>(APIResult.FAILURE, "No business object " + what);
	}

	@Override
	public APIResult<List<BoDefPo>> findBoDefs4BpmDefScritp(String boCode, int version, String formKey) {
		BoDefPo source = find(boCode, version);
		BoDefPo target = defs.stream().filter(d -> formKey != null && formKey.equals(d.getFormKey())).findFirst().orElse(null);
		if (source == null || target == null) {
			return missing(boCode + " / form " + formKey);
		}
		return new APIResult<>(new ArrayList<>(Arrays.asList(source, target)));
	}

	@Override
	public APIResult<DataObjectModel> createDataObject(DataObjectVo vo) {
		BoDefPo def = find(vo.getBoKey(), vo.getVersion());
		if (def == null) {
			return missing(vo.getBoKey());
		}
		DataObjectModel data = new DataObjectModel();
		data.setBoDef(def);
		data.setData(vo.getJson());
		return new APIResult<>(data);
	}

	@Override
	public APIResult<DataObjectModel> getDataObject(String boCode, int version, String id) {
		BoDefPo def = find(boCode, version);
		if (def == null) {
			return missing(boCode);
		}
		DataObjectModel data = new DataObjectModel();
		data.setBoDef(def);
		if (StringUtil.isNotBlank(id)) {
			List<Map<String, Object>> rows = jdbc.queryForList("SELECT * FROM " + def.getTblName() + " WHERE "
					+ def.getPkAttr().getFieldName() + "=?", id);
			for (Map<String, Object> row : rows) {
				data.setId(id);
				for (BoAttrColumnPo attr : def.getBoAttrColumnList()) {
					data.set(attr.getAttrCode(), row.get(attr.getFieldName()));
				}
			}
		}
		return new APIResult<>(data);
	}

	@Override
	public APIResult<DataObjectModel> mergeDataObject(DataObjectModel data) {
		if (StringUtil.isNotBlank(data.getNewData())) {
			JacksonUtil.toMap(data.getNewData()).forEach(data::set);
		}
		return new APIResult<>(data);
	}

	@Override
	public APIResult<BoResultVo> save(DataObjectModel data) {
		BoDefPo def = data.getBoDef();
		String pkAttr = def.getPkAttr().getAttrCode();
		Object pk = data.get(pkAttr);
		String id = pk == null || pk.toString().isEmpty() ? data.getId() : pk.toString();
		if (StringUtil.isBlank(id)) {
			id = UniqueIdUtil.getId();
		}
		data.set(pkAttr, id);
		List<BoAttrColumnPo> attrs = def.getBoAttrColumnList();
		Object[] values = attrs.stream().map(a -> data.get(a.getAttrCode()) == null ? null : data.get(a.getAttrCode()).toString()).toArray();
		String pkColumn = def.getPkAttr().getFieldName();
		BoResultVo result = new BoResultVo();
		Integer count = jdbc.queryForObject("SELECT COUNT(*) FROM " + def.getTblName() + " WHERE " + pkColumn + "=?", Integer.class, id);
		if (count == 0) {
			jdbc.update("INSERT INTO " + def.getTblName() + "(" + attrs.stream().map(BoAttrColumnPo::getFieldName).collect(Collectors.joining(","))
					+ ") VALUES (" + attrs.stream().map(a -> "?").collect(Collectors.joining(",")) + ")", values);
			result.setAction("add");
		} else {
			Object[] params = Arrays.copyOf(values, values.length + 1);
			params[values.length] = id;
			jdbc.update("UPDATE " + def.getTblName() + " SET " + attrs.stream().map(a -> a.getFieldName() + "=?").collect(Collectors.joining(","))
					+ " WHERE " + pkColumn + "=?", params);
			result.setAction("edit");
		}
		data.setId(id);
		result.setResultId(id);
		result.setTableName(def.getTblName());
		return new APIResult<>(result);
	}
}
