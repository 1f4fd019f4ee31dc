/*
 * Turns stored BPMN XML into parsed process-definition graphs and answers node queries over them.
 * getBpmProcDefineSync first tries a tenant-scoped key in the J2Cache region "ibps.bpm.def"; on a
 * miss it loads the definition row, parses its XML through BpmnXmlUtil and BpmProcDefineHandler,
 * and stores the result when caching is on. Instance-based lookups use a per-instance XML snapshot
 * when one exists, and otherwise fall back to the definition-id path. Node queries read either the
 * top-level node list or a depth-first flattening that includes embedded subprocesses, then filter
 * by NodeType. The check methods parse raw XML without touching the cache and throw BaseException
 * when gateway or call-activity rules are broken.
 */
package com.lc.ibps.bpmn.core.engine.def.reader;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.ITenantContext;
import com.lc.ibps.base.framework.utils.J2CacheUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.node.AutoTaskDefine;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.core.engine.def.handler.BpmProcDefineHandler;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.model.define.BpmProcDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstDefXmlPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstDefXmlRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBException;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.CacheObject;

import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;

/**
 * 默认流程定义读取器
 * 
 */
@Repository
public class DefaultBpmDefineReader implements IBpmDefineReader {

	private static final Logger logger = LoggerFactory.getLogger(DefaultBpmDefineReader.class);

	/**
	 * 流程定义key缓存
	 */
	private String cacheKey = "BpmProcDefine.%s";

	/**
	 * Filled on first use by getCache and reused after that.
	 */
	private CacheChannel cache;
	/**
	 * Fallback for the per-class switch read in isCacheOpenning; it is true when the property is
	 * absent.
	 */
	@Value("${cache.default.enabled:true}")
	private boolean cacheOpenningDefault;
	
	
	/**
	 * Fetches the channel from J2CacheUtil only while the field is still null.
	 */
	private CacheChannel getCache(){
		if(null==cache){
			cache = J2CacheUtil.getChannel();
		}
		return cache;
	}
	
	/**
	 * 当前对象缓存是否开启。
	 * 
	 * @return
	 */
	private boolean isCacheOpenning() {
		// 判断是否开启缓存。
		boolean isCacheOpenning = false;
		// Caching stays off unless J2Cache itself is active; only then is the class-specific
		// property consulted.
		if (J2CacheUtil.isCaching()) {
			// The key is cache.<runtime class name>.enabled, for example
			// cache.com.lc.ibps.bpmn.core.engine.def.reader.DefaultBpmDefineReader.enabled;
			// because getClass() is used, a subclass would read its own key.
			String propertyKey = StringUtil.build("cache", ".", this.getClass().getName(), ".enabled");
			// 缓存开关.
			isCacheOpenning = AppUtil.getProperty(propertyKey, Boolean.class, cacheOpenningDefault);
			if (logger.isDebugEnabled()) {
				logger.debug("<==Cache Object==> key {} is open {}.", propertyKey, isCacheOpenning);
			}
		}
		return isCacheOpenning;
	}
	

	/**
	 * Returns only the top-level nodes, without flattening embedded subprocesses; an unknown or
	 * deleted id yields an empty immutable list rather than null.
	 */
	@SuppressWarnings("unchecked")
	public List<IBpmNodeDefine> findNode(String procDefineId) {
		IBpmProcDefine bpmProcDefine = getBpmProcDefine(procDefineId);
		if (BeanUtils.isEmpty(bpmProcDefine)) {
			logger.warn("流程定义不存在或已被删除！{}", procDefineId);
			return Collections.emptyList();
		}

		return bpmProcDefine.getBpmNodeDefineList();
	}

	/**
	 * Keeps the nodes left after removing start, end, subprocess, call-activity and the three
	 * gateway types. The definition must exist, because the result of getBpmProcDefine is
	 * dereferenced without a check.
	 */
	public List<IBpmNodeDefine> findNodeWithoutSD(String procDefineId) {
		IBpmProcDefine bpmProcDefine = getBpmProcDefine(procDefineId);
		// A fresh list is needed because the iterator removes entries, and the definition object
		// may be the same one held in the cache.
		List<IBpmNodeDefine> rs = new ArrayList<IBpmNodeDefine>(bpmProcDefine.getBpmNodeDefineList());
		IBpmNodeDefine node = null;
		Iterator<IBpmNodeDefine> ite = rs.iterator();
		while (ite.hasNext()) {
			node = ite.next();
			if (node.getType().equals(NodeType.START) || node.getType().equals(NodeType.END) || node.getType().equals(NodeType.SUBPROCESS) || node.getType().equals(NodeType.CALLACTIVITY)
					|| node.getType().equals(NodeType.EXCLUSIVEGATEWAY) || node.getType().equals(NodeType.PARALLELGATEWAY)
					|| node.getType().equals(NodeType.INCLUSIVEGATEWAY)) {
				ite.remove();
			}
		}

		return rs;
	}

	/**
	 * Collects the non-gateway, non-automatic nodes that lie before nodeId by walking incoming
	 * flows backwards, then reverses them so nodes nearer the start come first. Example: start → A
	 * → gateway → C: from C the walk passes the gateway and adds A, then stops at start; for start
	 * → A → B → C it adds B, then A, and the reverse gives [A, B].
	 */
	public List<IBpmNodeDefine> findNodeNoStartEndBehand(String procDefineId, String nodeId) {
		List<IBpmNodeDefine> rs = new ArrayList<IBpmNodeDefine>();
		IBpmNodeDefine currNode = getNode(procDefineId, nodeId);
		getIncomingNode(rs, currNode, new HashSet<IBpmNodeDefine>());
		Collections.reverse(rs);
		return rs;
	}

	/**
	 * Depth-first backward walk. Gateways, subprocess and call-activity nodes, and script,
	 * service, receive or send tasks are passed through without being added; every other node type
	 * is added and the walk continues from it. Reaching a start or end node ends the scan of
	 * currNode's incoming list.
	 */
	private void getIncomingNode(List<IBpmNodeDefine> rs, IBpmNodeDefine currNode, Set<IBpmNodeDefine> walk) {
		List<IBpmNodeDefine> incomeNodeList = currNode.getIncomeNodeList();
		if (BeanUtils.isEmpty(incomeNodeList)) {
			return;
		}
		// the nodes on this walk: a backward flow to one of them is not followed again
		walk.add(currNode);
		for (IBpmNodeDefine node : incomeNodeList) {
			if (walk.contains(node)) {
				continue;
			}
			if (node.getType().equals(NodeType.START) || node.getType().equals(NodeType.END)) {
				// This is break, not continue, so incoming flows listed after a start or end node
				// are not visited for this currNode.
				break;
			} else if (node.getType().equals(NodeType.SUBPROCESS) || node.getType().equals(NodeType.CALLACTIVITY) || node.getType().equals(NodeType.EXCLUSIVEGATEWAY) || node.getType().equals(NodeType.PARALLELGATEWAY)
					|| node.getType().equals(NodeType.INCLUSIVEGATEWAY)) {
				getIncomingNode(rs, node, walk);
			} else {
				if (node.getType().equals(NodeType.SCRIPTTASK) || node.getType().equals(NodeType.SERVICETASK) || node.getType().equals(NodeType.RECEIVETASK) || node.getType().equals(NodeType.SENDTASK)) {
					getIncomingNode(rs, node, walk);
				} else {
					// Remove-then-add keeps each node in rs once; a node reached again through
					// another branch moves to the end of rs, so after the reverse it comes ahead
					// of the nodes collected before it.
					rs.remove(node);
					rs.add(node);
					getIncomingNode(rs, node, walk);
				}
			}
		}
		// Dropping currNode once its branches are done lets it be reached again along a different
		// path; only cycles on the current path are cut.
		walk.remove(currNode);
	}

	@SuppressWarnings("unchecked")
	public List<IBpmNodeDefine> findNodeByType(String procDefineId, NodeType nodeType) {
		IBpmProcDefine bpmProcDefine = getBpmProcDefine(procDefineId);
		List<IBpmNodeDefine> list = bpmProcDefine.getBpmNodeDefineList();
		List<IBpmNodeDefine> rtnList = new ArrayList<IBpmNodeDefine>();
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getType().equals(nodeType)) {
				rtnList.add(nodeDefine);
			}
		}
		return rtnList;
	}

	@Override
	public List<IBpmNodeDefine> findNodeWithSubProcess(String procDefineId) {
		List<IBpmNodeDefine> rtnList = new ArrayList<IBpmNodeDefine>();
		List<IBpmNodeDefine> bpmNodeDefines = findNode(procDefineId);
		getBpmNodeDefines(bpmNodeDefines, rtnList);
		return rtnList;
	}

	/**
	 * Appends in pre-order. Example: [start, S, end], where S holds [s1, s2], gives [start, S, s1,
	 * s2, end].
	 */
	private void getBpmNodeDefines(List<IBpmNodeDefine> bpmNodeDefines, List<IBpmNodeDefine> rtnList) {
		for (IBpmNodeDefine node : bpmNodeDefines) {
			rtnList.add(node);
			if (!NodeType.SUBPROCESS.equals(node.getType())) {
				continue;
			}

			SubProcNodeDefine subProcNodeDefine = (SubProcNodeDefine) node;
			IBpmProcDefine<? extends IBpmProcExtendDefine> bpmProcDefine = subProcNodeDefine.getBpmChildProcDefine();
			// A subprocess node with no parsed child definition is still listed but adds no
			// children.
			if (bpmProcDefine == null) {
				continue;
			}
			List<IBpmNodeDefine> subBpmNodeDefs = bpmProcDefine.getBpmNodeDefineList();
			getBpmNodeDefines(subBpmNodeDefs, rtnList);
		}
	}

	@Override
	public IBpmNodeDefine getNode(String procDefineId, String nodeId) {
		List<IBpmNodeDefine> list = findNode(procDefineId);
		List<SubProcNodeDefine> listSub = new ArrayList<SubProcNodeDefine>();
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getNodeId().equals(nodeId)) {
				return nodeDefine;
			} else if (nodeDefine instanceof SubProcNodeDefine) {
				listSub.add((SubProcNodeDefine) nodeDefine);
			}
		}
		if (listSub.size() > 0) {
			return findSubProcNodeDefineByNodeId(listSub, nodeId);
		}
		return null;
	}

	/**
	 * A per-instance XML snapshot stored for this BPMN id takes precedence and is resolved through
	 * its instance. Otherwise the BPMN id is mapped to a definition id, and a blank mapping yields
	 * null.
	 */
	public IBpmNodeDefine getNodeByBpmn(String bpmnDefineId, String nodeId) {
		BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
		BpmInstDefXmlRepository bpmInstDefXmlRepository = AppUtil.getBean(BpmInstDefXmlRepository.class);
		BpmInstDefXmlPo xmlPo = bpmInstDefXmlRepository.getByBpmnDefId(bpmnDefineId);
		if (BeanUtils.isNotEmpty(xmlPo)) {
			return getNodeByInstId(xmlPo.getInstId(), nodeId);
		}
		String procDefineId = bpmDefineRepository.getDefIdByBpmnDefId(bpmnDefineId);
		if (StringUtil.isBlank(procDefineId)) {
			return null;
		}
		return getNode(procDefineId, nodeId);
	}

	/**
	 * For each subprocess, its direct children are scanned first, then its nested subprocesses,
	 * before the next sibling subprocess is tried; the first match is returned, or null.
	 */
	private IBpmNodeDefine findSubProcNodeDefineByNodeId(List<SubProcNodeDefine> subList, String nodeId) {
		for (SubProcNodeDefine nodeDefine : subList) {
			List<IBpmNodeDefine> nodeList = nodeDefine.getBpmChildProcDefine().getBpmNodeDefineList();
			List<SubProcNodeDefine> nestSub = new ArrayList<SubProcNodeDefine>();
			for (IBpmNodeDefine tmpNodeDefine : nodeList) {
				if (tmpNodeDefine.getNodeId().equals(nodeId)) {
					return tmpNodeDefine;
				} else if (tmpNodeDefine instanceof SubProcNodeDefine) {
					nestSub.add((SubProcNodeDefine) tmpNodeDefine);
				}
			}
			if (nestSub.size() > 0) {
				// 未在嵌套子流程中找到时继续查找其余子流程
				IBpmNodeDefine found = findSubProcNodeDefineByNodeId(nestSub, nodeId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public IBpmProcDefine getBpmProcDefine(String procDefineId) {
		// Default entry point, which allows a cache read.
		return getBpmProcDefineSync(procDefineId, true);
	}
	
	/**
	 * With isCache false, only the cache read is skipped; the freshly parsed definition is still
	 * written to the cache when caching is on.
	 */
	public IBpmProcDefine getBpmProcDefine(String procDefineId, boolean isCache) {
		return getBpmProcDefineSync(procDefineId, isCache);
	}

	public IBpmProcDefine getBpmProcDefineByBpmn(String bpmnDefineId) {
		return getBpmProcDefineSyncByBpmn(bpmnDefineId, true);
	}
	
	public IBpmProcDefine getBpmProcDefineByBpmn(String bpmnDefineId, boolean isCache) {
		return getBpmProcDefineSyncByBpmn(bpmnDefineId, isCache);
	}

	/**
	 * 缓存Key
	 * 
	 * @param id
	 * @return
	 */
	private String cacheId(String id) {
		// Combines tenant and definition id, for example tenant t1 and id 100 give
		// t1.BpmProcDefine.100, so entries are kept apart per tenant.
		return StringUtil.build(getCurrentTenantId(), ".", String.format(cacheKey, id));
	}

	/**
	 * 获取当前租户ID
	 * 
	 * @return
	 */
	private String getCurrentTenantId() {
		ITenantContext tenantContext = AppUtil.getBean(ITenantContext.class);
		return tenantContext.getCurrentTenantId();
	}

	/**
	 * Maps the BPMN id to a definition id and returns null when the mapping is blank.
	 */
	private BpmProcDefine getBpmProcDefineSyncByBpmn(String bpmnDefineId, boolean isCache) {
		BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
		String procDefineId = bpmDefineRepository.getDefIdByBpmnDefId(bpmnDefineId);
		if (StringUtil.isBlank(procDefineId)) {
			return null;
		}
		return getBpmProcDefineSync(procDefineId, isCache);
	}

	/**
	 * On a cache hit the stored object is returned as is. On a miss the definition row is loaded,
	 * its BPMN XML parsed and the result cached, with parse failures wrapped in BaseException. A
	 * missing row returns null and caches nothing.
	 */
	private BpmProcDefine getBpmProcDefineSync(String procDefineId, boolean isCache) {

		BpmProcDefine bpmProcDefine = null;

		// This local shadows the format-string field and holds the full tenant-scoped key.
		String cacheKey = cacheId(procDefineId);
		// The exists check comes first, so get is only called for a key that is present; isCache
		// false forces a reparse.
		if (isCache && isCacheOpenning() && getCache().exists("ibps.bpm.def", cacheKey)) {
			CacheObject cacheObject = getCache().get("ibps.bpm.def", cacheKey,true);
			bpmProcDefine = (BpmProcDefine) cacheObject.getValue();
			return bpmProcDefine;
		}else{
		
		BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);

		BpmDefinePo bpmDefinePo = bpmDefineRepository.getByDefId(procDefineId,true);
		if (bpmDefinePo == null) {
			return bpmProcDefine;
		}
		String bpmnXml = bpmDefinePo.getBpmnXml();

		try {
			bpmProcDefine = getBpmProcDefineByBpmnXml(procDefineId, bpmnXml);
		} catch (Exception e) {
			throw new BaseException(e);
		}
		
		if (isCacheOpenning()) {
			getCache().set("ibps.bpm.def", cacheKey, bpmProcDefine);
		}
		}
		return bpmProcDefine;
	}
	
	
	
	/**
	 * Builds the graph from the XML stored for the instance rather than from the definition's
	 * current XML. Without an instId, or without a snapshot, it falls back to the definition-id
	 * path.
	 */
	private BpmProcDefine getBpmProcDefineSyncByInst(String procDefineId,String instId, boolean isCache) {

		
		BpmProcDefine bpmProcDefine = null;

		if(StringUtil.isBlank(instId)){
			return  getBpmProcDefineSync(procDefineId,isCache);
		}
		String bpmnXml = "";
		BpmInstDefXmlRepository bpmInstDefXmlRepository = AppUtil.getBean(BpmInstDefXmlRepository.class);

		BpmInstDefXmlPo xmlPo = bpmInstDefXmlRepository.getByInstId(instId);
		if(BeanUtils.isEmpty(xmlPo)){
			if(StringUtil.isBlank(procDefineId)){
				BpmInstRepository bpmInstRepository=AppUtil.getBean(BpmInstRepository.class);
				// When only the instance is known, the definition id is taken from the
				// running-instance record.
				procDefineId =bpmInstRepository.get(instId).getProcDefId();
			}
			return getBpmProcDefineSync(procDefineId,isCache);
		}
		// Snapshot graphs are keyed by instance id, apart from definition-id keys, for example
		// t1.BpmProcDefine.<instId>.
		String cacheKey = cacheId(xmlPo.getInstId());
		if (isCacheOpenning() && getCache().exists("ibps.bpm.def", cacheKey)) {
			CacheObject cacheObject = getCache().get("ibps.bpm.def", cacheKey,true);
			bpmProcDefine = (BpmProcDefine) cacheObject.getValue();
		}
		bpmnXml = xmlPo.getBpmnXml();
		try {
			// The parsed object takes the definition id recorded on the snapshot, not the
			// procDefineId argument.
			bpmProcDefine = getBpmProcDefineByBpmnXml(xmlPo.getDefId(), bpmnXml);
		} catch (Exception e) {
			throw new BaseException(e);
		}
		
		if (isCacheOpenning()) {
			getCache().set("ibps.bpm.def", cacheKey, bpmProcDefine);
		}
		return bpmProcDefine;
	}
	
	
	

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BpmProcDefine getBpmProcDefineByBpmnXml(String procDefineId, String bpmnXml) throws JAXBException, IOException {

		Definitions definition = BpmnXmlUtil.getDefinitionsByXml(bpmnXml);
		if (definition == null) {
			return null;
		}
		com.lc.ibps.bpmn.core.xml.element.Process process = BpmnXmlUtil.getProcess(definition);
		if (process == null) {
			return null;
		}

		BpmProcDefine bpmProcDefine = new BpmProcDefine();
		bpmProcDefine.setProcDefineId(procDefineId);
		bpmProcDefine.setProcDefineName(process.getName());

		bpmProcDefine.setProcDefineKey(process.getId());
		BpmProcDefineHandler.INSTANCE.handleBpmProcDefine(bpmProcDefine, definition, process);
		return bpmProcDefine;
	}

	/**
	 * 删除缓存中的流程定义对象。
	 * 
	 * @param procDefineId
	 */
	@Override
	public void cleanCache(String procDefineId) {
		// Evicts under the same tenant-scoped key that reads use; entries keyed by instance id are
		// not touched here.
		if (isCacheOpenning()) {
			getCache().evict("ibps.bpm.def", cacheId(procDefineId));
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public IBpmNodeDefine getStartEvent(String procDefineId) {
		// First top-level START node, or null if there is none.
		IBpmProcDefine bpmProcDefine = getBpmProcDefine(procDefineId);
		List<IBpmNodeDefine> list = bpmProcDefine.getBpmNodeDefineList();
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getType().equals(NodeType.START)) {
				return nodeDefine;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<IBpmNodeDefine> findEndEventWithSubProcess(String procDefineId) {
		List<IBpmNodeDefine> nodeList = new ArrayList<IBpmNodeDefine>();
		List<IBpmNodeDefine> list = findNodeWithSubProcess(procDefineId);
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getType().equals(NodeType.END)) {
				nodeList.add(nodeDefine);
			}
		}
		return nodeList;
	}

	@SuppressWarnings("unchecked")
	public List<IBpmNodeDefine> findAutomaticNode(String procDefineId) {
		List<IBpmNodeDefine> nodeList = new ArrayList<IBpmNodeDefine>();
		List<IBpmNodeDefine> list = findNodeWithSubProcess(procDefineId);
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getType().equals(NodeType.EXCLUSIVEGATEWAY) || nodeDefine.getType().equals(NodeType.PARALLELGATEWAY) || nodeDefine.getType().equals(NodeType.INCLUSIVEGATEWAY)
					|| BeanUtils.isInherit(nodeDefine.getClass(), AutoTaskDefine.class) || nodeDefine.getType().equals(NodeType.END) || nodeDefine.getType().equals(NodeType.START)) {
				nodeList.add(nodeDefine);
			}
		}
		return nodeList;
	}

	/**
	 * Same filter as findAutomaticNode, plus subprocess nodes and the sub-start, sub-end and
	 * sub-multi-start gateway types.
	 */
	public List<IBpmNodeDefine> findAutomaticNodeSubProcess(String procDefineId) {
		List<IBpmNodeDefine> nodeList = new ArrayList<IBpmNodeDefine>();
		List<IBpmNodeDefine> list = findNodeWithSubProcess(procDefineId);
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getType().equals(NodeType.EXCLUSIVEGATEWAY) || nodeDefine.getType().equals(NodeType.PARALLELGATEWAY) || nodeDefine.getType().equals(NodeType.INCLUSIVEGATEWAY)
					|| BeanUtils.isInherit(nodeDefine.getClass(), AutoTaskDefine.class) || nodeDefine.getType().equals(NodeType.END) || nodeDefine.getType().equals(NodeType.START)
					|| nodeDefine.getType().equals(NodeType.SUBSTARTGATEWAY) || nodeDefine.getType().equals(NodeType.SUBPROCESS) 
					|| nodeDefine.getType().equals(NodeType.SUBENDGATEWAY) || nodeDefine.getType().equals(NodeType.SUBMULTISTARTGATEWAY)
					) {
				nodeList.add(nodeDefine);
			}
		}
		return nodeList;
	}
	@Override
	public List<IBpmNodeDefine> findAutomaticNodeWithSubProcessByInstId(String procDefineId,String instId) {
		if(StringUtil.isBlank(instId)){
			return findAutomaticNodeSubProcess(procDefineId);
		}
		List<IBpmNodeDefine> nodeList = new ArrayList<IBpmNodeDefine>();
		BpmProcDefine bpmProcDefine =getBpmProcDefineSyncByInst(procDefineId,instId,true);
		if (BeanUtils.isEmpty(bpmProcDefine)) {
			return Collections.emptyList();
		}
		List<IBpmNodeDefine> nodeDefines= bpmProcDefine.getBpmNodeDefineList();
		if (BeanUtils.isNotEmpty(nodeDefines)) {
			for (IBpmNodeDefine define : nodeDefines) {
				if (define.getType().equals(NodeType.EXCLUSIVEGATEWAY) || define.getType().equals(NodeType.PARALLELGATEWAY) || define.getType().equals(NodeType.INCLUSIVEGATEWAY)
						|| BeanUtils.isInherit(define.getClass(), AutoTaskDefine.class) || define.getType().equals(NodeType.END) || define.getType().equals(NodeType.START)
						|| define.getType().equals(NodeType.SUBSTARTGATEWAY) || define.getType().equals(NodeType.SUBPROCESS) 
						|| define.getType().equals(NodeType.SUBENDGATEWAY) || define.getType().equals(NodeType.SUBMULTISTARTGATEWAY)
						) {
					nodeList.add(define);
				}
			}
		}
		return nodeList;
	}
	
	
	

	@SuppressWarnings("unchecked")
	public List<IBpmNodeDefine> findEndEvent(String procDefineId) {
		List<IBpmNodeDefine> nodeList = new ArrayList<IBpmNodeDefine>();
		IBpmProcDefine bpmProcDefine = getBpmProcDefine(procDefineId);
		List<IBpmNodeDefine> list = bpmProcDefine.getBpmNodeDefineList();
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getType().equals(NodeType.END)) {
				nodeList.add(nodeDefine);
			}
		}
		return nodeList;
	}

	@SuppressWarnings("unchecked")
	public List<IBpmNodeDefine> findStartNode(String procDefineId) {
		IBpmNodeDefine nodeDefine = getStartEvent(procDefineId);
		return nodeDefine.getOutgoingNodeList();
	}

	/**
	 * True only when nodeId is one flow away from the start event.
	 */
	public boolean isStartNode(String procDefineId, String nodeId) {
		List<IBpmNodeDefine> nodes = findStartNode(procDefineId);
		for (IBpmNodeDefine node : nodes) {
			if (node.getNodeId().equals(nodeId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * nodeId must resolve, either at top level or nested, because the found node is dereferenced.
	 */
	public boolean validNodeType(String procDefineId, String nodeId, NodeType nodeType) {
		IBpmNodeDefine nodeDefine = getNode(procDefineId, nodeId);
		return nodeDefine.getType().equals(nodeType);
	}

	/**
	 * Examines only top-level nodes, so a call activity inside an embedded subprocess is not
	 * counted.
	 */
	public boolean isContainCallActivity(String procDefineId) {
		IBpmProcDefine bpmProcDefine = getBpmProcDefine(procDefineId);
		List<IBpmNodeDefine> list = bpmProcDefine.getBpmNodeDefineList();
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getType().equals(NodeType.CALLACTIVITY)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Exactly one inclusive gateway, in either the list for false or the list for true, means its
	 * counterpart is missing. Counts of 0 or 2 pass. XML that cannot be parsed, or has no process,
	 * is not checked.
	 */
	public void checkInclusiveGateway(String xml) {
		BpmProcDefine bpmProcDefine = parseBpmProcDefine(xml);
		if (bpmProcDefine == null) {
			return;
		}
		List<IBpmNodeDefine> inclusiveGatewaysWithoutSubproccess = bpmProcDefine.getInclusiveGateways(false);
		if (inclusiveGatewaysWithoutSubproccess.size() == 1) {
			// 缺少对应的主、副包容
			throw new BaseException(StateEnum.ERROR_BPMN_BRANCH_SYNCHRONIZATION_GATEWAY_MISSING_MAIN_DOUBLE.getCode(), StateEnum.ERROR_BPMN_BRANCH_SYNCHRONIZATION_GATEWAY_MISSING_MAIN_DOUBLE.getText());
		}

		List<IBpmNodeDefine> inclusiveGatewaysWithSubproccess = bpmProcDefine.getInclusiveGateways(true);
		if (inclusiveGatewaysWithSubproccess.size() == 1) {
			// 缺少对应的主、副包容（不可跨越子流程）
			throw new BaseException(StateEnum.ERROR_BPMN_BRANCH_SYNCHRONIZATION_GATEWAY_MISSING_INLINE_SUBPROCESS_DOUBLE.getCode(), StateEnum.ERROR_BPMN_BRANCH_SYNCHRONIZATION_GATEWAY_MISSING_INLINE_SUBPROCESS_DOUBLE.getText());
		}
	}

	/**
	 * Applies the same pairing rule to both gateway lists the definition reports, false first,
	 * then true.
	 */
	public void checkParallelGateway(String xml) {
		BpmProcDefine bpmProcDefine = parseBpmProcDefine(xml);
		if (bpmProcDefine == null) {
			return;
		}
		List<IBpmNodeDefine> parallelGatewaysWithoutSubproccess = bpmProcDefine.getParallelGateways(false);
		checkParallelGateway(parallelGatewaysWithoutSubproccess);
		List<IBpmNodeDefine> parallelGatewaysWithSubproccess = bpmProcDefine.getParallelGateways(true);
		checkParallelGateway(parallelGatewaysWithSubproccess);
	}

	/**
	 * A single gateway fails at once. Otherwise gateways without local properties are counted: if
	 * none has any, the check is skipped; if some do, at least one fork and one join are required.
	 * Examples: [fork, join, none] passes, [fork, fork] fails, and an empty list is skipped
	 * because 0 equals its size.
	 */
	private void checkParallelGateway(List<IBpmNodeDefine> parallelGateways) {
		if (parallelGateways.size() == 1) {
			// 缺少对应的主、副同步
			throw new BaseException(StateEnum.ERROR_BPMN_SYNC_GATEWAY_MISSING_MAIN_DOUBLE.getCode(), StateEnum.ERROR_BPMN_SYNC_GATEWAY_MISSING_MAIN_DOUBLE.getText());
		}
		boolean hasFork = false;
		boolean hasJoin = false;
		int nullCount = 0;
		for (IBpmNodeDefine nodeDefine : parallelGateways) {
			NodeAttributes nodeAttributes = nodeDefine.getLocalProperties();
			if (BeanUtils.isEmpty(nodeAttributes)) {
				nullCount++;
			} else if ("fork".equals(nodeAttributes.getGatewayType())) {
				hasFork = true;
			} else if ("join".equals(nodeAttributes.getGatewayType())) {
				hasJoin = true;
			}
		}

		// 说明是以前的版本，直接跳过检测
		if (nullCount == parallelGateways.size()) {
			return;
		}

		if (!hasFork || !hasJoin) {
			// 缺少对应的主、副同步
			throw new BaseException(StateEnum.ERROR_BPMN_SYNC_GATEWAY_MISSING_MAIN_DOUBLE.getCode(), StateEnum.ERROR_BPMN_SYNC_GATEWAY_MISSING_MAIN_DOUBLE.getText());
		}
	}

	/**
	 * Gathers the ids of every call activity with a blank flow key into one comma-separated string
	 * and reports them together; ids A and B give "A,B".
	 */
	public void checkCallActivity(String xml) throws DocumentException {
		BpmProcDefine bpmProcDefine = parseBpmProcDefine(xml);
		if (bpmProcDefine == null) {
			return;
		}

		List<IBpmNodeDefine> callActivitysWithoutSubproccess = bpmProcDefine.getCallActivitys(false);
		StringBuilder builder = new StringBuilder();
		for (IBpmNodeDefine callActivity : callActivitysWithoutSubproccess) {
			if (StringUtil.isBlank(((CallActivityNodeDefine) callActivity).getFlowKey())) {
				builder.append(callActivity.getNodeId()).append(",");
			}
		}

		if (builder.length() > 0) {
			// Drops the trailing comma added after the last id.
			builder.setLength(builder.length() - 1);
			// 【{0}】外部子流程未设置流程Key
			throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_SUB_PROCESS_ID.getCode(), String.format(StateEnum.ERROR_BPMN_DEFINITION_SUB_PROCESS_ID.getText(), builder.toString()), builder.toString());
		}
	}

	/**
	 * Rejects a definition when any call activity sits inside an embedded subprocess.
	 */
	public void checkSubProcess(String xml) throws DocumentException {
		BpmProcDefine bpmProcDefine = parseBpmProcDefine(xml);
		if (bpmProcDefine == null) {
			return;
		}

		List<IBpmNodeDefine> callActivitysInSubProccess = bpmProcDefine.getCallActivitysInSubProccess();
		if (BeanUtils.isNotEmpty(callActivitysInSubProccess)) {
			// 内部子流程中包含外部子流程
			throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_SUB_PROCESS_EXTERNAL_IN_INTERNAL.getCode(), StateEnum.ERROR_BPMN_DEFINITION_SUB_PROCESS_EXTERNAL_IN_INTERNAL.getText());
		}
	}

	@SuppressWarnings("rawtypes")
	private BpmProcDefine parseBpmProcDefine(String xml) {
		BpmProcDefine bpmProcDefine = null;
		try {
			bpmProcDefine = getBpmProcDefineByBpmnXml(null, xml);
		} catch (JAXBException e) {
			logger.error(e.getMessage(), e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		return bpmProcDefine;
	}

	/**
	 * 获取所有流程主节点
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<IBpmNodeDefine> findMainNode(String procDefineId, Boolean ignoreSub) {
		IBpmProcDefine def = this.getBpmProcDefine(procDefineId);
		List<IBpmNodeDefine> list = new ArrayList<IBpmNodeDefine>();
		List<IBpmNodeDefine> nodes = def.getBpmNodeDefineList();
		for (IBpmNodeDefine node : nodes) {
			if (ignoreSub) {
				if (NodeType.CALLACTIVITY.equals(node.getType()) || NodeType.SUBPROCESS.equals(node.getType())) {
					continue;
				}
			}
			list.add(node);
		}
		return list;
	}
	
	
	/**
	 * 获取所有流程主节点
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<IBpmNodeDefine> findMainNodeByInstId(String instId, Boolean ignoreSub) {
		// Passes a null definition id, so the graph comes from the instance snapshot or, failing
		// that, from the instance's definition id.
		IBpmProcDefine def = this.getBpmProcDefine(null,instId);
		List<IBpmNodeDefine> list = new ArrayList<IBpmNodeDefine>();
		List<IBpmNodeDefine> nodes = def.getBpmNodeDefineList();
		for (IBpmNodeDefine node : nodes) {
			if (ignoreSub) {
				if (NodeType.CALLACTIVITY.equals(node.getType()) || NodeType.SUBPROCESS.equals(node.getType())) {
					continue;
				}
			}
			list.add(node);
		}
		return list;
	}

	/**
	 * 获取子流程定义中全部节点
	 */
	@SuppressWarnings("rawtypes")
	public List<IBpmNodeDefine> findSubProcessNode(String procDefineId, String nodeId) {
		IBpmProcDefine def = this.getBpmProcDefine(procDefineId);
		List<IBpmNodeDefine> subList = def.getBpmNodeDefineList();
		for (IBpmNodeDefine nodeDefine : subList) {
			if (nodeDefine instanceof SubProcNodeDefine && nodeDefine.getNodeId().equals(nodeId)) {
				List nodeList = ((SubProcNodeDefine) nodeDefine).getBpmChildProcDefine().getBpmNodeDefineList();
				return nodeList;
			}
		}
		return Collections.EMPTY_LIST;
	}

	
	
	@SuppressWarnings("rawtypes")
	@Override
	public List<IBpmNodeDefine> findSubProcessNodeByInstId(String instId, String nodeId) {
		IBpmProcDefine def = this.getBpmProcDefine(null,instId);
		List<IBpmNodeDefine> subList = def.getBpmNodeDefineList();
		for (IBpmNodeDefine nodeDefine : subList) {
			if (nodeDefine instanceof SubProcNodeDefine) {
				if(nodeDefine.getNodeId().equals(nodeId)){
					List nodeList = ((SubProcNodeDefine) nodeDefine).getBpmChildProcDefine().getBpmNodeDefineList();
					return nodeList;
				}else{
					List nodeList = ((SubProcNodeDefine) nodeDefine).getBpmChildProcDefine().getBpmNodeDefineList();
					for(IBpmNodeDefine iBpmNodeDefine:(List<IBpmNodeDefine>)nodeList){
						if(iBpmNodeDefine.getNodeId().equals(nodeId)){
							return nodeList;
						}
					}
				}
				
			}
		}
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * 获取子流程定义中向外指向节点
	 */
	@SuppressWarnings("unchecked")
	public List<IBpmNodeDefine> findSubProcessStartNode(String procDefineId, String nodeId) {
		List<IBpmNodeDefine> nodes = findSubProcessNode(procDefineId, nodeId);
		for (IBpmNodeDefine nodeDefine : nodes) {
			if (nodeDefine.getType().equals(NodeType.START)) {
				return nodeDefine.getOutgoingNodeList();
			}

		}
		return null;
	}

	/**
	 * 获取子流程指向到父流程的节点
	 */
	@Override
	public IBpmNodeDefine getSubProcessEndNode(String procDefineId, String nodeId) {
		List<IBpmNodeDefine> nodes = findSubProcessNode(procDefineId, nodeId);
		for (IBpmNodeDefine nodeDefine : nodes) {
			if (nodeDefine.getType().equals(NodeType.END)) {
				return nodeDefine;
			}
		}
		return null;
	}

	// 获取流程中所有网关节点
	@SuppressWarnings("unchecked")
	public List<IBpmNodeDefine> findGateWayNode(String procDefineId) {
		List<IBpmNodeDefine> nodeList = new ArrayList<IBpmNodeDefine>();
		List<IBpmNodeDefine> list = findNodeWithSubProcess(procDefineId);
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getType().equals(NodeType.EXCLUSIVEGATEWAY) || nodeDefine.getType().equals(NodeType.PARALLELGATEWAY) || nodeDefine.getType().equals(NodeType.INCLUSIVEGATEWAY)) {
				nodeList.add(nodeDefine);
			}
		}

		return nodeList;
	}
	
	@Override
	public IBpmNodeDefine getNodeByInstId(String instId, String nodeId) {
		BpmInstRepository bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
		BpmInstPo instPo = bpmInstRepository.get(instId);
		String defId=null;
		if(BeanUtils.isNotEmpty(instPo)){
			defId=instPo.getProcDefId();
		}else{
			BpmInstHisRepository bpmInstHisRepository = AppUtil.getBean(BpmInstHisRepository.class);
			defId=bpmInstHisRepository.get(instId).getProcDefId();
		}
		BpmProcDefine bpmProcDefine = getBpmProcDefineSyncByInst(defId, instId, true);
		@SuppressWarnings("unchecked")
		List<IBpmNodeDefine> list = bpmProcDefine.getBpmNodeDefineList();
		List<SubProcNodeDefine> listSub = new ArrayList<SubProcNodeDefine>();
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getNodeId().equals(nodeId)) {
				return nodeDefine;
			} else if (nodeDefine instanceof SubProcNodeDefine) {
				listSub.add((SubProcNodeDefine) nodeDefine);
			}
		}
		if (listSub.size() > 0) {
			return findSubProcNodeDefineByNodeId(listSub, nodeId);
		}
		return null;
	}
	
	@Override
	public IBpmProcDefine getBpmProcDefine(String procDefineId, String instId) {
		return getBpmProcDefineSyncByInst(procDefineId, instId, true);
	}
}
