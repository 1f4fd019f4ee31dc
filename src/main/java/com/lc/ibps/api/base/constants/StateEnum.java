/*
 * Error states of the flow engine, each pairing a numeric code with an English message. The codes
 * run from 6100001 to 6100016 without gaps or repeats, so each code names exactly one constant. A
 * text that contains %s is a String.format pattern and needs one argument before it is shown;
 * every other text is used as it stands.
 */
package com.lc.ibps.api.base.constants;

/**
 * Error states with code and message text (texts marked %s are String.format patterns).
 */
public enum StateEnum {
	ERROR_BPMN_BRANCH_SYNCHRONIZATION_GATEWAY_MISSING_MAIN_DOUBLE(6100001, "The inclusive gateway lacks its fork/join partner"),
	ERROR_BPMN_BRANCH_SYNCHRONIZATION_GATEWAY_MISSING_INLINE_SUBPROCESS_DOUBLE(6100002, "The inclusive gateway lacks its fork/join partner inside the embedded sub-process"),
	ERROR_BPMN_SYNC_GATEWAY_MISSING_MAIN_DOUBLE(6100003, "The parallel gateway lacks its fork/join partner"),
	ERROR_BPMN_DEFINITION_SUB_PROCESS_ID(6100004, "The call activities %s have no flow key"),
	ERROR_BPMN_DEFINITION_SUB_PROCESS_EXTERNAL_IN_INTERNAL(6100005, "An embedded sub-process must not contain a call activity"),
	ERROR_BPMN_INSTANCE_FAILED_TO_FIND_DATA(6100006, "No data found for the process instances %s"),
	ERROR_BPMN_INSTANCE_ADDSIGNATURE_ASSIGN_NOT_NULL(6100007, "The add-signature assignees must not be empty"),
	ERROR_BPMN_INSTANCE_INFORM_ASSIGN_NOT_NULL(6100008, "The inform assignees must not be empty"),
	/**
	 * The text covers both a node with no outgoing flow and a node with several.
	 */
	ERROR_BPMN_INSTANCE_ADDSIGNATURE_MUTLIE_OUTGOINGS(6100009, "The current node must have exactly one outgoing flow"),
	ERROR_BPMN_INSTANCE_ADDSIGNATURE_NEXT_END_NODE(6100010, "With-next-node mode: the next node is the end event"),
	ERROR_BPMN_INSTANCE_ADDSIGNATURE_NEXT_NOT_SUPPORT(6100011, "With-next-node mode is not supported when the next node is a %s"),
	ERROR_BPMN_INSTANCE_NO_EXIST(6100012, "The process instance %s does not exist"),
	ERROR_BPMN_NODE_BUTTON_ERROR(6100013, "The node %s has no buttons"),
	ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE(6100014, "Cannot reject into a parallel or inclusive branch"),
	ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE(6100015, "Cannot reject out of a parallel or inclusive branch"),
	ERROR_BPMN_REJECT_TO_NODE(6100016, "Cannot reject to the node %s");

	/**
	 * Numeric state code, distinct across all constants here.
	 */
	private final int code;
	/**
	 * Message text or format pattern; any %s placeholder is left unformatted by this enum.
	 */
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
