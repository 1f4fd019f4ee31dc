/*
 * Fills a BpmProcDefine from a parsed BPMN process in two steps: first the extended definition,
 * then the nodes. handleNodes turns every non-flow element into a typed node and only then links
 * the collected sequence flows, so a flow may refer to a node declared after it. Each embedded
 * sub-process recurses with a child definition that shares the parent's extended definition. The
 * single enum constant keeps no fields, so calls share no state.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.DecideType;
import com.lc.ibps.bpmn.api.constant.FollowMode;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.constant.VoteType;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.node.AutoTaskDefine;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ScriptNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.Process;
import com.lc.ibps.bpmn.core.xml.element.SequenceFlow;
import com.lc.ibps.bpmn.core.xml.element.SubProcess;
import com.lc.ibps.bpmn.model.define.BpmProcDefine;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.model.define.BpmVariableDefine;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;
import com.lc.ibps.bpmn.utils.PluginContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

import org.w3c.dom.Element;

/**
 * Builds a BpmProcDefine from the parsed BPMN: one node define per flow element (typed by its
 * element name; a user task with multi-instance loop characteristics is a sign task), linked
 * through the sequence flows, with each node's extension elements, a child definition per
 * embedded sub-process, and the extended definition from the process's own extension elements.
 * <p>Extension elements besides those PluginContextUtil reads (all optional, prefix bpm:):
 * process: &lt;boDefine key= version= saveType=/&gt;, &lt;vars&gt;&lt;var key= name= dataType= defaultVal=/&gt;&lt;/vars&gt;;
 * node: &lt;vars&gt;; user and sign task: &lt;jumpRules&gt;&lt;jumpRule name= targetNode=&gt;condition&lt;/jumpRule&gt;&lt;/jumpRules&gt;;
 * sign task: &lt;signRule decideType= voteType= followMode= voteAmount=/&gt;,
 * &lt;privileges&gt;&lt;privilege mode=&gt;&lt;userRule .../&gt;&lt;/privilege&gt;&lt;/privileges&gt;.
 */
public enum BpmProcDefineHandler {
	INSTANCE;

	/**
	 * Expects definitions to be already parsed and process to be one of its processes.
	 */
	public void handleBpmProcDefine(BpmProcDefine bpmProcDefine, Definitions definitions, Process process) {
		// Attached before the nodes are read, because handleNodeExtension reaches it through
		// bpmProcDefine.getBpmProcExtendDefine() to store node variables.
		BpmProcExtendDefine extendDefine = new BpmProcExtendDefine(definitions);
		bpmProcDefine.setBpmProcExtendDefine(extendDefine);
		handleExtendDefine(extendDefine, process);
		// Top-level nodes have no parent node, hence null.
		handleNodes(bpmProcDefine, process, null);
	}

	private void handleExtendDefine(BpmProcExtendDefine extendDefine, Process process) {
		// The process carries the node sections (plugins, form, attributes): read them through a
		// stand-in node of a type without form initialisation.
		BaseNodeDefine processNode = new BaseNodeDefine();
		processNode.setType(NodeType.END);
		PluginContextUtil.handleBaseNode(processNode, process);
		extendDefine.setBpmPluginContextList(processNode.getBpmPluginContextList());
		// The cast expects the process form to implement IExtForm. A null form is passed on as
		// null.
		extendDefine.setGlobalForm((IExtForm) processNode.getForm());
		BpmDefineAttributes attributes = new BpmDefineAttributes();
		// Only the prev and post handlers are taken from the node attributes. Without attributes,
		// both stay unset in a fresh BpmDefineAttributes.
		NodeAttributes nodeAttributes = processNode.getLocalProperties();
		if (nodeAttributes != null) {
			attributes.setPrevHandler(nodeAttributes.getPrevHandler());
			attributes.setPostHandler(nodeAttributes.getPostHandler());
		}
		extendDefine.setExtendProperties(attributes);
		// Optional: without a boDefine element, the extended definition gets no boDefine.
		Element bo = BpmnXmlUtil.getExtElement(process, "boDefine");
		if (bo != null) {
			ProcBoDefine boDefine = new ProcBoDefine();
			boDefine.setKey(bo.getAttribute("key"));
			String version = bo.getAttribute("version");
			// A blank version means 0; otherwise the value is trimmed and parsed, so " 3 " gives 3
			// and a non-numeric value throws NumberFormatException.
			boDefine.setVersion(StringUtil.isBlank(version) ? 0 : Integer.parseInt(version.trim()));
			boDefine.setSaveType(bo.getAttribute("saveType"));
			extendDefine.setBoDefine(boDefine);
		}
		// Process-level variables carry a null node id.
		extendDefine.setVarList(getVars(process, null));
		// Starts empty and is filled by handleNodeExtension; it must exist before handleNodes
		// runs.
		extendDefine.setNodeVariableMap(new HashMap<>());
	}

	/**
	 * Builds and links the nodes of one container, which is the process or a sub-process.
	 * parentNode is the enclosing sub-process node, or null at the top level.
	 */
	private void handleNodes(BpmProcDefine bpmProcDefine, SubProcess container, BaseNodeDefine parentNode) {
		// The LinkedHashMap keeps document order for the final node list and lets flows look nodes
		// up by id. A duplicate id keeps the first position but holds the later node.
		Map<String, BaseNodeDefine> nodes = new LinkedHashMap<>();
		List<SequenceFlow> flows = new ArrayList<>();
		for (JAXBElement<? extends FlowElement> element : container.getFlowElement()) {
			FlowElement flowElement = element.getValue();
			if (flowElement instanceof SequenceFlow) {
				flows.add((SequenceFlow) flowElement);
				continue;
			}
			// The JAXBElement's local name, such as "userTask", decides the node class, since the
			// FlowElement value does not record its kind.
			BaseNodeDefine node = createNode(element.getName().getLocalPart(), flowElement);
			// Element kinds without a case are skipped. Flows touching them are later dropped
			// because the id lookup fails.
			if (node == null) {
				continue;
			}
			node.setNodeId(flowElement.getId());
			node.setName(flowElement.getName());
			node.setBpmProcDefine(bpmProcDefine);
			node.setParentBpmNodeDefine(parentNode);
			// Shared node sections are read through PluginContextUtil first, then this class's own
			// extension elements.
			PluginContextUtil.handleBaseNode(node, flowElement);
			PluginContextUtil.handleSubForm(node, flowElement);
			handleNodeExtension(bpmProcDefine, node, flowElement);
			// The child definition uses the sub-process's id as both id and key. It shares the
			// parent's extended definition, so variables of nested nodes land in the same node
			// variable map.
			if (node instanceof SubProcNodeDefine) {
				BpmProcDefine child = new BpmProcDefine();
				child.setProcDefineId(node.getNodeId());
				child.setProcDefineKey(node.getNodeId());
				child.setProcDefineName(node.getName());
				child.setParentBpmProcDefine(bpmProcDefine);
				child.setBpmProcExtendDefine(bpmProcDefine.getBpmProcExtendDefine());
				// Nested nodes go into the child's node list, not this one, with this sub-process
				// node as their parent.
				handleNodes(child, (SubProcess) flowElement, node);
				((SubProcNodeDefine) node).setBpmChildProcDefine(child);
			}
			nodes.put(node.getNodeId(), node);
		}
		// Runs only after every node of this container exists, so the order of flows relative to
		// nodes does not matter.
		for (SequenceFlow flow : flows) {
			BaseNodeDefine source = nodes.get(flow.getSourceRef());
			BaseNodeDefine target = nodes.get(flow.getTargetRef());
			// A flow with an end outside this container, or at a skipped element, is ignored
			// without error.
			if (source == null || target == null) {
				continue;
			}
			// Links both ways: the target joins the source's outgoing list and the source joins
			// the target's incoming list.
			source.getOutgoingNodeList().add(target);
			target.getIncomeNodeList().add(source);
			if (StringUtil.isNotBlank(flow.getConditionExpression())) {
				// Stored under the target's id and trimmed; for example, a flow gw1→t2 with
				// condition " a > 1 " stores t2 → "a > 1" on gw1.
				source.getConditionMap().put(target.getNodeId(), flow.getConditionExpression().trim());
			}
			if (StringUtil.isNotBlank(flow.getName())) {
				// The flow name serves as the branch's display label and is kept untrimmed.
				source.getConditionDisplayMap().put(target.getNodeId(), flow.getName());
			}
		}
		// Appends, so nodes are added to whatever the list already holds.
		bpmProcDefine.getBpmNodeDefineList().addAll(nodes.values());
	}

	/**
	 * Returns an unlinked node carrying only its type and kind-specific values, or null for an
	 * unhandled element name.
	 */
	private BaseNodeDefine createNode(String elementName, FlowElement flowElement) {
		// Null when the element has no multi-instance loop. It is read once for both userTask and
		// callActivity.
		Element loop = (Element) flowElement.getMultiInstanceLoopCharacteristics();
		switch (elementName) {
		case "startEvent":
			return typed(new BaseNodeDefine(), NodeType.START);
		case "endEvent":
			return typed(new BaseNodeDefine(), NodeType.END);
		case "userTask":
			// Any loop element, sequential or parallel, makes a user task a sign task.
			return loop == null ? typed(new UserTaskNodeDefine(), NodeType.USERTASK) : typed(new SignNodeDefine(), NodeType.SIGNTASK);
		case "exclusiveGateway":
			return typed(new BaseNodeDefine(), NodeType.EXCLUSIVEGATEWAY);
		case "parallelGateway":
			return typed(new BaseNodeDefine(), NodeType.PARALLELGATEWAY);
		case "inclusiveGateway":
			return typed(new BaseNodeDefine(), NodeType.INCLUSIVEGATEWAY);
		// The three automatic kinds all use AutoTaskDefine and differ only in type.
		case "serviceTask":
			return typed(new AutoTaskDefine(), NodeType.SERVICETASK);
		case "receiveTask":
			return typed(new AutoTaskDefine(), NodeType.RECEIVETASK);
		case "sendTask":
			return typed(new AutoTaskDefine(), NodeType.SENDTASK);
		case "scriptTask":
			ScriptNodeDefine script = new ScriptNodeDefine();
			script.setScript(flowElement.getScript());
			return typed(script, NodeType.SCRIPTTASK);
		case "subProcess":
			return typed(new SubProcNodeDefine(), NodeType.SUBPROCESS);
		case "callActivity":
			CallActivityNodeDefine callActivity = new CallActivityNodeDefine();
			callActivity.setFlowKey(flowElement.getCalledElement());
			callActivity.setSupportMuliInstance(loop != null);
			// getAttribute returns "" when the attribute is absent, so a missing isSequential or
			// the value "True" both give parallel; only the exact "true" gives sequential.
			callActivity.setParallel(loop != null && !"true".equals(loop.getAttribute("isSequential")));
			return typed(callActivity, NodeType.CALLACTIVITY);
		default:
			// handleNodes skips the null.
			return null;
		}
	}

	/**
	 * Sets the type and returns the same node, so each switch case stays one expression.
	 */
	private static BaseNodeDefine typed(BaseNodeDefine node, NodeType type) {
		node.setType(type);
		return node;
	}

	/**
	 * Reads this class's own extension elements: variables for every node kind, jump rules for
	 * UserTaskNodeDefine instances, and sign rule and privileges for sign tasks.
	 */
	private void handleNodeExtension(BpmProcDefine bpmProcDefine, BaseNodeDefine node, FlowElement flowElement) {
		List<IBpmVariableDefine> vars = getVars(flowElement, node.getNodeId());
		// Empty lists are not stored, so the map has keys only for nodes that declare variables.
		if (!vars.isEmpty()) {
			bpmProcDefine.getBpmProcExtendDefine().getNodeVariableMap().put(node.getNodeId(), vars);
		}
		Element jumpRules = BpmnXmlUtil.getExtElement(flowElement, "jumpRules");
		// A jumpRules element on any other node kind is ignored.
		if (jumpRules != null && node instanceof UserTaskNodeDefine) {
			List<DefaultJumpRule> rules = new ArrayList<>();
			for (Element rule : BpmnXmlUtil.getChildElements(jumpRules, "jumpRule")) {
				// Passes name, target node id and trimmed condition text; missing attributes come
				// through as empty strings.
				rules.add(new DefaultJumpRule(rule.getAttribute("name"), rule.getAttribute("targetNode"), rule.getTextContent().trim()));
			}
			((UserTaskNodeDefine) node).setJumpRuleList(rules);
		}
		// Everything below applies to sign tasks only.
		if (!(node instanceof SignNodeDefine)) {
			return;
		}
		SignNodeDefine signNode = (SignNodeDefine) node;
		Element signRuleElement = BpmnXmlUtil.getExtElement(flowElement, "signRule");
		if (signRuleElement != null) {
			SignRule signRule = new SignRule();
			// Each fromKey result is applied only when non-null, so a null result leaves the
			// SignRule default in place.
			DecideType decideType = DecideType.fromKey(signRuleElement.getAttribute("decideType"));
			VoteType voteType = VoteType.fromKey(signRuleElement.getAttribute("voteType"));
			FollowMode followMode = FollowMode.fromKey(signRuleElement.getAttribute("followMode"));
			String voteAmount = signRuleElement.getAttribute("voteAmount");
			if (decideType != null) {
				signRule.setDecideType(decideType);
			}
			if (voteType != null) {
				signRule.setVoteType(voteType);
			}
			if (followMode != null) {
				signRule.setFollowMode(followMode);
			}
			if (StringUtil.isNotBlank(voteAmount)) {
				// Trimmed and then parsed, so " 2 " gives 2 and a non-numeric value throws
				// NumberFormatException.
				signRule.setVoteAmount(Integer.valueOf(voteAmount.trim()));
			}
			// Set even when every attribute was blank, which gives a rule made only of defaults.
			signNode.setSignRule(signRule);
		}
		Element privileges = BpmnXmlUtil.getExtElement(flowElement, "privileges");
		if (privileges != null) {
			List<PrivilegeItem> items = new ArrayList<>();
			for (Element privilege : BpmnXmlUtil.getChildElements(privileges, "privilege")) {
				PrivilegeItem item = new PrivilegeItem();
				// Compares every mode's key with the mode attribute. When nothing matches, the
				// item's mode stays unset.
				for (PrivilegeMode mode : PrivilegeMode.values()) {
					if (mode.getKey().equals(privilege.getAttribute("mode"))) {
						item.setPrivilegeMode(mode);
					}
				}
				List<UserAssignRule> rules = new ArrayList<>();
				for (Element rule : BpmnXmlUtil.getChildElements(privilege, "userRule")) {
					// Each userRule element is turned into a rule by
					// UserAssignPluginContext.parseRule.
					rules.add(UserAssignPluginContext.parseRule(rule));
				}
				item.setUserRuleList(rules);
				items.add(item);
			}
			// An empty privileges element gives an empty list rather than no list.
			signNode.setPrivilegeList(items);
		}
	}

	/**
	 * Reads the var children of a vars extension in document order, tagging each with nodeId,
	 * which is null at process level. Without a vars element the result is an empty list, never
	 * null, and missing attributes become empty strings.
	 */
	private static List<IBpmVariableDefine> getVars(FlowElement flowElement, String nodeId) {
		List<IBpmVariableDefine> list = new ArrayList<>();
		Element vars = BpmnXmlUtil.getExtElement(flowElement, "vars");
		if (vars != null) {
			for (Element var : BpmnXmlUtil.getChildElements(vars, "var")) {
				list.add(new BpmVariableDefine(var.getAttribute("key"), var.getAttribute("name"), var.getAttribute("dataType"),
						var.getAttribute("defaultVal"), nodeId));
			}
		}
		return list;
	}
}
