package com.lc.ibps.bpmn.api.identity;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;

import java.util.List;
import java.util.Map;

/**
 * Runs the user rules of a node's plugins with the process variables.
 */
public interface IUserPluginQueryHelper {

	List<BpmIdentity> query(List<IBpmPluginContext> bpmPluginContexts, Map<String, Object> variables);

	/** Identities of the rules: the first group (by group number) whose applicable rules give any. */
	List<BpmIdentity> queryByRules(List<UserAssignRule> rules, Map<String, Object> variables);

	List<Map<String, String>> queryUsers(List<IBpmPluginContext> bpmPluginContexts, Map<String, Object> variables);
}
