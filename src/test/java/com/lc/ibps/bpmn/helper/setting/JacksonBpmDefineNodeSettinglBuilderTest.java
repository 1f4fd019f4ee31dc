package com.lc.ibps.bpmn.helper.setting;

import static com.lc.ibps.bpmn.helper.data.JacksonBpmDefineNodeBuilderTest.all;
import static com.lc.ibps.bpmn.helper.data.JacksonBpmDefineNodeBuilderTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

/** The designer's settings map read into node settings. */
public class JacksonBpmDefineNodeSettinglBuilderTest {

	static final String RULES = "{'condition':'AND','rules':[{'field':'days','type':'integer','operator':'less','value':2}]}";
	static final String NODES = "{'global':{'bo':{'key':'leave'}},'nodes':[{'id':'s','node_type':'start','buttons':[{'alias':'startFlow'},"
			+ "{'alias':'saveDraft','supportScript':true}],'scripts':{'start':'','startType':'rule','startRules':[{'id':'a1','rules':" + RULES
			+ "},{'id':'a2'}]}},{'id':'u','node_type':'userTask','buttons':[{'alias':'agree'},{'alias':'reject'}],'users':[{'groupNo':1},"
			+ "{'groupNo':2}],'scripts':{'create':'a = 1','complete':'b = 2','completeType':'script'},'jumpRules':[{'ruleName':'j1'},"
			+ "{'ruleName':'j2'}],'reminders':[{'name':'r1','supervise':{'level':2}},{'name':'r2'}],'trigerFlows':[{'action':'agree',"
			+ "'bpmTrigerParamPoList':[{'srcAttr':'a'},{'srcAttr':'c'}]},{'action':'reject'}],'form':{'type':'urlLoad'},'procNotify':[{'t':1},"
			+ "{'t':2}],'attributes':{'jumpType':'select','hideOpinion':true}},{'id':'v','node_type':'signTask','buttons':[{'alias':'agree'}],"
			+ "'signRule':{'decideType':'oppose','voteType':'percent','followMode':'wait','voteAmount':60},'privileges':{'all':[{'groupNo':1}],"
			+ "'allowAddSign':[{'groupNo':2},{'groupNo':3}]}},{'id':'g','node_type':'exclusiveGateway','conditions':[{'id':'u','type':'rule',"
			+ "'rules':" + RULES + "},{'id':'e','value':'days > 3'}]},{'id':'t','node_type':'serviceTask','service':{'settings':[{'b':1},{'b':2}]}},"
			+ "{'id':'c','node_type':'scriptTask','scripts':{'node':'x + 1'}}]}";

	static List<BpmDefineNode> build(String json) {
		return JacksonBpmDefineNodeSettinglBuilder.buildNodes(JacksonUtil.toMap(json.replace('\'', '"')));
	}

	@Test
	public void readsEveryKindOfSetting() {
		Map<String, Object> n = new HashMap<>();
		for (BpmDefineNode node : build(NODES)) {
			n.put(node.getId(), JacksonUtil.toMap(JacksonUtil.toJsonString(node)));
		}
		assertEquals(List.of(false, true), all(at(n, "s.buttons"), "supportScript"));
		String start = (String) at(n, "s.scripts.0.content");
		assertTrue(start, start.startsWith("if((((leave?.get('days')?.toString() ?: null) as BigDecimal) < 2)){String ruleId = \"a1\";")
				&& start.contains("};if(true){String ruleId = \"a2\";") && start.contains("service.sync(nodeDef, cmd, delegateTask, ruleId);"));
		assertEquals("a = 1|b = 2|[{\"groupNo\":1},{\"groupNo\":2}]|[{\"t\":1},{\"t\":2}]|URL_LOAD", at(n, "u.scripts.0.content") + "|"
				+ at(n, "u.scripts.1.content") + "|" + at(n, "u.users") + "|" + at(n, "u.procNotify") + "|" + at(n, "u.form.type"));
		assertEquals("j1 j2 r1 r2 2 agree reject a c jumpType hideOpinion", String.join(" ", List.of("jumpRules.0.ruleName", "jumpRules.1.ruleName",
				"reminders.0.name", "reminders.1.name", "reminders.0.supervise.level", "trigerFlows.0.action", "trigerFlows.1.action",
				"trigerFlows.0.bpmTrigerParamPoList.0.srcAttr", "trigerFlows.0.bpmTrigerParamPoList.1.srcAttr", "attributes.0.name",
				"attributes.1.name").stream().map(p -> String.valueOf(at(n.get("u"), p))).toArray(String[]::new)));
		assertEquals(Map.of("decideType", "OPPOSE", "voteType", "PERCENT", "followMode", "WAIT", "voteAmount", 60), at(n, "v.signRule"));
		assertEquals(List.of("ALL", "DIRECT", "ONETICKET", "ALLOW_ADD_SIGN"), all(at(n, "v.privileges"), "privilegeMode"));
		assertEquals(List.of(2, 3), all(at(n, "v.privileges.3.userRuleList"), "groupNo"));
		assertEquals("rule|(((leave?.get('days')?.toString() ?: null) as BigDecimal) < 2)|days > 3", at(n, "g.conditions.u.type") + "|"
				+ at(n, "g.conditions.u.value") + "|" + at(n, "g.conditions.e.value"));
		assertEquals("{\"settings\":[{\"b\":1},{\"b\":2}]}|{\"pluginType\":\"scriptNode\",\"script\":\"x + 1\"}", at(n, "t.pluginJson") + "|"
				+ at(n, "c.pluginJson"));
	}

	@Test
	public void entriesOfUnknownKeysAreSkipped() {
		String skipped = NODES.replace("'scripts':{'create'", "'scripts':{'foo':'bar','create'").replace("'privileges':{", "'privileges':{'bogus':[{}],")
				.replace("'attributes':{", "'attributes':{'prevHandler':null,");
		assertEquals(JacksonUtil.toJsonString(build(NODES)), JacksonUtil.toJsonString(build(skipped)));
	}

	@Test
	public void nodesWithoutButtonsAndUnknownOperatorsAreRefused() {
		for (String node : new String[] { "{'node_type':'userTask','node_name':'Audit 100%'}", "{'node_type':'exclusiveGateway','conditions':[{'type':'rule',"
				+ "'rules':{'condition':'AND','rules':[{'field':'f','type':'string','operator':'like','value':1}]}}]}" }) {
			try {
				build("{'global':{},'nodes':[" + node + "]}");
				fail(node);
			} catch (BaseException e) {
				assertTrue(e.getMessage(), node.contains("Audit") ? e.getMessage().equals("The node Audit 100% has no buttons") : e.getCause() != null);
			}
		}
	}

	/** Compiled rule groups, run as Groovy on the business object bound under its code, decide as the rules say. */
	@Test
	public void compiledConditionsDecideAsTheRulesSay() {
		String[][] cases = { { "{'condition':'AND','rules':[{'field':'days','type':'integer','operator':'greater','value':3},{'field':'kind',"
				+ "'type':'string','operator':'in','value':['a','abc']}]}", "true" }, { "{'condition':'OR','rules':[{'field':'kind','type':'string',"
				+ "'operator':'begins_with','value':'x'},{'condition':'AND','rules':[{'field':'days','type':'double','operator':'between','value':[6,9]}]}]}",
				"false" }, { "{'condition':'AND','rules':[{'field':'note','type':'string','operator':'is_empty'},{'field':'none','type':'string',"
				+ "'operator':'is_null'},{'field':'other.f','type':'string','operator':'not_equal','value':'it\\u0027s'}]}", "true" },
				{ "{'condition':'AND','not':true,'rules':[{'field':'kind','type':'string','operator':'contains','value':'b'}]}", "false" } };
		Map<String, Object> vars = new HashMap<>(Map.of("leave", Map.of("days", 5, "kind", "abc", "note", ""), "other", Map.of("f", "z")));
		for (String[] c : cases) {
			Map<String, Object> conditions = JacksonBpmDefineNodeDetailSettinglBuilder.getConditions(JacksonUtil.toMap(("{'conditions':[{'id':'a',"
					+ "'type':'rule','rules':" + c[0] + "}]}").replace('\'', '"')), Map.of("bo", Map.of("key", "leave")));
			String script = (String) at(conditions, "a.value");
			assertEquals(script, c[1], String.valueOf(new GroovyShell(new Binding(vars)).evaluate(script)));
		}
	}
}
