/*
 * Turns a process definition's node models into a flat list of maps keyed by plain strings, one
 * map per node, for JSON output. buildNodes walks the nodes and hands each to buildNodeDef, which
 * fills the common fields and then dispatches on the node type to a per-type builder. The builders
 * read the node model, its plugin contexts and repositories fetched through AppUtil (events,
 * reminders, trigger flows, definitions), and write sections such as scripts, buttons, users, form
 * and conditions. Some builders also change the node model itself, for example by setting
 * button-initialized flags, seeding default buttons or switching the jump type. Sub-process child
 * nodes are appended to the same list and carry the sub-process node's id as parentId.
 */
package com.lc.ibps.bpmn.helper.data;

import cn.hutool.core.util.StrUtil;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.ConditionBranchType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.node.AutoTaskDefine;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.ScriptNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.builder.BpmTrigerFlowBuilder;
import com.lc.ibps.bpmn.helper.BpmButtonConfig;
import com.lc.ibps.bpmn.helper.JacksonBpmDefineDataBuilder;
import com.lc.ibps.bpmn.persistence.entity.BpmDefEventPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.plugin.execution.message.context.MessagePluginContext;
import com.lc.ibps.bpmn.plugin.execution.message.def.MessagePluginDefine;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.plugin.execution.services.context.ServicePluginContext;
import com.lc.ibps.bpmn.plugin.execution.services.def.ServicePluginDefine;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;
import com.lc.ibps.bpmn.repository.BpmDefEventRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * BPM流程定义节点数据的构建类。（支持Jackson Map）
 */
public class JacksonBpmDefineNodeBuilder {

    /**
     * 构建节点配置
     *
     * @param defId
     * @param nodes
     * @param list
     * @param parentNode 父节点，只有子流程出口节点用到
     * @return
     */
    public static List<Map<String, Object>> buildNodes(final String defId, final List<IBpmNodeDefine> nodes, List<Map<String, Object>> list, final IBpmNodeDefine parentNode) {
        // A null list means this is a top-level call, so a fresh list is created; recursive calls
        // from buildSubProcess pass the list already being filled so that child nodes land in it.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Each node's map is added only after buildNodeDef returns, so a sub-process's child maps,
        // added during that call, come before the sub-process map itself in the list.
        for (IBpmNodeDefine bpmNodeDef : nodes) {
            // The shared list is passed in so that a sub-process can append its children to it.
            final Map<String, Object> map = buildNodeDef(defId, bpmNodeDef, list, parentNode);
            list.add(map);
        }
        return list;
    }

    /**
     * 构建节点配置
     *
     * @param defId
     * @param bpmNodeDef
     * @param parentNode 父节点，只有子流程出口节点用到
     * @return
     */
    private static Map<String, Object> buildNodeDef(String defId, IBpmNodeDefine bpmNodeDef, List<Map<String, Object>> nodes, IBpmNodeDefine parentNode) {
        // Every node gets these four common keys; node types not handled by the switch below (the
        // default branch) end up with nothing more.
        final Map<String, Object> nodeMap = new HashMap<>();
        nodeMap.put("node_name", bpmNodeDef.getName());
        nodeMap.put("node_type", bpmNodeDef.getType().getKey());
        nodeMap.put("id", bpmNodeDef.getNodeId());
        // parentId stays null for top-level nodes and holds the enclosing sub-process node's id
        // for nodes built through buildSubProcess.
        nodeMap.put("parentId", BeanUtils.isEmpty(parentNode) ? null : parentNode.getNodeId());
        switch (bpmNodeDef.getType()) {
            case START:
                buildStartNode(bpmNodeDef, nodeMap);
                break;
            case END:
                buildEndNode(bpmNodeDef, nodeMap);
                break;
            case USERTASK:
                buildUserTask(bpmNodeDef, nodeMap);
                break;
            // A sign task gets the full user-task output first, then its vote rule and voter
            // sections are added on top.
            case SIGNTASK:
                buildSignTask(bpmNodeDef, nodeMap);
                break;
            case EXCLUSIVEGATEWAY:
            case INCLUSIVEGATEWAY:
                buildConditionGateway(bpmNodeDef, nodeMap);
                break;
            case PARALLELGATEWAY:
                buildParallelGateway(bpmNodeDef, nodeMap);
                break;
            case SERVICETASK:
                buildServiceTask(bpmNodeDef, nodeMap);
                break;
            case RECEIVETASK:
                buildMessageTask(bpmNodeDef, nodeMap, NodeType.RECEIVETASK);
                break;
            case SENDTASK:
                buildMessageTask(bpmNodeDef, nodeMap, NodeType.SENDTASK);
                break;
            case SCRIPTTASK:
                buildScriptTask(bpmNodeDef, nodeMap);
                break;
            case SUBPROCESS:
                buildSubProcess(defId, bpmNodeDef, nodeMap, nodes);
                break;
            case CALLACTIVITY:
                buildCallActivity(defId, bpmNodeDef, nodeMap);
                break;
            default:
                break;
        }
        return nodeMap;
    }

    /**
     * 构建开始节点。
     * <pre>
     * 1.按钮
     * 2.流程属性
     * </pre>
     *
     * @param bpmNodeDef
     * @param nodeMap
     */
    private static void buildStartNode(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
        // Start nodes get event scripts, buttons and attributes but no users, form or jump rules.
        Map<String, Object> scripts = buildScripts(bpmNodeDef);
        nodeMap.put("scripts", scripts);

        // On the first build the button list has not been set up: a new NodeAttributes is
        // attached, the node is marked initialized, and the default buttons from BpmButtonConfig
        // are placed on the node. Later builds then take the first branch and reuse the stored
        // buttons, which keeps any edits to them.
        if (!BeanUtils.isEmpty(bpmNodeDef.getLocalProperties()) && bpmNodeDef.getLocalProperties().isButtonInitialized()) {
            nodeMap.put("buttons", buildButtons(bpmNodeDef));
        } else {
            final NodeAttributes na = new NodeAttributes();
            bpmNodeDef.addNodeProperties(na);
            bpmNodeDef.getLocalProperties().setButtonInitialized(true);
            // Unlike the user-task branch, custom buttons are not filtered out of the defaults
            // here.
            List<Button> buttons = BpmButtonConfig.getButtons(NodeType.get(bpmNodeDef.getType().getKey()), true);
            ((BaseNodeDefine) bpmNodeDef).setButtons(buttons);
            nodeMap.put("buttons", buildButtons(bpmNodeDef));
        }
        nodeMap.put("attributes", bpmNodeDef.getLocalProperties());
    }

    /**
     * 节点事件脚本
     *
     * @param bpmNodeDef
     * @return
     */
    private static Map<String, Object> buildScripts(IBpmNodeDefine bpmNodeDef) {
        // Produces, for each script type key K, up to three entries: K holds the script text,
        // K+"Type" holds the setting mode, and K+"Rules" holds the rule list.
        Map<String, Object> scriptMap = new HashMap<>();
        List<UserScript> scripts = bpmNodeDef.getScripts();
        // Nodes with no scripts get blank defaults for their type, so the editor always receives
        // the expected keys.
        if (BeanUtils.isEmpty(scripts)) {
            scriptMap = buildDefaultScripts(bpmNodeDef.getType());
            return scriptMap;
        }
        IBpmProcDefine<?> define = bpmNodeDef.getBpmProcDefine();
        String procDefId = "";
        // Event rows are stored under the top-level definition id, so a node inside a sub-process
        // looks them up by the outermost definition.
        procDefId = getTopDefineId(define, procDefId);
        BpmDefEventRepository bpmDefEventRepository = AppUtil.getBean(BpmDefEventRepository.class);
        List<BpmDefEventPo> bpmDefEventPos = bpmDefEventRepository.findByDefIdAndNodeId(procDefId, bpmNodeDef.getNodeId());
        Map<String, Object> scriptsMap = new HashMap<>();
        for (UserScript userScript : scripts) {
            //编辑模式
            scriptsMap.put(userScript.getScriptType().getKey(), userScript.getContent());

            // A blank setting type falls back to the plain script mode.
            scriptsMap.put(StringUtil.build(userScript.getScriptType().getKey(), "Type"), StringUtil.isNotBlank(userScript.getScriptSettingType()) ? userScript.getScriptSettingType() : ConditionBranchType.SCRIPT.getKey());
            //设置模式
            if (BeanUtils.isNotEmpty(bpmDefEventPos) && ConditionBranchType.RULE.getKey().equals(userScript.getScriptSettingType())) {
                for (BpmDefEventPo bpmDefEventPo : bpmDefEventPos) {
                    if (bpmDefEventPo.getEventType().equals(userScript.getScriptType().getKey())) {
                        scriptsMap.put(StringUtil.build(userScript.getScriptType().getKey(), "Rules"), JacksonUtil.getDTOList(bpmDefEventPo.getSetting()));
                        scriptsMap.put(userScript.getScriptType().getKey(), "");
                        break;
                    }
                }
            } else {
                scriptsMap.put(StringUtil.build(userScript.getScriptType().getKey(), "Rules"), Collections.emptyList());
            }
        }

        return scriptsMap;
    }

    /**
     * Only start, end, user and sign tasks get defaults; any other type gets an empty map.
     */
    private static Map<String, Object> buildDefaultScripts(NodeType type) {
        //默认返回设置的空值
        Map<String, Object> map = new HashMap<>();
        if (type.equals(NodeType.START)) {
            map.put(ScriptType.START.getKey(), "");
            map.put(StringUtil.build(ScriptType.START.getKey(), "Type"), ConditionBranchType.SCRIPT.getKey());
            map.put(StringUtil.build(ScriptType.START.getKey(), "Rules"), Collections.emptyList());
        } else if (type.equals(NodeType.END)) {
            map.put(ScriptType.END.getKey(), "");
            map.put(StringUtil.build(ScriptType.END.getKey(), "Type"), ConditionBranchType.SCRIPT.getKey());
            map.put(StringUtil.build(ScriptType.END.getKey(), "Rules"), Collections.emptyList());
        } else if (type.equals(NodeType.USERTASK) || type.equals(NodeType.SIGNTASK)) {
            // User and sign tasks get blank create and complete scripts, but only the complete
            // script gets Type and Rules entries.
            map.put(ScriptType.CREATE.getKey(), "");
            map.put(ScriptType.COMPLETE.getKey(), "");
            map.put(StringUtil.build(ScriptType.COMPLETE.getKey(), "Type"), ConditionBranchType.SCRIPT.getKey());
            map.put(StringUtil.build(ScriptType.COMPLETE.getKey(), "Rules"), Collections.emptyList());
        }
        return map;
    }

    /**
     * 构建结束节点。
     *
     * @param bpmNodeDef
     * @param nodeMap
     */
    private static void buildEndNode(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
        // End nodes carry only their event scripts.
        Map<String, Object> scripts = buildScripts(bpmNodeDef);
        nodeMap.put("scripts", scripts);
    }

    /**
     * 构建任务节点配置。
     * <pre>
     * 1.执行人
     * 2.表单
     * 3.脚本
     * 4.按钮
     * 5.跳转规则
     * </pre>
     *
     * @param bpmNodeDef
     * @param nodeMap
     */
    private static void buildUserTask(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
        // Also runs for sign tasks through buildSignTask, so every cast to UserTaskNodeDefine
        // below requires a sign node to be a UserTaskNodeDefine as well.
        List<Map> users = buildUsers(bpmNodeDef);
        nodeMap.put("users", users);
        String defId = bpmNodeDef.getBpmProcDefine().getProcDefineId();
        // A definition id starting with "Activity_" belongs to a sub-process; when it has a parent
        // definition, the form is looked up under the parent's id instead.
        if (defId.startsWith("Activity_")) {
            if (BeanUtils.isNotEmpty(bpmNodeDef.getBpmProcDefine().getParentBpmProcDefine())) {
                // 子流程的表单按父流程定义ID获取
                defId = bpmNodeDef.getBpmProcDefine().getParentBpmProcDefine().getProcDefineId();
            }
        }

        Map<String, Object> formMap = JacksonBpmDefineCommonBuilder.buildFlowForm(defId, bpmNodeDef.getNodeId(), "node", bpmNodeDef.getForm());
        nodeMap.put("form", formMap);

        Map<String, Object> scripts = buildScripts(bpmNodeDef);
        nodeMap.put("scripts", scripts);

        NodeAttributes nodeAttributes = bpmNodeDef.getLocalProperties();
        // Same first-build logic as the start node, except that the initialized flag is set only
        // when attributes already exist, so a node without attributes gets fresh default buttons
        // on every build.
        if (BeanUtils.isNotEmpty(nodeAttributes) && nodeAttributes.isButtonInitialized()) {
            List<Button> btns = buildButtons(bpmNodeDef);
            nodeMap.put("buttons", btns);
        } else {
            if (BeanUtils.isNotEmpty(nodeAttributes)) {
                bpmNodeDef.getLocalProperties().setButtonInitialized(true);
            }

            List<Button> buttons = BpmButtonConfig.getButtons(NodeType.get(bpmNodeDef.getType().getKey()), true);
            // 过滤掉自定义按钮
            Iterator<Button> iter = buttons.iterator();
            // The iterator's remove is used so that CUSTOM-alias buttons can be dropped while
            // walking the list without a ConcurrentModificationException.
            while (iter.hasNext()) {
                if (ActionType.CUSTOM.getKey().equals(iter.next().getAlias())) {
                    iter.remove();
                }
            }
            ((UserTaskNodeDefine) bpmNodeDef).setButtons(buttons);
            List<Button> btns = buildButtons(bpmNodeDef);
            nodeMap.put("buttons", btns);
        }
        // 获取跳转规则
        List<DefaultJumpRule> jumpRules = buildJumpRule(bpmNodeDef);
        nodeMap.put("jumpRules", jumpRules);
        // 获取催办规则
        List<BpmTaskReminderPo> reminders = buildRemind(bpmNodeDef);
        nodeMap.put("reminders", reminders);
        // 触发流程
        List<BpmTrigerFlowPo> trigerFlows = buildTrigerFlow(bpmNodeDef);
        nodeMap.put("trigerFlows", trigerFlows);
        //消息抄送
        List<Map> procNotify = buildProcNotify(bpmNodeDef);
        nodeMap.put("procNotify", procNotify);

        // Must run before attributes are output: it may switch the jump type on the same
        // NodeAttributes object that is put into the map below.
        boolean withOutGateway = buildWithOutGateWay(bpmNodeDef);
        nodeMap.put("withOutGateway", withOutGateway);

        nodeMap.put("attributes", nodeAttributes);
    }

    /**
     * 构建任务节点的执行人。
     *
     * @param bpmNodeDef
     * @return
     */
    private static List<Map> buildUsers(IBpmNodeDefine bpmNodeDef) {
        // Returns the user-assignment rules parsed from the plugin's JSON, or an empty list when
        // there is no plugin context or the JSON is blank.
        UserAssignPluginContext userPluginContext = bpmNodeDef.getPluginContext(UserAssignPluginContext.class);
        if (BeanUtils.isEmpty(userPluginContext)) {
            return new ArrayList<>();
        }
        String json = userPluginContext.getJson();
        if (StringUtil.isBlank(json)) {
            return new ArrayList<>();
        }
        return JacksonUtil.getDTOList(json, Map.class);
    }

    /**
     * 构建节点的按钮列表。
     *
     * @param bpmNodeDef
     * @return
     */
    private static List<Button> buildButtons(IBpmNodeDefine bpmNodeDef) {
        // Works on the node's own Button objects: each gets its aliasName set in place, taken from
        // the configured button of the same alias or, failing that, the alias itself.
        List<Button> list = bpmNodeDef.getButtonList();
        Map<String, Button> map = BpmButtonConfig.getButtonMap(bpmNodeDef.getType());
        List<Button> btns = new ArrayList<>();
        if (BeanUtils.isEmpty(list)) {
            return btns;
        }
        for (Button button : list) {
            Button btn = map.get(button.getAlias());
            button.setAliasName(BeanUtils.isNotEmpty(btn) ? btn.getName() : button.getAlias());
            // Sign tasks drop the three reject actions from the output list, while the node's
            // stored list keeps them.
            if (bpmNodeDef.getType().equals(NodeType.SIGNTASK)) {
                if (BpmOperTypeEnum.REJECT.getKey().equals(button.getAlias())
                        || BpmOperTypeEnum.REJECT_TO_PREVIOUS.getKey().equals(button.getAlias())
                        || BpmOperTypeEnum.REJECT_TO_START.getKey().equals(button.getAlias())) {
                    //当前为会签节点时，屏蔽驳回、驳回上一步和驳回发起人按钮
                    continue;
                }
            }
            btns.add(button);
        }
        // With bpm.task.button.force-order unset or false, the configured order is kept; when it
        // is true, the list is re-sorted into the default order for the node type.
        boolean isForceOrder = AppUtil.getProperty("bpm.task.button.force-order", Boolean.class, false);
        // 是否强制按按钮默认顺序排序，如果为false，则保持节点配置的顺序
        return isForceOrder ? BpmButtonConfig.handleSort(btns, bpmNodeDef.getType()) : btns;
    }


    /**
     * 构建任务节点的跳转规则。
     *
     * @param bpmNodeDef
     * @return
     */
    private static List<DefaultJumpRule> buildJumpRule(IBpmNodeDefine bpmNodeDef) {
        UserTaskNodeDefine def = (UserTaskNodeDefine) bpmNodeDef;
        // The cast requires a UserTaskNodeDefine; a null jump-rule list is replaced by an empty
        // one.
        return Optional.ofNullable(def.getJumpRuleList()).orElse(new ArrayList<>());
    }

    /**
     * 构建任务节点的催办规则。
     *
     * @param bpmNodeDef
     * @return
     */
    private static List<BpmTaskReminderPo> buildRemind(IBpmNodeDefine bpmNodeDef) {
        IBpmProcDefine<?> define = bpmNodeDef.getBpmProcDefine();
        String procDefId = "";
        String nodeId = bpmNodeDef.getNodeId();
        // Reminders are stored under the outermost definition, like event scripts.
        procDefId = getTopDefineId(define, procDefId);
        BpmTaskReminderRepository remindSetService = AppUtil.getBean(BpmTaskReminderRepository.class);
        // 按顶层流程定义ID查询
        List<BpmTaskReminderPo> reminders = remindSetService.findByDefIdAndNodeId(procDefId, nodeId);
        // A null result from the repository becomes an empty list, so the output always holds a
        // list.
        return Optional.ofNullable(reminders).orElse(new ArrayList<>());
    }

    /**
     * 获取顶层流程定义ID
     *
     * @param define
     * @param id
     * @return
     */
    private static String getTopDefineId(IBpmProcDefine define, String id) {
        // The incoming id is overwritten at once, so the value passed in never affects the result.
        // It recurses up the parent chain: for C inside B inside A, the calls go C → B → A, and
        // A's id is returned.
        id = define.getProcDefineId();
        IBpmProcDefine parentDefine = define.getParentBpmProcDefine();
        if (BeanUtils.isNotEmpty(parentDefine)) {
            id = getTopDefineId(parentDefine, id);
        }
        return id;
    }

    private static List<BpmTrigerFlowPo> buildTrigerFlow(IBpmNodeDefine bpmNodeDef) {
        String procDefId = bpmNodeDef.getBpmProcDefine().getProcDefineId();
        String procDefKey = bpmNodeDef.getBpmProcDefine().getProcDefineKey();
        // A definition whose id equals its key is treated as a sub-process definition, and the
        // parent node's definition id is used instead. This requires getParentBpmNodeDefine to be
        // non-null in that case.
        if (procDefId.equals(procDefKey)) {// 子流程内的节点使用父节点所在流程的定义ID
            procDefId = bpmNodeDef.getParentBpmNodeDefine().getBpmProcDefine().getProcDefineId();
        }
        String nodeId = bpmNodeDef.getNodeId();
        BpmTrigerFlowRepository bpmTrigerFlowRepository = AppUtil.getBean(BpmTrigerFlowRepository.class);
        List<BpmTrigerFlowPo> trigerFlows = bpmTrigerFlowRepository.findByDefIdAndNodeId(procDefId, nodeId);
        if (BeanUtils.isEmpty(trigerFlows)) {
            return new ArrayList<>();
        }
        // Buttons are built again here (setting aliasName once more) so the trigger-flow entries
        // can be matched against the node's current buttons.
        List<Button> btns = buildButtons(bpmNodeDef);
        BpmTrigerFlowBuilder.buildList(trigerFlows, btns);
        return trigerFlows;
    }


    private static boolean buildWithOutGateWay(IBpmNodeDefine bpmNodeDef) {
        List<IBpmNodeDefine> outcomeNodes = bpmNodeDef.getOutgoingNodeList();
        boolean withOutGateWay = handlerSelectOutgoingNodes(outcomeNodes);
        NodeAttributes nodeAttributes = bpmNodeDef.getLocalProperties();
        // When the outlet has to be chosen and the jump type is "common", it is switched to
        // "select" with hidePath on. This changes the node model as well as the output.
        if (withOutGateWay && nodeAttributes != null) {
            // 原本设置的是通用模式时，出口需要选择则强制变更为选择模式
            if ("common".equals(nodeAttributes.getJumpType())) {
                nodeAttributes.setJumpType("select");
                nodeAttributes.setHidePath(true);
            }
        }
        return withOutGateWay;
    }

    /**
     * 出口节点是否需要选择：出口多于一个时需要选择，唯一出口为网关时不需要
     *
     * @param outgoingNodes
     * @return
     */
    private static boolean handlerSelectOutgoingNodes(List<IBpmNodeDefine> outgoingNodes) {
        // Case by case: 0 outlets gives false; 1 outlet gives false whether or not it is a
        // gateway; 2 or more outlets give true. For example, a task leading to two tasks returns
        // true.
        int size = outgoingNodes.size();
        if (size == 1) {
            IBpmNodeDefine bpmNodeDef = outgoingNodes.get(0);
            NodeType nodeType = bpmNodeDef.getType();
            if (NodeType.EXCLUSIVEGATEWAY.equals(nodeType) || NodeType.INCLUSIVEGATEWAY.equals(nodeType) || NodeType.PARALLELGATEWAY.equals(nodeType)) {
                return false;
            }
        }
        if (outgoingNodes.size() > 1) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 抄送通知
     *
     * @param bpmNodeDef
     */
    private static List<Map> buildProcNotify(IBpmNodeDefine bpmNodeDef) {
        // Same pattern as buildUsers, with one more check so that a JSON that parses to an empty
        // list also yields a fresh empty list.
        ProcNotifyPluginContext procNotifyPluginContext = bpmNodeDef.getPluginContext(ProcNotifyPluginContext.class);
        if (BeanUtils.isEmpty(procNotifyPluginContext)) {
            return new ArrayList<>();
        }
        String json = procNotifyPluginContext.getJson();
        if (StringUtil.isBlank(json)) {
            return new ArrayList<>();
        }
        List<Map> maps = JacksonUtil.getDTOList(json, Map.class);
        if (BeanUtils.isEmpty(maps)) {
            return new ArrayList<>();
        }
        return maps;
    }

    /**
     * 构建会签节点配置。
     *
     * <pre>
     * 1.投票规则
     * 2.投票人设置
     * </pre>
     *
     * @param bpmNodeDef
     * @param nodeMap
     */
    private static void buildSignTask(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
        buildUserTask(bpmNodeDef, nodeMap);
        // The cast requires a SignNodeDefine; buildUserTask has already filled the common task
        // sections.
        SignNodeDefine signNodeDefine = (SignNodeDefine) bpmNodeDef;
        Map<String, Object> signNodeMap = buildSignRule(signNodeDefine);
        nodeMap.put("signRule", signNodeMap);
        Map<String, Object> privileges = buildPrivileges(signNodeDefine);
        nodeMap.put("privileges", privileges);
    }

    /**
     * 构建投票规则。
     *
     * @param signNodeDef
     * @return
     */
    private static Map<String, Object> buildSignRule(SignNodeDefine signNodeDef) {
        SignRule signRule = signNodeDef.getSignRule();
        Map<String, Object> signNodeMap = new HashMap<>();
        // A missing rule is replaced by a new SignRule, so the output always has the four vote
        // keys with that class's defaults.
        if (BeanUtils.isEmpty(signRule)) {
            signRule = new SignRule();
        }
        signNodeMap.put("decideType", signRule.getDecideType().getKey());
        signNodeMap.put("followMode", signRule.getFollowMode().getKey());
        signNodeMap.put("voteType", signRule.getVoteType().getKey());
        // voteAmount is output as stored, without conversion through getKey.
        signNodeMap.put("voteAmount", signRule.getVoteAmount());
        return signNodeMap;
    }

    /**
     * 投票人
     *
     * @param signNodeDef
     * @return
     */
    private static Map<String, Object> buildPrivileges(SignNodeDefine signNodeDef) {
        List<PrivilegeItem> list = signNodeDef.getPrivilegeList();
        // With no privilege list the result is null, so "privileges" maps to null rather than to
        // an empty map.
        if (BeanUtils.isEmpty(list)) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        if (BeanUtils.isEmpty(list)) {
            return map;
        }
        for (PrivilegeItem privilege : list) {
            // A missing user-rule list is replaced on the privilege item itself, so handleMaps
            // always receives a list.
            if (BeanUtils.isEmpty(privilege.getUserRuleList())) {
                privilege.setUserRuleList(new ArrayList<>());
            }
            List<Map<String, Object>> privileges = UserAssignRuleParser.handleMaps(privilege.getUserRuleList());
            // Keyed by privilege mode; if two items share a mode, the later one overwrites the
            // earlier.
            map.put(privilege.getPrivilegeMode().getKey(), privileges);
        }
        return map;
    }

    /**
     * 构建条件分支
     *
     * @param bpmNodeDef
     * @param nodeMap
     */
    private static void buildConditionGateway(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
        // Exclusive and inclusive gateways both get one condition per outgoing flow, plus
        // attributes that default to a new NodeAttributes.
        final List<Map<String, Object>> conditions = buildConditions(bpmNodeDef);
        nodeMap.put("conditions", conditions);
        NodeAttributes nodeAttributes = bpmNodeDef.getLocalProperties();
        if (BeanUtils.isEmpty(nodeAttributes)) {
            nodeAttributes = new NodeAttributes();
        }
        nodeMap.put("attributes", nodeAttributes);
    }

    /**
     * 构建并行分支
     *
     * @param bpmNodeDef
     * @param nodeMap
     */
    private static void buildParallelGateway(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
        // Parallel gateways carry only attributes, with a new NodeAttributes when none is set.
        NodeAttributes nodeAttributes = bpmNodeDef.getLocalProperties();
        if (BeanUtils.isEmpty(nodeAttributes)) {
            nodeAttributes = new NodeAttributes();
        }
        nodeMap.put("attributes", nodeAttributes);
    }

    /**
     * 构建条件列表
     *
     * @param bpmNodeDef
     * @return
     */
    private static List<Map<String, Object>> buildConditions(IBpmNodeDefine bpmNodeDef) {
        Map<String, String> conditions = bpmNodeDef.getConditionMap();
        Map<String, String> conditionDisplayMap = bpmNodeDef.getConditionDisplayMap();
        List<IBpmNodeDefine> incomeNodes = bpmNodeDef.getIncomeNodeList();
        List<IBpmNodeDefine> outgoingNodes = bpmNodeDef.getOutgoingNodeList();
        final List<Map<String, Object>> conditionDatas = new ArrayList<>();
        // 每一个输出，自动生成一个条件分支
        for (IBpmNodeDefine outNode : outgoingNodes) {
            String key = outNode.getNodeId();
            final Map<String, Object> condition = new HashMap<>();
            condition.put("id", key);
            condition.put("name", outNode.getName());
            String conditionString = conditions.get(key);
            // A condition stored as a JSON object is split into its rules, type and value fields;
            // anything else, including null, is output as the raw value.
            if (JacksonUtil.isJsonObject(conditionString)) {
                Map<String, Object> conditionMap = JacksonUtil.toMapRecursion(conditionString);
                condition.put("rules", conditionMap.get("rules"));
                condition.put("type", conditionMap.get("type"));
                condition.put("value", conditionMap.get("value"));
            } else {
                condition.put("value", conditionString);
            }

            condition.put("display", conditionDisplayMap.get(key));
            List<Map<String, Object>> scriptList = new ArrayList<>();
            // 查找该条件下的上一个节点是否包含“会签节点”。如果有，则增加投票结果的字段用于判断
            for (IBpmNodeDefine inNode : incomeNodes) {
                if (NodeType.SIGNTASK.getKey().equals(inNode.getType().getKey())) {
                    Map<String, Object> script = new HashMap<>();
                    script.put("id", StringUtil.build("signResult_", inNode.getNodeId(), " == \"", NodeStatus.AGREE.getKey(), "\""));
                    script.put("name", StringUtil.build("[", inNode.getName(), "]", "投票通过"));
                    scriptList.add(script);
                    script = new HashMap<>();
                    script.put("id", StringUtil.build("signResult_", inNode.getNodeId(), " == \"", NodeStatus.OPPOSE.getKey(), "\""));
                    script.put("name", StringUtil.build("[", inNode.getName(), "]", "投票不通过"));
                    scriptList.add(script);
                }
            }
            // The "sign" key is present only when at least one incoming node is a sign task.
            if (BeanUtils.isNotEmpty(scriptList)) {
                condition.put("sign", scriptList);
            }
            conditionDatas.add(condition);
        }
        return conditionDatas;
    }

    /**
     * 构建服务任务节点。
     *
     * @param bpmNodeDef
     * @param nodeMap
     */
    private static void buildServiceTask(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
        IBpmPluginContext pluginContext = ((AutoTaskDefine) bpmNodeDef).getAutoTaskBpmPluginContext();
        // Nothing beyond the common keys is output unless the plugin context, the plugin
        // definition and a non-empty plugin JSON are all present.
        if (BeanUtils.isEmpty(pluginContext)) {
            return;
        }
        // The cast assumes the auto-task plugin definition of a service task is a
        // ServicePluginDefine.
        ServicePluginDefine define = (ServicePluginDefine) getAutoTaskPluginDefine(bpmNodeDef);
        if (BeanUtils.isEmpty(define)) {
            return;
        }
        ServicePluginContext servicePluginContext = bpmNodeDef.getPluginContext(ServicePluginContext.class);
        String pluginJson = servicePluginContext.getJson();
        if (StringUtil.isEmpty(pluginJson)) {
            return;
        }
        nodeMap.put("node_type", NodeType.SERVICETASK.getKey());
        Map<String, Object> pluginMap = JacksonUtil.toMapRecursion(pluginJson);
        List<Map<String, Object>> settingsMaps = (List) pluginMap.get("settings");
        if (BeanUtils.isNotEmpty(settingsMaps)) {
            for (int i = 0; i < settingsMaps.size(); i++) {
                Map<String, Object> settingMap = settingsMaps.get(i);
                // Blank values and the literal strings "null" or "undefined" in each setting's
                // bind and script are normalized to "". The parsed maps are edited in place before
                // the whole plugin map is output under "service".
                if (StringUtil.isBlank(MapUtil.get(settingMap, "bind", String.class, null)) || StrUtil.isNullOrUndefined(MapUtil.get(settingMap, "bind", String.class, null))) {
                    settingMap.put("bind", "");
                }
                if (StringUtil.isBlank(MapUtil.get(settingMap, "script", String.class, null)) || StrUtil.isNullOrUndefined(MapUtil.get(settingMap, "script", String.class, null))) {
                    settingMap.put("script", "");
                }
            }
        }
        nodeMap.put("service", pluginMap);
    }

    private static IBpmPluginDefine getAutoTaskPluginDefine(IBpmNodeDefine bpmNodeDef) {
        // Requires the node to be an AutoTaskDefine; service, receive and send tasks all go
        // through here.
        return ((AutoTaskDefine) bpmNodeDef).getAutoTaskBpmPluginDefine();
    }

    /**
     * 构建消息任务（接收任务、发送任务）。
     *
     * @param bpmNodeDef
     * @param nodeMap
     * @param nodeType
     */
    private static void buildMessageTask(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap, NodeType nodeType) {
        IBpmPluginContext pluginContext = ((AutoTaskDefine) bpmNodeDef).getAutoTaskBpmPluginContext();
        if (BeanUtils.isEmpty(pluginContext)) {
            return;
        }
        MessagePluginDefine define = (MessagePluginDefine) getAutoTaskPluginDefine(bpmNodeDef);
        if (BeanUtils.isEmpty(define)) {
            return;
        }
        MessagePluginContext msgPluginContext = bpmNodeDef.getPluginContext(MessagePluginContext.class);
        String pluginJson = msgPluginContext.getJson();
        // The node type is set before the empty-JSON check, so a message task with blank JSON
        // still reports its receive or send type.
        nodeMap.put("node_type", nodeType.getKey());
        if (StringUtil.isEmpty(pluginJson)) {
            return;
        }
        Map<String, Object> map = JacksonUtil.toMap(pluginJson);
        // Top-level keys of the plugin JSON are merged straight into the node map, so a key such
        // as id or node_name in that JSON replaces the common value written earlier.
        nodeMap.putAll(map);
    }

    /**
     * 构建脚本节点
     *
     * @param bpmNodeDef
     * @param nodeMap
     */
    private static void buildScriptTask(IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
        ScriptNodeDefine scriptNodeDefine = (ScriptNodeDefine) bpmNodeDef;
        nodeMap.put("node_type", NodeType.SCRIPTTASK.getKey());
        Map<String, Object> map = new HashMap<>();
        // A blank script, or one holding the literal "null" or "undefined", is output as "".
        String script = StringUtil.isNotBlank(scriptNodeDefine.getScript()) && !StrUtil.isNullOrUndefined(scriptNodeDefine.getScript()) ? scriptNodeDefine.getScript() : "";
        map.put("node", script);
        nodeMap.put("scripts", map);
    }


    /**
     * 构建子流程节点。
     *
     * @param bpmNodeDef
     * @param nodeMap
     */
    private static void buildSubProcess(String defId, IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap, final List<Map<String, Object>> nodes) {
        SubProcNodeDefine subProcNodeDef = (SubProcNodeDefine) bpmNodeDef;
        // Child nodes are built recursively into the caller's list with this node as parent;
        // nested sub-processes repeat this, each level setting parentId to its own sub-process
        // node.
        final IBpmProcDefine<? extends IBpmProcExtendDefine> extDef = subProcNodeDef.getBpmChildProcDefine();
        // 子流程的节点也加入到父流程的节点列表中，通过parentId区分
        buildNodes(defId, extDef.getBpmNodeDefineList(), nodes, bpmNodeDef);
    }


    /**
     * 构建调用活动节点。
     *
     * @param bpmNodeDef
     * @param nodeMap
     */
    private static void buildCallActivity(String defId, IBpmNodeDefine bpmNodeDef, Map<String, Object> nodeMap) {
        CallActivityNodeDefine nodeDefine = (CallActivityNodeDefine) bpmNodeDef;
        // flowName stays "" when no definition exists for the flow key.
        String flowName = "";

        BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
        BpmDefinePo po = bpmDefineRepository.getByDefKey(nodeDefine.getFlowKey());
        if (BeanUtils.isNotEmpty(po)) {
            flowName = po.getName();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("flowKey", nodeDefine.getFlowKey());
        map.put("flowName", flowName);
        map.put("isParallel", nodeDefine.isParallel());
        map.put("supportMuliInstance", nodeDefine.supportMuliInstance());
        // Looks up the called definition recorded for this node under the outer definition id;
        // when none is found, "setting" is an empty map.
        po = bpmDefineRepository.getCallActivity(defId, bpmNodeDef.getNodeId(), null);
        if (BeanUtils.isEmpty(po)) {
            map.put("setting", Collections.emptyMap());
            nodeMap.put("callActivity", map);
            return;
        }
        IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
        IBpmProcDefine<IBpmProcExtendDefine> procDef = bpmDefineReader.getBpmProcDefine(po.getDefId());
        // The called definition is fully built by JacksonBpmDefineDataBuilder and embedded as
        // "setting", so its own call activities are built in turn.
        Map<String, Object> data = JacksonBpmDefineDataBuilder.buildMap(po.getDefId(), procDef);
        map.put("setting", data);
        nodeMap.put("callActivity", map);
    }

}
