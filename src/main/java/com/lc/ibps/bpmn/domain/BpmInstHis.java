/*
 * Keeps process-instance history rows and removes them together with the process engine's own
 * data. Collaborators are looked up from the application context on first use and cached in
 * fields. remove deletes a draft instance as a single row. For any other status it walks the whole
 * tree found from the top-level instance, deleting history rows first and then engine executions.
 * clear builds per-instance DELETE statements into one ordered map and runs them in a single call
 * to mybatisTemplateProvider.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.mybatis.MybatisTemplateProvider;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：历程表 处理类
 * </pre>
 */
@Service
public class BpmInstHis extends AbstractDomain<String, BpmInstHisPo> {

	private static final long serialVersionUID = -4466467234854278090L;

	@Override
	protected void init() {
	}

	/**
	 * Filled by bpmInstHisDao() on its first call and reused after that; the query DAO and both
	 * repositories below follow the same lookup-and-cache pattern.
	 */
	private BpmInstHisDao bpmInstHisDao;

	private BpmInstHisDao bpmInstHisDao() {
		if (bpmInstHisDao == null) {
			bpmInstHisDao = AppUtil.getBean(BpmInstHisDao.class);
		}
		return bpmInstHisDao;
	}

	private BpmInstHisQueryDao bpmInstHisQueryDao;

	private BpmInstHisQueryDao bpmInstHisQueryDao() {
		if (bpmInstHisQueryDao == null) {
			bpmInstHisQueryDao = AppUtil.getBean(BpmInstHisQueryDao.class);
		}
		return bpmInstHisQueryDao;

	}

	private BpmInstRepository bpmInstRepository;
	private BpmInstHisRepository bpmInstHisRepository;

	@Override
	public Class<BpmInstHisPo> getPoClass() {
		return BpmInstHisPo.class;
	}

	private BpmInstRepository bpmInstRepository() {
		if (bpmInstRepository == null) {
			bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
		}
		return bpmInstRepository;

	}

	private BpmInstHisRepository bpmInstHisRepository() {
		if (bpmInstHisRepository == null) {
			bpmInstHisRepository = AppUtil.getBean(BpmInstHisRepository.class);
		}
		return bpmInstHisRepository;
	}

	@Override
	protected IDao<String, BpmInstHisPo> getInternalDao() {
		return bpmInstHisDao();
	}

	@Override
	protected IQueryDao<String, BpmInstHisPo> getInternalQueryDao() {
		return bpmInstHisQueryDao();
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * Used only by remove, to delete the engine-side data of the instances whose history rows are
	 * removed.
	 */
	@Resource
	@Lazy
	private ActExecution actExecution;

	/**
	 * 删除
	 * 
	 * @param processInstId
	 */
	public void remove(String processInstId) {
		// Only a draft is deleted alone; for other statuses the given id is just a way to reach
		// the top-level instance, so calling this on a child affects the whole tree found from
		// that top instance.
		BpmInstHisPo inst=this.bpmInstHisRepository().get(processInstId);
		if(ProcInstStatus.STATUS_DRAFT.getKey().equals(inst.getStatus())){
			super.delete(processInstId);
		}
		else{
			IBpmProcInst topInstance = this.bpmInstHisRepository().getTopBpmProcInst(processInstId);
			String topInstId = topInstance.getId();
			String topBpmnInstId = topInstance.getBpmnInstId();

			// Both id lists are gathered before anything is deleted, so the lookups still see the
			// rows. History ids feed removeCascade, and the mapped engine instance ids feed
			// delByInstList.
			List<String> instIdList = this.bpmInstHisRepository().findIdsByParentId(topInstId, true);
			List<String> bpmnInstList = this.bpmInstRepository().findInstIdsByIds(instIdList);

			// 删除级联数据
			removeCascade(instIdList);
			// 删除流程数据
			actExecution.delByInstList(bpmnInstList);

			actExecution.delete(topBpmnInstId);
		}
	}

	/**
	 * 级联删除流程
	 * 
	 * @param instList
	 */
	private void removeCascade(List<String> instList) {
		for (String id : instList) {
			super.delete(id);
		}
	}

	/**
	 * 通过流程定义标识删除测试流程实例信息。
	 * 
	 * @param defKey
	 */
	public void removeTestInstByDefKey(String defKey) {

		// Each match goes through remove, so a non-draft test instance takes its whole top-level
		// tree with it.
		List<BpmInstHisPo> hisList = this.bpmInstHisRepository().findByDefKeyFormal(defKey, "N");
		for (BpmInstHisPo instance : hisList) {
			this.remove(instance.getId());
		}
	}
	
	/**
	 * 通过流程定义ID列表更新分类
	 * @param typeId
	 * @param defIds
	 */
	public void updateTypeIdByDefId(String typeId, List<String> defIds) {
		List<String> ids = new ArrayList<String>();
		List<BpmInstHisPo> list = bpmInstHisRepository().findByDefId(defIds);
		for (BpmInstHisPo po : list) {
			ids.add(po.getId());
		}
		
		//去除重复数据
		ids = new ArrayList<String>(new HashSet<String>(ids));
		
		update("updateTypeIdByDefId", ids,b().a("typeId", typeId).a("defIds", defIds).p());
	}
	
	
	public void clear(){
		Map<String, List<Object[]>> sqls=new LinkedHashMap<String, List<Object[]>>();
		// Defaults to false when the property is absent; only when true are the operation log and
		// notify tables also purged.
		boolean isClearOperDatas=AppUtil.getProperty("auto.clear.bpm.oper.enabled", Boolean.class, false);
		List<BpmInstHisPo> datas=bpmInstHisRepository().findMainNotClearDatas();
		for(BpmInstHisPo po:datas){
			// Keys are SQL texts that embed the instance id, so different instances never
			// overwrite each other's statements.
			sqls.putAll(createClearSqlMaps(isClearOperDatas,po.getId()));
		}
		mybatisTemplateProvider.execute(sqls);
	}
	
	@Autowired
	@Lazy
	protected MybatisTemplateProvider mybatisTemplateProvider;
	
	/**
	 * Every statement maps to the same empty argument list because the id is written into the SQL
	 * text. For example, instId "A" gives instSql " PROC_INST_ID_='A'" and sql4 "DELETE from
	 * ibps_bpm_exec where  PROC_INST_ID_='A'".
	 */
	private Map<String, List<Object[]>> createClearSqlMaps(boolean isClearOperDatas,String instId){
		Map<String, List<Object[]>> sqls=new LinkedHashMap<String, List<Object[]>>();
		List<Object[]> args = new ArrayList<Object[]>();
		
		String instSql=StringUtil.build(" PROC_INST_ID_='",instId,"'");
		String execIdSql=StringUtil.build("select id_ from ibps_bpm_exec where ",instSql);
		
		// Inserted before sql4 because its subqueries read ids from ibps_bpm_exec, and sql4 then
		// deletes those rows for this instance.
		String sql3=StringUtil.build("DELETE from ibps_bpm_exec_seq where SRC_EXEC_ID_ in (",execIdSql,") or SRC_PROC_EXEC_ID_ in (",execIdSql,") or TARGET_EXEC_ID_ in (",execIdSql,")");
		sqls.put(sql3, args);
		
		String sql4=StringUtil.build("DELETE from ibps_bpm_exec where ",instSql);
		sqls.put(sql4, args);
		
		String sql9=StringUtil.build("DELETE from ibps_bpm_task_supervise_rec where ",instSql);
		sqls.put(sql9, args);
		
		String sql10=StringUtil.build("DELETE from ibps_bpm_task_reminder_rec where ",instSql);
		sqls.put(sql10, args);
		
		if(isClearOperDatas){
			String sql11=StringUtil.build("DELETE from ibps_bpm_oper_log where ",instSql);
			sqls.put(sql11, args);
			
			// Placed before sql13 because its subquery needs the ibps_bpm_oper_notify rows that
			// sql13 deletes.
			String sql12 = StringUtil.build("DELETE from ibps_bpm_oper_notify_recer where NOTIFY_ID_ in (SELECT id_ from ibps_bpm_oper_notify where ",instSql,")");
			sqls.put(sql12, args);
			
			String sql13=StringUtil.build("DELETE from ibps_bpm_oper_notify where ",instSql);
			sqls.put(sql13, args);
		}
		
		String sql14=StringUtil.build("DELETE from ibps_bpm_inst_reminder_rec where ",instSql);
		sqls.put(sql14, args);
		
		String sql15=StringUtil.build("DELETE from ibps_bpm_inst_reminder where ",instSql);
		sqls.put(sql15, args);
		
		// These two tables refer to the instance through INST_ID_ instead of PROC_INST_ID_.
		String instSql2=StringUtil.build(" INST_ID_='",instId,"'");
		String sql16=StringUtil.build("DELETE from ibps_bpm_inst_add_node where ",instSql2);
		sqls.put(sql16, args);
		
		String sql17=StringUtil.build("DELETE from ibps_bpm_inst_setting where ",instSql2);
		sqls.put(sql17, args);
		
		return sqls;
	}
	
}
