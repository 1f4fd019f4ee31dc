package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.identity.IUserPluginQueryHelper;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.helper.BpmButtonConfig;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Buttons a user may use on a task.
 */
public class BpmButtonUtil {

	/**
	 * The node's buttons (the node type's initial buttons when none are set); on a sign node a button
	 * whose alias is a privilege (direct, oneticket, allowAddSign) stays only for a user who holds that
	 * privilege (or "all"), directly or through one of the groups.
	 */
	public static List<Button> getButtons(IBpmNodeDefine node, BpmTaskPo task, String userId, List<String> groupIds) {
		List<Button> buttons = node.getButtonList();
		if (BeanUtils.isEmpty(buttons)) {
			buttons = BpmButtonConfig.getButtons(node.getType(), true);
		}
		if (!(node instanceof SignNodeDefine)) {
			return buttons;
		}
		List<Button> result = new ArrayList<>();
		for (Button button : buttons) {
			PrivilegeMode mode = null;
			for (PrivilegeMode m : PrivilegeMode.values()) {
				if (m != PrivilegeMode.ALL && m.getKey().equals(button.getAlias())) {
					mode = m;
				}
			}
			if (mode == null || hasPrivilege((SignNodeDefine) node, mode, task, userId, groupIds)) {
				result.add(button);
			}
		}
		return result;
	}

	private static boolean hasPrivilege(SignNodeDefine node, PrivilegeMode mode, BpmTaskPo task, String userId, List<String> groupIds) {
		if (BeanUtils.isEmpty(node.getPrivilegeList())) {
			return false;
		}
		Map<String, Object> vars = AppUtil.getBean(NatProInstService.class).getVariables(task.getBpmnInstId());
		for (PrivilegeItem item : node.getPrivilegeList()) {
			if (item.getPrivilegeMode() != mode && item.getPrivilegeMode() != PrivilegeMode.ALL) {
				continue;
			}
			for (BpmIdentity identity : AppUtil.getBean(IUserPluginQueryHelper.class).queryByRules(item.getUserRuleList(), vars)) {
				if (BpmIdentity.TYPE_EMPLOYEE.equals(identity.getType()) ? identity.getId().equals(userId)
						: groupIds.contains(identity.getId())) {
					return true;
				}
			}
		}
		return false;
	}
}
