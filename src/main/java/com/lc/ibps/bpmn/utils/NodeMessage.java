/*
 * Mutable holder for one process node's display data: its id, name, type, required assignment
 * kind, the ids of the nodes linked in and out, drawing coordinates, and a count of right-angle
 * bends in its lines.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.optional.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点信息<br>
 * 构造发起流程或根据不同的流程节点前台进行的附加信息
 * */
class NodeMessage{
	/**
	 * 来源节点编号集合
	 * */
	private List<String> incomingIds = new ArrayList<String>();
	/**
	 * 节点id
	 * */
	private String nodeId;
	/**
	 * 节点名称
	 * */
	private String nodeName;
	/**
	 * 节点需指定的办理类型
	 * */
	private String assign;
	/**
	 * 目标节点编号集合
	 * */
	private List<String> outgoingIds = new ArrayList<String>();
	/**
	 * 节点类型
	 * */
	private String type;
	/**
	 * 节点坐标
	 * */
	private List<Pair<Integer, Integer>> coordinates = new ArrayList<Pair<Integer,Integer>>();
	
	/**
	 * 线的拐弯线数目
	 * */
	private int rightAngle = 0;
	
	/**
	 * The field initialisers leave all three lists empty but non-null, so the add methods work at
	 * once.
	 */
	public NodeMessage(){}
	
	/**
	 * The two id lists are stored exactly as passed in, with no copy, so the caller's list and
	 * this node share changes. A null list here makes the matching add method throw. Coordinates
	 * and rightAngle keep their defaults.
	 */
	public NodeMessage( List<String> incomingIds,String nodeId, String nodeName,String assign, List<String> outgoingIds, String type){
		this.incomingIds = incomingIds;
		this.nodeId = nodeId;
		this.nodeName = nodeName;
		this.assign = assign;
		this.outgoingIds = outgoingIds;
		this.type = type;
	}

	/**
	 * Returns the stored list itself, so changes through it alter this node.
	 */
	public List<String> getIncomingIds() {
		return incomingIds;
	}

	public void setIncomingIds(List<String> incomingIds) {
		this.incomingIds = incomingIds;
	}
	
	/**
	 * Appends to whatever list is currently held, including a list supplied through the
	 * constructor or the setter.
	 */
	public void addIncomingId(String incomingId){
		this.incomingIds.add(incomingId);
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public List<String> getOutgoingIds() {
		return outgoingIds;
	}

	public void setOutgoingIds(List<String> outgoingIds) {
		this.outgoingIds = outgoingIds;
	}
	
	public void addOutgoingId(String outgoingId){
		this.outgoingIds.add(outgoingId);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getAssign() {
		return assign;
	}

	public void setAssign(String assign) {
		this.assign = assign;
	}

	public List<Pair<Integer, Integer>> getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(List<Pair<Integer, Integer>> coordinates) {
		this.coordinates = coordinates;
	}
	
	public void addCoordinate(Pair<Integer, Integer> coordinate){
		this.coordinates.add(coordinate);
	}
	
	public void addCoordinate(Integer x, Integer y){
		// Wraps the two values in a Pair, x first, before appending.
		this.coordinates.add(Pair.of(x, y));
	}

	public int getRightAngle() {
		return rightAngle;
	}

	public void setRightAngle(int rightAngle) {
		this.rightAngle = rightAngle;
	}

}
