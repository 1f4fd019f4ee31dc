/*
 * Copies business data from one business object's table into another's when a task completes,
 * following a mapping rule stored with the node's completion event. sync reads the task and
 * process instance from the command's transit variables, loads the node's completion event
 * setting, and for the rule matching ruleId fetches the source and target object definitions. It
 * turns the mapping's attribute codes into column names, then counts target rows keyed by the
 * instance's business key. If a row exists it is updated from the source row; otherwise one is
 * inserted through an insert-select.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.mybatis.MybatisTemplateProvider;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.service.BpmDefineScriptService;
import com.lc.ibps.bpmn.persistence.entity.BpmDefEventPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmDefEventRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.api.IBoDefService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class BpmDefineScriptServiceImpl implements BpmDefineScriptService {

	private static final Logger logger = LoggerFactory.getLogger(BpmDefineScriptServiceImpl.class);
	
	@Resource
	@Lazy
	private BpmDefEventRepository bpmDefEventRepository;
	@Resource
	@Lazy
	private MybatisTemplateProvider mybatisTemplateProvider;
	
	@Override
	public void sync(IBpmNodeDefine nodeDef, ActionCmd cmd,BpmDelegateTask delegateTask,String ruleId) {
		// Both transit variables must have been set on the command before this runs; the task
		// supplies the definition id and the instance supplies the business key used as the row
		// key in every statement below.
		BpmTaskPo bpmTaskPo = (BpmTaskPo) cmd.getTransitVars("bpmTask_");
		BpmInstPo bpmInstPo = (BpmInstPo) cmd.getTransitVars("processInstance");
		String defId = bpmTaskPo.getProcDefId();
		String nodeId = nodeDef.getNodeId();
		// Only the first completion event found for this definition and node is used; its setting
		// holds a JSON list of rules.
		List<BpmDefEventPo> events = bpmDefEventRepository.findByDefIdAndNodeIdType(defId, nodeId, ScriptType.COMPLETE.getKey());
		BpmDefEventPo po = events.get(0);
		String setting = po.getSetting();
		List<Map> rulesMap = JacksonUtil.getDTOList(setting);
		for (

		Map map : rulesMap) {
			String id = MapUtil.getString(map, "id");
			// Every rule entry whose id equals ruleId is processed; the others are skipped.
			if(id.equals(ruleId)){
				IBpmProcDefine<?> def = nodeDef.getBpmProcDefine();
				// When the definition has a parent, the parent's business object settings are used
				// instead of the node's own definition.
				if(BeanUtils.isNotEmpty(def.getParentBpmProcDefine())){
					def = nodeDef.getBpmProcDefine().getParentBpmProcDefine();
				}
				ProcBoDefine boDefine = def.getBpmProcExtendDefine().getBoDefine();
				String boCode = boDefine.getKey();
				int version = boDefine.getVersion();
				IBoDefService  boDefService = AppUtil.getBean(IBoDefService.class);
				List<BoDefPo> bos = new ArrayList<BoDefPo>();
				String formKey = MapUtil.getString(map, "formKey");
				// A failed lookup stops the sync with the service's state and cause; on success
				// the list is read as source first, target second.
				APIResult<List<BoDefPo>> bosResult = boDefService.findBoDefs4BpmDefScritp(boCode, version, formKey);
				if(bosResult.isSuccess()){
					bos = bosResult.getData();
				} else {
					throw new NotRequiredI18nException(bosResult.getState(), bosResult.getCause());
				}
				List<Map<String, String>> mappingFields = (List<Map<String, String>>) MapUtil.get(map, "mappingFields");
				List<Map<String, String>> realMappingFidlds = new ArrayList<Map<String,String>>();
				List<String> srcFieldList = new ArrayList<String>();
				List<String> tarFieldList = new ArrayList<String>();
				// Entries with a blank key or mapKey are dropped, so target and source lists grow
				// together: key names the target attribute, mapKey the source attribute.
				Iterator<Map<String, String>> it = mappingFields.iterator();
				while(it.hasNext()){
					Map<String, String> f = it.next();
					if(StringUtil.isNotBlank(f.get("key")) && StringUtil.isNotBlank(f.get("mapKey")) ){
						tarFieldList.add(f.get("key"));
						srcFieldList.add(f.get("mapKey"));
						realMappingFidlds.add(f);
					}
				}
				BoDefPo srcBoDef = bos.get(0);
				BoDefPo tarBoDef = bos.get(1);
				Boolean srcHasPKString = false;
				String srcPkString = "";
				Boolean tarHasPKString = false;
				String tarPkString = "";
				List<String> srcFields = new ArrayList<String>();
				List<BoAttrColumnPo> boAttrColumnList = srcBoDef.getBoAttrColumnList();
				for (BoAttrColumnPo boColumn : boAttrColumnList) {
					// Resolves the primary key attribute to its column name, which keys the row in
					// the statements below.
					if(boColumn.getAttrCode().equals(srcBoDef.getPk())){
						srcPkString = boColumn.getFieldName();
					}
				}
				// columns in mapping order, so that source and target fields pair up
				for (String srcField : srcFieldList) {
					for (BoAttrColumnPo boColumn : boAttrColumnList) {
						if(srcField.equals(boColumn.getAttrCode())){
							srcFields.add(boColumn.getFieldName());
							if(srcField.equals(srcBoDef.getPk())){
								srcHasPKString = true;
							}
							break;
						}
					}
				}
				List<String> tarFields = new ArrayList<String>();
				boAttrColumnList = tarBoDef.getBoAttrColumnList();
				for (BoAttrColumnPo boColumn : boAttrColumnList) {
					if(boColumn.getAttrCode().equals(tarBoDef.getPk())){
						tarPkString = boColumn.getFieldName();
					}
				}
				// columns in mapping order, so that source and target fields pair up
				for (String tarField : tarFieldList) {
					for (BoAttrColumnPo boColumn : boAttrColumnList) {
						if(tarField.equals(boColumn.getAttrCode())){
							tarFields.add(boColumn.getFieldName());
							if(tarField.equals(tarBoDef.getPk())){
								tarHasPKString = true;

							}
							break;
						}
					}
				}
				// The target row is looked up by its primary key column equal to the business key,
				// bound as p0.
				StringBuilder countSql = new StringBuilder();
				countSql.append("select count(0) count from ");
				countSql.append(tarBoDef.getTblName());
				countSql.append(" where ");
				countSql.append(tarPkString);
				countSql.append("=#{p0}");
				List<?> result = mybatisTemplateProvider.query(countSql.toString(), bpmInstPo.getBizKey());
				StringBuilder sql = new StringBuilder();
				Map<String, Object> resultMap = (Map<String, Object>)result.get(0);
				Long count = (Long) resultMap.get("count");
				if(count >0){ // update
					Object[] params = new Object[srcFields.size() + 1];
					StringBuilder querySql = new StringBuilder();
					querySql.append("select ");
					querySql.append(String.join(",", srcFields));
					querySql.append(" from ");
					querySql.append(srcBoDef.getTblName());
					querySql.append(" where ");
					querySql.append(srcPkString);
					querySql.append("=#{p0}");
					result = mybatisTemplateProvider.query(querySql.toString(), bpmInstPo.getBizKey());
					// An empty source result returns from the whole method, so no later rule entry
					// is processed.
					if(!BeanUtils.isNotEmpty(result)){
						return;
					}
					resultMap = (Map<String, Object>)result.get(0);
					for (int i = 0; i < srcFields.size(); i++) {
						String srcField = srcFields.get(i);
						// Values are read by the lower-cased column name, in source-field order,
						// so p0..pN-1 line up with the target columns of the update.
						params[i] = resultMap.get(srcField.toLowerCase());
					}
					sql.append("update  ");
					sql.append(tarBoDef.getTblName());
					sql.append(" set ");
					// Commas go only between assignments; for target columns A and B with two
					// source values this builds "update T set A=#{p0},B=#{p1} where PK=#{p2}".
					for(int i = 0 ; i < tarFields.size() ; i++){
						sql.append(tarFields.get(i));
						sql.append("=#{p");
						sql.append(i);
						sql.append("}");
						if(tarFields.size() > 1 && i < tarFields.size() - 1 ){
							sql.append(",");
						}
					}
					sql.append(" where ");
					sql.append(tarPkString);
					sql.append("=#{p");
					sql.append(srcFields.size());
					sql.append("}");
					// The business key fills the slot after the mapped values, matching the where
					// clause's #{pN} with N = number of source fields.
					params[srcFields.size()] = bpmInstPo.getBizKey();
					mybatisTemplateProvider.execute(sql.toString(),params);
				}
				else{ //add
					// The primary key column is put first in each list when the mapping did not
					// include it, so the new target row gets the source row's key; with an empty
					// mapping nothing is added.
					if(srcFields.size() > 0 && !srcHasPKString){
						srcFields.add(0, srcPkString);
					}
					if(tarFields.size() > 0 && !tarHasPKString){
						tarFields.add(0, tarPkString);
					}
					// For example, a mapping of source column X to target column Y without keys
					// gives "insert into T(TPK,Y) select SPK,X from S t2 where t2.SPK=#{p0}", with
					// the business key as p0.
					sql.append("insert into ");
					sql.append(tarBoDef.getTblName());
					sql.append("(");
					sql.append(String.join(",", tarFields));
					sql.append(") select ");
					sql.append(String.join(",", srcFields));
					sql.append(" from ");
					sql.append(srcBoDef.getTblName());
					sql.append(" t2 where t2.");
					sql.append(srcPkString);
					sql.append("=#{p0}");
					mybatisTemplateProvider.execute(sql.toString(), bpmInstPo.getBizKey());
				}
				
				
				if(logger.isDebugEnabled()){
					logger.debug("sql ==> {}", sql.toString());
				}
				// Clears the builder once the statement has been logged.
				sql.setLength(0);
				
			}
		}
	}

}
