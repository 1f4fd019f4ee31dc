/*
 * Keeps one copy per process instance of the definition XML and BPMN XML, together with the engine
 * deployment and definition ids. saveInstXml updates the instance's existing record or creates a
 * new one. deleteByInstId removes the engine's process definition, byte arrays and deployment rows
 * with direct SQL, then deletes the record itself. The class runs inside Spring transactions.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.mybatis.MybatisTemplateProvider;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDefXmlDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDefXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstDefXmlPo;
import com.lc.ibps.bpmn.repository.BpmInstDefXmlRepository;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * <pre> 
 * 描述：BpmInstDefXml 领域实体类
 * 表：BpmInstDefXml
 * </pre>
 */
@Service
@Transactional
public class BpmInstDefXml extends AbstractDomain<String, BpmInstDefXmlPo> {
	
	private static final long serialVersionUID = -5329456731932516152L;

	@Resource
	@Lazy
	private BpmInstDefXmlDao bpmInstDefXmlDao;

	@Resource
	@Lazy
	private BpmInstDefXmlQueryDao bpmInstDefXmlQueryDao;

	@Resource
	@Lazy
	private BpmInstDefXmlRepository bpmInstDefXmlRepository;
	
	@Resource
	@Lazy
	private MybatisTemplateProvider mybatisTemplateProvider;
	
	@Override
	protected void init() {
	}

	@Override
	public Class<BpmInstDefXmlPo> getPoClass() {
		return BpmInstDefXmlPo.class;
	}

	@Override
	protected IQueryDao<String, BpmInstDefXmlPo> getInternalQueryDao() {
		return bpmInstDefXmlQueryDao;
	}

	@Override
	protected IDao<String, BpmInstDefXmlPo> getInternalDao() {
		return bpmInstDefXmlDao;
	}

	@Override
	public String getInternalCacheName() {
		return "bpmInstDefXml";
	}
	
	/**
	 * 保存流程实例XML。
	 * 
	 * @param instId 流程实例ID。
	 * @param defXml 业务流程定义。
	 * @param bpmnXml 业务流程。
	 * @param deployId actDeployId。
	 * @param bpmnDefId actDefId。
	 * @param defId bpmDefId。
	 */
	public BpmInstDefXmlPo saveInstXml(String instId, String defXml, String bpmnXml, String deployId, String bpmnDefId, String defId) {
		// An existing record for the instance is updated in place. instId and defId are set only
		// when a record is created, so later calls cannot change them, while the other four fields
		// are overwritten every time.
		BpmInstDefXmlPo bpmInstDefXmlPo = bpmInstDefXmlRepository.getByInstId(instId);
		if(BeanUtils.isEmpty(bpmInstDefXmlPo)){
			bpmInstDefXmlPo = new BpmInstDefXmlPo();
			bpmInstDefXmlPo.setInstId(instId);
			bpmInstDefXmlPo.setDefId(defId);
		}
		bpmInstDefXmlPo.setBpmnDefId(bpmnDefId);
		bpmInstDefXmlPo.setDeployId(deployId);
		bpmInstDefXmlPo.setBpmnXml(bpmnXml);
		bpmInstDefXmlPo.setDefXml(defXml);
		save(bpmInstDefXmlPo);
		// The returned object is the one passed to save.
		return bpmInstDefXmlPo;
	}
	
	/**
	 * 根据实例ID删除act引擎的流程定义、部署及资源数据，并删除流程实例XML定义信息。
	 * 
	 * @param instId 流程实例ID。
	 */
	public void deleteByInstId(String instId) {
		BpmInstDefXmlPo po = bpmInstDefXmlRepository.getByInstId(instId);
		// The deployment id is used by two statements: one for the byte array rows and one for the
		// deployment row.
		String deployId = po.getDeployId();
		
		// 执行操作act相关的SQL。
		String sqlProcdef = StringUtil.build("DELETE from act_re_procdef where ID_='", po.getBpmnDefId(), "'");
		String sqlDeployment = StringUtil.build("DELETE from act_re_deployment where ID_='", deployId, "'");
		String sqlBytearray = StringUtil.build("DELETE from act_ge_bytearray where DEPLOYMENT_ID_='", deployId, "'");
		
		// A LinkedHashMap keeps insertion order, so the entries are listed as definition, then
		// byte arrays, then deployment. Each entry has a null parameter list.
		Map<String, List<Object[]>> sqls = new LinkedHashMap<String, List<Object[]>>();
		sqls.put(sqlProcdef, null);
		sqls.put(sqlBytearray, null);
		sqls.put(sqlDeployment, null);
		
		mybatisTemplateProvider.execute(sqls);
		
		// 删除流程实例XML定义信息
		delete(po.getId());
	}
}
