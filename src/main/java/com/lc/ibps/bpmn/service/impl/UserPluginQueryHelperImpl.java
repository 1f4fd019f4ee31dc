/*
 * Resolves a node's assignment rules to identities in layers. query gathers the rules from the
 * user-assign contexts, and queryByRules picks the deciding group. calcRule folds a rule's
 * calculations into one set, and calc turns one calculation map into users or groups through the
 * organisation services. Ordered sets collapse duplicates and keep first-seen order. queryUsers
 * returns the same result flattened to maps by BpmIdentityExtractService.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.org.constant.UserStatus;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.identity.IUserPluginQueryHelper;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

/**
 * Calculates the users of a node's user rules (userAssign plugin). Rules are taken group by group in
 * ascending group number; a rule applies when its condition (a Groovy script over the variables) is
 * blank or true; the first group whose applicable rules give identities decides. Within a rule the
 * calculations are combined in order by their logicCal: or (union), and (intersection), exclude.
 * Calculation "cusers": source "spec" = the listed members (by id, else by account), source "start"
 * = the starter (variable startUser). Inactive users are left out. Calculation "party": the groups
 * listed as members by id (each with its party type), expanded to their users where the task's users are read.
 */
@Service
public class UserPluginQueryHelperImpl implements IUserPluginQueryHelper {
	private static final Logger logger = LoggerFactory.getLogger(UserPluginQueryHelperImpl.class);

	@Resource
	@Lazy
	private IPartyUserService partyUserService;
	@Resource
	@Lazy
	private IPartyEntityService partyEntityService;
	@Resource
	@Lazy
	private BpmIdentityExtractService bpmIdentityExtractService;

	@Override
	public List<BpmIdentity> query(List<IBpmPluginContext> bpmPluginContexts, Map<String, Object> variables) {
		List<UserAssignRule> rules = new ArrayList<>();
		// Contexts of other plugin types are ignored. Rules from several user-assign contexts are
		// merged before grouping, so their group numbers share one ordering.
		for (IBpmPluginContext context : bpmPluginContexts) {
			if (context instanceof UserAssignPluginContext) {
				rules.addAll(((UserAssignPluginContext) context).getRuleList());
			}
		}
		return queryByRules(rules, variables);
	}

	@Override
	public List<BpmIdentity> queryByRules(List<UserAssignRule> rules, Map<String, Object> variables) {
		// TreeMap keeps the groups in ascending groupNo, and rules keep list order within a group.
		// A null groupNo makes the TreeMap throw a NullPointerException.
		Map<Integer, List<UserAssignRule>> groups = new TreeMap<>();
		for (UserAssignRule rule : rules) {
			groups.computeIfAbsent(rule.getGroupNo(), k -> new ArrayList<>()).add(rule);
		}
		for (List<UserAssignRule> group : groups.values()) {
			Set<BpmIdentity> identities = new LinkedHashSet<>();
			for (UserAssignRule rule : group) {
				// Each condition gets a new shell over a copy of the variables, so a script that
				// assigns a variable cannot change the caller's map. A Groovy-false result such as
				// null, 0 or an empty string skips the rule.
				if (StringUtil.isBlank(rule.getCondition()) || DefaultTypeTransformation
						.castToBoolean(new GroovyShell(new Binding(new HashMap<>(variables))).evaluate(rule.getCondition()))) {
					identities.addAll(calcRule(rule, variables));
				}
			}
			// Example: group 1 gives nothing and group 2 gives {u1}, so [u1] is returned and group
			// 3 is never evaluated.
			if (!identities.isEmpty()) {
				return new ArrayList<>(identities);
			}
		}
		// When no group yields anyone, the result is an empty list, never null.
		return new ArrayList<>();
	}

	private Set<BpmIdentity> calcRule(UserAssignRule rule, Map<String, Object> variables) {
		Set<BpmIdentity> result = new LinkedHashSet<>();
		// The first calculation always seeds the result whatever its logicCal, since an and or
		// exclude step on an empty set would stay empty.
		boolean first = true;
		for (Map<String, Object> calc : rule.getCalcs()) {
			Set<BpmIdentity> users = calc(calc, variables);
			String logic = (String) calc.get("logicCal");
			// Example: A={u1,u2} first, then B "and" {u2,u3} gives {u2}, then C "exclude" {u2}
			// gives {}. Any other logicCal after the first leaves the result unchanged.
			if (first || "or".equals(logic)) {
				result.addAll(users);
			} else if ("and".equals(logic)) {
				result.retainAll(users);
			} else if ("exclude".equals(logic)) {
				result.removeAll(users);
			}
			first = false;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private Set<BpmIdentity> calc(Map<String, Object> calc, Map<String, Object> variables) {
		Set<BpmIdentity> users = new LinkedHashSet<>();
		// A member id may hold several comma-separated ids, and ids the service does not find are
		// dropped. Groups are returned as group identities carrying the party's own type, not as
		// their users.
		if ("party".equals(calc.get("pluginType")) && calc.get("members") instanceof List) {
			for (Map<String, Object> member : (List<Map<String, Object>>) calc.get("members")) {
				for (String id : String.valueOf(member.get("id")).split(",")) {
					PartyEntityPo party = partyEntityService.getById(id.trim()).getData();
					if (party != null) {
						BpmIdentity group = new DefaultBpmIdentity(party.getId(), party.getName(), BpmIdentity.TYPE_PARTY);
						group.setGroupType(party.getPartyType());
						users.add(group);
					}
				}
			}
			return users;
		}
		// Any pluginType other than party or cusers logs a warning and contributes no one, so as
		// an "and" step it empties the result.
		if (!"cusers".equals(calc.get("pluginType"))) {
			logger.warn("User calculation {} is not supported", calc.get("pluginType"));
			return users;
		}
		if ("start".equals(calc.get("source"))) {
			// startUser must be a String in the variables. Its lookup goes through addUser, so an
			// inactive starter yields nobody.
			addUser(users, partyUserService.get((String) variables.get("startUser")).getData());
		} else if (calc.get("members") instanceof List) {
			for (Map<String, Object> member : (List<Map<String, Object>>) calc.get("members")) {
				// A non-blank id takes precedence over account for the same member; a member id
				// that is not a String fails the cast.
				if (StringUtil.isNotBlank((String) member.get("id"))) {
					for (String id : ((String) member.get("id")).split(",")) {
						addUser(users, partyUserService.get(id.trim()).getData());
					}
				} else {
					for (String account : String.valueOf(member.get("account")).split(",")) {
						addUser(users, partyUserService.getByAccount(account.trim()).getData());
					}
				}
			}
		}
		return users;
	}

	private void addUser(Set<BpmIdentity> users, PartyUserPo user) {
		// A user that is not found (null) or whose status differs from UserStatus.ACTIVED's value
		// is skipped silently.
		if (user != null && UserStatus.ACTIVED.getValue().equals(user.getStatus())) {
			users.add(new DefaultBpmIdentity(user.getId(), user.getFullName(), BpmIdentity.TYPE_EMPLOYEE));
		}
	}

	@Override
	public List<Map<String, String>> queryUsers(List<IBpmPluginContext> bpmPluginContexts, Map<String, Object> variables) {
		return bpmIdentityExtractService.extractUser(query(bpmPluginContexts, variables));
	}
}
