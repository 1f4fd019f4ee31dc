/*
 * Splices extra approval ("加签") or notification ("知会") user tasks into a running process after one
 * user task, editing two XML documents in step: the process definition XML and the BPMN XML.
 * getNewDefXml finds the node, also inside a direct subProcess, and cuts its single outgoing flow.
 * For each setting it describes a block of flows, parallel gateways and tasks as NodeMessage
 * entries with diagram coordinates placed below the existing drawing. It then writes those entries
 * into the process element and diagram plane of both documents and returns both serialized
 * documents plus the ids of the created tasks. updateBpmnCoo is a separate pass that copies
 * diagram geometry from the definition XML into the BPMN XML by matching ids.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.optional.Pair;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Every method is static and works only on the documents, lists and maps passed in, so no state is
 * kept between calls.
 */
@SuppressWarnings("unchecked")
public class BpmInstDefineXmlUtil {
	
	/**
	 * 
	 * 获取加签后的新流程定义xml和新bpmn xml，以Map返回，key值是 addSignatureDefXml_ addSignatureBpmnXml_，
	 * 同时返回新增的加签节点列表 addSignatureNodeIds_ 和知会节点列表 informNodeIds_
	 * 
	 * @param pos 加签或知会设置，不分加签还是知会，在这个方法都是统一处理
	 * @param nodeName
	 * @param curAccount
	 * @param defXml
	 * @param bpmnXml
	 * @param vars
	 *            环境变量
	 * @return
	 */
	public static Map<String, Object> getNewDefXml(List<BpmInstSettingPo> pos, String nodeName,String curAccount, String defXml, String bpmnXml, Map<String, Object> vars){
			boolean opened = false;
			// 初始化
			Map<String,Object> result = new HashMap<>();
			
			List<String> addSignatureNodeIds = new ArrayList<>();//新增的加签节点的节点id
			List<String> informNodeIds = new ArrayList<>();//新增的知会节点的节点id
			
			// The two lists go into the result before they are filled; the map holds the same list
			// objects, so every id added later in the loop is visible to the caller.
			result.put("addSignatureNodeIds_", addSignatureNodeIds);
			result.put("informNodeIds_", informNodeIds);
			
			// Every setting is treated as targeting the same node, and only the first entry's node
			// id is read; an empty list throws IndexOutOfBoundsException here.
			String nodeId = pos.get(0).getNodeId();
			
			// The definition document is the source for all coordinate reads; the BPMN document
			// gets the same structural and diagram changes so the two stay consistent.
			Document defDoc = Dom4jUtil.loadXml(defXml);
			Element defRootElement = defDoc.getRootElement();// 流程定义xml节点
			Element processElement = defRootElement.element("process");
			Element bPMNDiagramElement = defRootElement.element("BPMNDiagram");// 流程定义节点
			Element bPMNPlaneElement = bPMNDiagramElement.element("BPMNPlane");// 流程位置定义节点
	
			// 新bpmn xml文件的节点
			Document bpmnDoc = Dom4jUtil.loadXml(bpmnXml);
			// Same lookups on the BPMN document; if a BPMNDiagram or BPMNPlane child is missing,
			// the following element() call throws NullPointerException.
			Element bpmnRootElement = bpmnDoc.getRootElement();
			Element bpmnProcessElement = bpmnRootElement.element("process");
			Element bpmnBPMNDiagramElement = bpmnRootElement.element("BPMNDiagram");
			Element bpmnBPMNPlaneElement = bpmnBPMNDiagramElement.element("BPMNPlane");
	
			// 找到nodeid的节点的元素
			Element nodeE = findElementById(processElement, nodeId, "userTask");
			// 子流程中定义的节点
			if (BeanUtils.isEmpty(nodeE)) {
				// Only direct subProcess children of the top process are searched, one level deep;
				// a node nested deeper is not found and nodeE stays empty.
				List<Element> subs = processElement.elements("subProcess");
				for (Element subProcessE : subs) {
					nodeE = findElementById(subProcessE, nodeId, "userTask");
					if (BeanUtils.isNotEmpty(nodeE)) {
						// 如果在子流程中找到了，则改变流程位置流程节点
						processElement = subProcessE;
						bPMNDiagramElement = defRootElement.element("BPMNDiagram");
						bPMNPlaneElement = bPMNDiagramElement.element("BPMNPlane");
	
						String subid = subProcessE.attributeValue("id");
						// The BPMN document's matching subProcess is located by the same id, so
						// both documents receive their new process content in the same container.
						bpmnProcessElement = findElementById(bpmnProcessElement, subid, "subProcess");
						bpmnBPMNDiagramElement = bpmnRootElement.element("BPMNDiagram");
						bpmnBPMNPlaneElement = bpmnBPMNDiagramElement.element("BPMNPlane");
						break;
					}
				}
			}
	
			// 如果有vars，并且是subProcessKey，则修改流程定义
			if (BeanUtils.isNotEmpty(vars)) {
				// A subProcessKey in vars overwrites the id of whichever process element is
				// current at this point (the top process or the found subProcess) in both
				// documents.
				String subProcessKey = MapUtil.getString(vars, "subProcessKey");
				if (StringUtil.isNotBlank(subProcessKey)) {
					processElement.addAttribute("id", subProcessKey);
					bpmnProcessElement.addAttribute("id", subProcessKey);
				}
			}
	
			// 找到当前节点节点出口和目标节点
			List<Element> outgoingEs = nodeE.elements("outgoing");
				
			// 找到当前节点的连线元素
			String flowId = outgoingEs.get(0).getText();// 判断当前节点是否只有一个出线
			if (outgoingEs.size() > 1) {
				throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_MUTLIE_OUTGOINGS.getCode(),StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_MUTLIE_OUTGOINGS.getText());
			}
			
		/***********预先算出起点**************/
		//起始坐标
		//获取当前节点的最上坐标，通过id  
		Pair<Integer, Integer> upperCoo = getUpperCoordinate(nodeId,bPMNPlaneElement);
		
		//获取当前节点的第一个连线的起始坐标，通过id
		Pair<Integer, Integer> startCoo = getStartCoordinate(flowId,bPMNPlaneElement);
		
		//获取当前节点的第一个连线的结束坐标，通过id
		Pair<Integer, Integer> endCoo = getEndCoordinate(flowId,bPMNPlaneElement);
		
		//获取目标节点连线的后续节点结束坐标
		Pair<Pair<Integer,Integer>,String> nextNode = getEndCoordinate(nodeId,pos,processElement,bPMNPlaneElement);
		
		//全部节点及后续拼接坐标/连线的中间点坐标
		List<NodeMessage> nodes = new ArrayList<>();
		// preEndCoo is where the next connecting flow starts, and nextStartCoo is where the next
		// block's first shape begins; each block updates both for the block after it.
		Pair<Integer,Integer>   preEndCoo = startCoo;//从当前节点出线的起始坐标开始起步,
		Pair<Integer,Integer> nextStartCoo = upperCoo;
		
		// preFlowId is always the id of the flow that will leave the most recent block. Each
		// iteration turns it into its incoming flow (fId1) and mints a fresh one, and f5 finally
		// creates the last one.
		String preFlowId =StringUtil.build("Flow_", UniqueIdUtil.getId()); //当前节点直接连接的连线节点id  
		String preNodeId = nodeId; //当前节点id
		
		//现在默认向右加签或知会
		String direction = "right"; // 向右增加子节点，left为向左,图片定义左键和上方X轴和Y轴不体现负数
		
		// fixWidth is the sum of all block widths; fixHeight keeps the tallest single block, since
		// blocks sit side by side.
		int fixWidth = 0;//记录最后修改的绝对偏移量
		int fixHeight = 0;//记录最后修改的绝对偏移量

		// 删除原始节点的所有出线
		for (Element element : outgoingEs) {
			nodeE.remove(element);
		}
		
		//重新定义流程图的当前节点的出线
		Element nodeOutgoing = nodeE.addElement("outgoing");
		nodeOutgoing.setText(preFlowId);
		//找到原连线的目标节点
		Element flow = findElementById(processElement, flowId, "sequenceFlow");
		String nextTaskNodeId = flow.attributeValue("targetRef");
		
		// Removes the sequenceFlow from both process elements and its BPMNEdge from both diagram
		// planes.
		removeFlowFromProcess(processElement, bpmnProcessElement,flowId);
		removeFlowFromDiagram(bPMNPlaneElement,bpmnBPMNPlaneElement,flowId);
	
		// Each setting becomes one block chained after the previous one, in list order, from left
		// to right.
		for (BpmInstSettingPo po : pos) {
			
			int tempHeight = 0 ;
	
			String mode = po.getMode();
			String assign = po.getAssign();
			// Each comma-separated entry becomes one task; "a,b" gives two tasks, while an empty
			// string still yields one entry, an empty assignee.
			String[] assignArr = assign.split(",");
			//获取加签人数组
			Boolean back = "back".equals(po.getPostLogic()) ? true : false;
	
			// Used in task names; with nodeName "审批" the second assignee of an approval setting
			// gets "审批(加签2)".
			String text = "addSignature".equals(po.getType()) ? "加签" : "知会";
			// The flow created for the previous block, or the node's new outgoing flow for the
			// first block, now becomes the flow that enters this block.
			String fId1 = preFlowId;
	
			// 直连连线
			preFlowId =  StringUtil.build("Flow_", UniqueIdUtil.getId());
			
			//第一步先给第一个连线节点excute所有节点数据 即 当前节点-》第一步连线节点  
			NodeMessage f1 = new NodeMessage();
			// f1 starts at the exit point of whatever came before; each mode branch adds its end
			// point and outgoing target.
			f1.setNodeId(fId1);
			f1.setType("flow");
			f1.addIncomingId(preNodeId);
			f1.addCoordinate(preEndCoo);
			nodes.add(f1);
	
			// Both modes fork into one branch per assignee between two parallel gateways; "next"
			// additionally moves the original following task into its own branch between the same
			// gateways.
			if ("concurrent".equals(mode)||"next".equals(mode)) {//并行模式（含与下一节点并发模式）
	
				String beginGwId =  StringUtil.build("Gateway_", UniqueIdUtil.getId());
				String endGwId =  StringUtil.build("Gateway_", UniqueIdUtil.getId());
				
				//第一个连线节点指向开始网关 即 第一步连线节点 -》开始网关
	
				f1.addOutgoingId(beginGwId);
				// For the first block f1 runs from the cut flow's start down to the new row below
				// the diagram.
				f1.addCoordinate(nextStartCoo.getFirst(), nextStartCoo.getSecond());
				
				
				NodeMessage g1 = new NodeMessage();
				g1.setNodeId(beginGwId);
				g1.setType("startGateway");
				g1.addIncomingId(fId1);
				nodes.add(g1);
				
				NodeMessage g2 = new NodeMessage();
				g2.setNodeId(endGwId);
				g2.setType("endGateway");
				nodes.add(g2);
				Pair<Integer, Integer> g1EndCoo;
				Pair<Integer, Integer> g2StartCoo;
				Pair<Integer, Integer> g2EndCoo;
				if("left".equals(direction)) {
					g1.addCoordinate(nextStartCoo.getFirst()-50, nextStartCoo.getSecond()-25);
					g1EndCoo = Pair.of(nextStartCoo.getFirst()-50,nextStartCoo.getSecond());
					g2StartCoo = Pair.of(g1EndCoo.getFirst()-200,g1EndCoo.getSecond());
					g2EndCoo =  Pair.of(g1EndCoo.getFirst()-250,g1EndCoo.getSecond());
					g2.addCoordinate(g2EndCoo.getFirst(), g2StartCoo.getSecond() -25);
				}else {
					// Gateways are 50x50 boxes placed so their vertical middle lies on the row.
					// With nextStartCoo (300,900): fork at (300,875), g1EndCoo (350,900),
					// g2StartCoo (550,900), join at (550,875), g2EndCoo (600,900).
					g1.addCoordinate(nextStartCoo.getFirst(), nextStartCoo.getSecond()-25);
					g1EndCoo = Pair.of(nextStartCoo.getFirst()+50,nextStartCoo.getSecond()); 
					g2StartCoo = Pair.of(g1EndCoo.getFirst()+200,g1EndCoo.getSecond());
					g2EndCoo =  Pair.of(g1EndCoo.getFirst()+250,g1EndCoo.getSecond());
					g2.addCoordinate(g2StartCoo.getFirst(), g2StartCoo.getSecond() -25);
				}
	
				// Each assignee adds the chain fork → f2 → task → f3 → join.
				for (int i = 0; i < assignArr.length; i++) {
	
					String fId2 = StringUtil.build("Flow_", UniqueIdUtil.getId());
					String fId3 = StringUtil.build("Flow_", UniqueIdUtil.getId());
	
					// 增加任务节点
					String userTaskId = StringUtil.build("Activity_", UniqueIdUtil.getId());
					String userTaskName = StringUtil.build(nodeName, "(", text, i + 1, ")");
					if("addSignature".equals(po.getType())) {
						addSignatureNodeIds.add(userTaskId);
					}else {
						informNodeIds.add(userTaskId);
					}
	
					NodeMessage f2 = new NodeMessage();
					f2.setNodeId(fId2);
					f2.setType("flow");
					f2.addIncomingId(beginGwId);
					f2.addOutgoingId( userTaskId);
					// rightAngle 2 makes the shape builders insert two bend points 20 to the right
					// of the start when the end differs in both x and y.
					f2.setRightAngle(2);
					nodes.add(f2);
	
					NodeMessage t1 = new NodeMessage();
					t1.setNodeId(userTaskId);
					t1.setNodeName(userTaskName);
					t1.setType("userTask");
					t1.addIncomingId(fId2);
					t1.addOutgoingId(fId3);
					t1.setAssign(assignArr[i]);
					nodes.add(t1);
	
					NodeMessage f3 = new NodeMessage();
					f3.setNodeId(fId3);
					f3.setType("flow");
					f3.addIncomingId(userTaskId);
					f3.addOutgoingId(endGwId);
					f3.setRightAngle(2);
					nodes.add(f3);	
					
					// The gateways collect their flow ids in branch order, which becomes the order
					// of their outgoing and incoming children.
					g1.addOutgoingId(fId2);
					g2.addIncomingId(fId3);
					
					f2.addCoordinate(g1EndCoo);
					//嵌入网关后的用户任务节点位置
				
					if("left".equals(direction)) {
						int f2EndCoox = g1EndCoo.getFirst()-50 ;
						int f2EndCooy =g1EndCoo.getSecond() +130*i;
						f2.addCoordinate(f2EndCoox ,f2EndCooy);
						t1.addCoordinate(f2EndCoox -100,f2EndCooy -40);
						int t1EndCoox = f2EndCoox -100;
						int t1EndCooy = f2EndCooy ;
						f3.addCoordinate(t1EndCoox,t1EndCooy);
					}else {
						// Branch i goes 130 lower than branch i-1 (an 80-high task plus a 50 gap).
						// The task box top is 40 above the line so the flow meets its left middle.
						// With g1EndCoo (350,900) and i=1: f2 ends at (400,1030), task at
						// (400,990), f3 runs from (500,1030) to (550,900).
						int f2EndCoox = g1EndCoo.getFirst()+50 ;
						int f2EndCooy =g1EndCoo.getSecond() +130*i;
						if("up".equals(direction)) {
							f2EndCooy = g1EndCoo.getSecond() - 130*i;
						}
						f2.addCoordinate(f2EndCoox ,f2EndCooy);
						t1.addCoordinate(f2EndCoox ,f2EndCooy-40);
						int t1EndCoox = f2EndCoox +100;
						int t1EndCooy = f2EndCooy;
						f3.addCoordinate(t1EndCoox,t1EndCooy);
					}
					
					f3.addCoordinate(g2StartCoo);
				}
				
				
				//修改动态修改宽高
				fixWidth += 350;
				// n stacked tasks of height 80 with 50 gaps; 3 assignees give 240 + 100 = 340.
				tempHeight += 80*assignArr.length + 50*(assignArr.length - 1) ;
				
				//处理并行模式 并且需要与下一节点进行并发
				if("next".equals(mode)) {
					
					// One more 130-high row for the following task, which is moved under the
					// branches.
					tempHeight += 130 ;
					//计算下个节点的新坐标
					int nextNodeECoox;
					int nextNodeECooy;
					if("left".equals(direction)) {
						nextNodeECoox = g1EndCoo.getFirst()-50;
						nextNodeECooy =g1EndCoo.getSecond() + 130*assignArr.length;
					}else {
						// The following task goes into the row after the last assignee; with 2
						// assignees its line y is the fork y + 260.
						nextNodeECoox = g1EndCoo.getFirst()+50;
						nextNodeECooy =g1EndCoo.getSecond() + 130*assignArr.length;
					}
					
					//映射当前网关到下个节点的连线的xml值
					String f6Id =  StringUtil.build("Flow_", UniqueIdUtil.getId());
					String f7Id =  StringUtil.build("Flow_", UniqueIdUtil.getId());
					NodeMessage f6 = new NodeMessage();
					f6.setNodeId(f6Id);
					f6.setType("flow");
					f6.addIncomingId(beginGwId);
					f6.addOutgoingId(nextTaskNodeId);
					f6.addCoordinate(g1EndCoo);
					f6.addCoordinate(nextNodeECoox,nextNodeECooy);
					f6.setRightAngle(2);
					nodes.add(f6);
					g1.addOutgoingId(f6Id);
				
					//找到下个节点的流程定义节点
					Element nextNodeE = (Element) processElement.selectSingleNode(StringUtil.build("*[@id='",nextTaskNodeId,"']"));
					if(BeanUtils.isEmpty(nextNodeE)) {
						throw new BaseException("【与下一节点并发】模式下一个节点必须是任务节点");
					}
					List<Element> nextNodeEOutgoing = nextNodeE.elements("outgoing");
					
					// Only one outgoing flow is allowed; index 0 is read after this check, so a
					// following node with no outgoing flow throws IndexOutOfBoundsException.
					if(nextNodeEOutgoing.size()>1) {
						throw new BaseException("【与下一节点并发】模式不支持下一个节点同时有多个下个节点");
					}
					String flowId2 = nextNodeEOutgoing.get(0).getText();
					// 移除原有的incoming和outgoing，再重新添加
					Iterator<Element> it = nextNodeE.elements().iterator(); 
					while (it.hasNext()) {
						Element e = it.next();
						if("incoming".equals(e.getName()) || "outgoing".equals(e.getName()) ) {
							it.remove();
						}
					}
					// After this the following task's only links in the definition document are f6
					// in and f7 out.
					Element incomingE = nextNodeE.addElement("incoming");
					incomingE.setText(f6Id);
					
					Element outgoingE = nextNodeE.addElement("outgoing");
					outgoingE.setText(f7Id);
					
					//映射下个节点到结束网关的连线的xml值，并更新下个节点坐标
					NodeMessage f7 = new NodeMessage();
					f7.setNodeId(f7Id);
					f7.setType("flow");
					f7.addIncomingId(nextTaskNodeId);
					f7.addOutgoingId(endGwId);
					f7.setRightAngle(2);
					nodes.add(f7);
					g2.addIncomingId(f7Id);
					// Moves the following task's shape in both planes so its left middle sits at
					// the given point, and returns its right middle as the start of f7.
					Pair<Integer, Integer> nextNodeCoo = updateUserTaskCoo(bPMNPlaneElement,bpmnBPMNPlaneElement,nextNodeECoox,nextNodeECooy,nextTaskNodeId,nextNodeE);
					
					f7.addCoordinate(nextNodeCoo);
					f7.addCoordinate(g2StartCoo);
					//删除原有连线
					removeFlowFromProcess(processElement, bpmnProcessElement,flowId2);
					removeFlowFromDiagram(bPMNPlaneElement,bpmnBPMNPlaneElement,flowId2);
				}
				
				//处理结束网关的后续节点
				if (back) {// 加签后返回 ,不管是与下一节点并发还是平行模式，开头点为结束网关
					// 150 is the 50 flow gap plus the 100-wide return task.
					fixWidth += 150;
					String fId4 =  StringUtil.build("Flow_", UniqueIdUtil.getId());
					String userTaskId =  StringUtil.build("Activity_", UniqueIdUtil.getId());
	
					NodeMessage f4 = new NodeMessage();
					f4.setNodeId(fId4);
					f4.setType("flow");
					f4.addIncomingId(endGwId);
					f4.addOutgoingId(userTaskId);
					nodes.add(f4);
					g2.addOutgoingId(fId4);
					
	
					NodeMessage t2 = new NodeMessage();
					t2.setNodeId(userTaskId);
					t2.setNodeName(StringUtil.build(nodeName, "(加签后返回)"));
					t2.setType("userTask");
					t2.addIncomingId(fId4);
					// The return task leads into the flow minted for this iteration, which the
					// next block or f5 creates.
					t2.addOutgoingId(preFlowId);
					t2.setAssign(curAccount);
					nodes.add(t2);
					//在结束网关后添加连线节点，再添加用户任务节点
					int f4EndCoox;
					int f4EndCooy;
					if("left".equals(direction)) {
						f4EndCoox =g2EndCoo.getFirst()-50;
						f4EndCooy =g2EndCoo.getSecond();
						int t2EndCoox = f4EndCoox -100;
						t2.addCoordinate(f4EndCoox -100,f4EndCooy -40);
						preEndCoo =  Pair.of(t2EndCoox,f4EndCooy);
						nextStartCoo = Pair.of(preEndCoo.getFirst()-50,preEndCoo.getSecond());
					}else {
						 // With g2EndCoo (600,900): f4 ends at (650,900), the return task box is
						 // at (650,860), preEndCoo becomes its right middle (750,900), and the
						 // next block starts at (800,900).
						 f4EndCoox =g2EndCoo.getFirst()+50;
						 f4EndCooy =g2EndCoo.getSecond();
						int t2EndCoox = f4EndCoox +100;
						t2.addCoordinate(f4EndCoox , f4EndCooy -40);
						preEndCoo =  Pair.of(t2EndCoox,f4EndCooy);
						nextStartCoo = Pair.of(preEndCoo.getFirst()+50,preEndCoo.getSecond());
					}
					
					f4.addCoordinate(g2EndCoo);
					f4.addCoordinate(f4EndCoox,f4EndCooy);
					preNodeId = userTaskId;//加签后的节点2作为下一个节点
					
				} else {
	
					// Without back, the join gateway itself emits the next flow and is the source
					// node for it.
					preNodeId = endGwId; //普通加签或知会的节点下一个是结束网关
					g2.addOutgoingId(preFlowId);
					preEndCoo = g2EndCoo;
					
					if("left".equals(direction)) {
						nextStartCoo = Pair.of(preEndCoo.getFirst()-50,preEndCoo.getSecond());
					}else {
						nextStartCoo = Pair.of(preEndCoo.getFirst()+50,preEndCoo.getSecond());
					}
				}
			}  else if ("serial".equals(mode)) { // 串行知会加签节点 **************************************************************************************

				// ids alternates tasks and connecting flows: 3 assignees give [T0, F1, T1, F2,
				// T2], size 2n-1. Task i is at index 2i, and the flow entering it is at 2i-1.
				List<String> ids = new ArrayList<>(assignArr.length *2 - 1);
				//以nextStartCoo为基准，y+40
				Pair<Integer, Integer> f1EndCoo = Pair.of(nextStartCoo.getFirst(),nextStartCoo.getSecond()+40) ;
				
				
				// With back, the last task leads into a new flow to the return task; without it,
				// the last task emits preFlowId directly.
				String fId4 = back ? StringUtil.build("Flow_", UniqueIdUtil.getId()): preFlowId ;//后续知会加签节点列表最后节点的下一个  
			
				for (int i = 0; i < assignArr.length; i++) {
					//添加列表用于展平的元素
					if(i > 0) {
						ids.add(StringUtil.build("Flow_", UniqueIdUtil.getId()));
					}
					String userTaskId = StringUtil.build("Activity_", UniqueIdUtil.getId());
					if("addSignature".equals(po.getType())) {
						addSignatureNodeIds.add(userTaskId);
					}else {
						informNodeIds.add(userTaskId);
					}
					//添加列表用于展平的元素
					ids.add(userTaskId);
				}
				// n tasks 100 wide with 50 gaps between them; 3 assignees give 300 + 100 = 400.
				fixWidth += 100 * assignArr.length + 50 * (assignArr.length - 1);
				
				// A serial block is one row high, so it adds 130 regardless of the assignee count.
				tempHeight += 130 ;
				//第一个连线指向第一个任务节点
				f1.addOutgoingId(ids.get(0));
				f1.addCoordinate(f1EndCoo);
				// Right middle of the last task, x = f1 end x + 150n - 50. With f1EndCoo (300,940)
				// and n=3 the tasks start at 300, 450 and 600, so this is (700,940).
				Pair<Integer, Integer> lastTaskEndCoo =Pair.of(f1EndCoo.getFirst() + 50 *(assignArr.length - 1) + 100 * assignArr.length,f1EndCoo.getSecond());//最后一个加签节点的结束坐标
				
				String preNode = preNodeId;
				int preNodeCoox = f1EndCoo.getFirst();
				int preNodeCooy = f1EndCoo.getSecond();

				for (int i = 0; i < assignArr.length; i++) {
					
	
					String userTaskId = ids.get(i*2);
					String userTaskName = StringUtil.build(nodeName, "(", text, i + 1, ")");
					// The first task's incoming flow is f1; every later one uses the flow id
					// stored just before it in ids. The last task's outgoing flow is fId4.
					String incomingFlowId = i > 0 ? ids.get(2*i-1) : fId1;
					String outgoingFlowId = i == (assignArr.length - 1) ? fId4 : ids.get(2*i+1);

					int f2EndCoox = preNodeCoox + 50;
					
					// The first task's incoming flow already exists as f1, so only later tasks
					// need a flow node of their own, 50 long, from the previous task's right edge.
					if(i > 0) {
						NodeMessage f2 = new NodeMessage();
						f2.setNodeId(incomingFlowId);
						f2.setType("flow");
						f2.addIncomingId(preNode);
						f2.addOutgoingId(userTaskId);
						f2.addCoordinate(preNodeCoox,preNodeCooy);
						f2.addCoordinate(f2EndCoox ,preNodeCooy);//不影响后续Y
						nodes.add(f2);
					}else {
						// The first task starts exactly where f1 ends, with no gap.
						f2EndCoox = preNodeCoox;
					}
					

					NodeMessage t1 = new NodeMessage();
					t1.setNodeId(userTaskId);
					t1.setType("userTask");
					t1.setNodeName(userTaskName);
					t1.addIncomingId(incomingFlowId);
					t1.addOutgoingId(outgoingFlowId);
					t1.setAssign(assignArr[i]);
					
					nodes.add(t1);
					
					preNode = userTaskId;
					
					
					
					// The box top is 40 above the flow line so the line meets the task's vertical
					// middle; the next task's flow starts at this box's right edge.
					t1.addCoordinate(f2EndCoox,preNodeCooy-40) ;
					preNodeCoox = f2EndCoox +100;
				}
				
				//处理后面的连线节点和结束节点
				if(back) {
					fixWidth += 150;
					
					String userTaskId = StringUtil.build("Activity_", UniqueIdUtil.getId());
					NodeMessage f4 = new NodeMessage();
					f4.setNodeId(fId4);
					f4.setType("flow");
					// The last entry of ids is always the last task.
					f4.addIncomingId(ids.get(ids.size() - 1));
					f4.addOutgoingId(userTaskId);
					nodes.add(f4);
					
					NodeMessage t2  = new NodeMessage();
					t2.setNodeId(userTaskId);
					t2.setNodeName(StringUtil.build(nodeName, "(加签后返回)"));
					t2.setType("userTask");
					t2.addIncomingId(fId4);
					t2.addOutgoingId(preFlowId);
					t2.setAssign(curAccount);
					nodes.add(t2);
					
					f4.addCoordinate(lastTaskEndCoo);
					
					// The return task sits 50 right of the last task, and the next block starts 50
					// after the return task's right edge.
					int f4EndCoox = lastTaskEndCoo.getFirst() + 50;
					int f4EndCooy = lastTaskEndCoo.getSecond(); 
					f4.addCoordinate(f4EndCoox ,f4EndCooy);
					
					t2.addCoordinate(f4EndCoox, f4EndCooy -40);
					
					int t2EndCoox = f4EndCoox +100;
					preNodeId = userTaskId;//加签后的下一个节点作为下一个节点
					preEndCoo =  Pair.of(t2EndCoox,f4EndCooy);
					nextStartCoo = Pair.of(preEndCoo.getFirst()+50,preEndCoo.getSecond());
				}else {
					// Without back, the last serial task is the source of the next flow.
					preNodeId = ids.get(ids.size() - 1);
					preEndCoo = lastTaskEndCoo;					
					nextStartCoo = Pair.of(preEndCoo.getFirst()+50,preEndCoo.getSecond());
				}
			} 
			
			// Blocks sit side by side, so the overall height shift is the tallest block's height,
			// not a sum.
			if (tempHeight > fixHeight) {
				fixHeight = tempHeight ;
			}
			
		}
		
		// f5 closes the chain from the last block's exit to the target found before the cut: the
		// original target, or in "next" mode the node after the moved task.
		Pair<Integer,Integer> lastCoo = nextNode.getFirst();
		NodeMessage f5 = new NodeMessage();
		f5.setNodeId(preFlowId);
		f5.setType("flow");
		f5.addIncomingId(preNodeId);
		f5.addOutgoingId(nextNode.getSecond());
		f5.addCoordinate(preEndCoo);
		f5.addCoordinate(lastCoo);
		nodes.add(f5);
		// The target node's incoming children are replaced so that f5 becomes its only incoming
		// flow in the definition document.
		Element targetTaskNodeE = findElementById(processElement,nextNode.getSecond(), "endEvent|userTask");
		List<Element> incomings = targetTaskNodeE.elements("incoming");
		
		
		for (Element element : incomings) {
			targetTaskNodeE.remove(element);
		}
		Element incomingE = targetTaskNodeE.addElement("incoming");
		incomingE.setText(preFlowId);

		// Process elements are appended in the order entries were added to nodes; both documents
		// get the same ids.
		buildNodes4Def(nodes,processElement);
		buildNodes4Bpmn(nodes,bpmnProcessElement);
		
		//修正所有位置数据
		if(opened) {
			updateNodesCoo4Def(bPMNPlaneElement,fixWidth,fixHeight,endCoo,direction);
			updateNodesCoo4Bpmn(bpmnBPMNPlaneElement,fixWidth,fixHeight,endCoo,direction);
		}
			
		  
		//生成数据
		buildNodesCoo4Def(nodes,bPMNPlaneElement);
		buildNodesCoo4Bpmn(nodes,bpmnBPMNPlaneElement);
	
		result.put("addSignatureDefXml_", defDoc.asXML());
		// Serializing elements added without a namespace under a namespaced parent produces empty
		// xmlns declarations; they are stripped from the BPMN XML only.
		result.put("addSignatureBpmnXml_", bpmnDoc.asXML().replaceAll(" xmlns=\"\"", ""));
		return result;
	}


	/********************************************图区******************************************************/
	/**
	 * 修正所有节点的位置
	 * 
	 * @param bpmnBPMNPlaneElement
	 * @param fixWidth
	 *            偏移量
	 * @param fixHeight
	 * @param startCoo
	 *            起点用于判断补偿，只修改起点之后的坐标
	 * @param direction
	 */
	private static void updateNodesCoo4Bpmn(Element bpmnBPMNPlaneElement, int fixWidth, int fixHeight,Pair<Integer, Integer> startCoo,String direction) {
		// Every edge waypoint, shape bound and label bound is passed through updateElementCoo.
		// Unlike the Def variant, a label moves by its own coordinates even when its owner did not
		// move.
		List<Element> eles = bpmnBPMNPlaneElement.elements();

		for (Element e : eles) {
			String name = e.getName();
			if ("BPMNEdge".equals(name)) {
				List<Element> points = e.elements("waypoint");
				for (Element point : points) {
					updateElementCoo(point,fixWidth,fixHeight, startCoo,direction);
				}
			} else if ("BPMNShape".equals(name)) {
				Element bound = e.element("Bounds");
				updateElementCoo(bound,fixWidth,fixHeight, startCoo,direction);
			}
			Element label = e.element("BPMNLabel");
			if (BeanUtils.isNotEmpty(label)) {
				Element bound = label.element("Bounds");
				updateElementCoo(bound,fixWidth,fixHeight, startCoo,direction);
			}

		}
	}
	
	/**
	 * 修正所有节点的位置，只有节点本身被修正时才修正其标签
	 * @param bPMNPlaneElement
	 * @param fixWidth 偏移量
	 * @param fixHeight 
	 * @param startCoo 起点用于判断补偿，只修改起点之后的坐标
	 * @param direction
	 */
	private static void updateNodesCoo4Def(Element bPMNPlaneElement, int fixWidth, int fixHeight, Pair<Integer, Integer> startCoo,String direction) {
		// A label is shifted only when its own edge or shape moved, so labels of unmoved elements
		// keep their positions.
		List<Element> eles = bPMNPlaneElement.elements();

		for (Element e : eles) {
			String name = e.getName();
			Boolean isUpdate = false;
			if ("BPMNEdge".equals(name)) {
				List<Element> points = e.elements("waypoint");
				for (Element point : points) {
					if(updateElementCoo(point,fixWidth,fixHeight, startCoo,direction)) {
						isUpdate = true;
					}
				}
			} else if ("BPMNShape".equals(name)) {
				Element bound = e.element("Bounds");
				if(updateElementCoo(bound,fixWidth,fixHeight, startCoo,direction)) {
					isUpdate = true;
				}
			}
			if(isUpdate) {
				Element label = e.element("BPMNLabel");
				if (BeanUtils.isNotEmpty(label)) {
					Element bound = label.element("Bounds");
					updateElementCoo(bound,fixWidth,fixHeight, startCoo,direction);
				}
			}
			
		}
	}
	
	/**
	 * 更新定位，传入的值必须保持xml的原始坐标
	 * @param e
	 * @param fixWidth
	 * @param fixHeight
	 * @param startCoo
	 * @param direction
	 * @return 坐标是否被修改
	 */
	private static Boolean updateElementCoo(Element e,int fixWidth,int fixHeight,Pair<Integer, Integer> startCoo,String direction) {
		
		// x and y are parsed as integers, so a decimal coordinate such as "12.5" throws
		// NumberFormatException. A value is written back only when it changed, and the return
		// value says whether either one did.
		boolean isUpdate = false;
		
		int x = Integer.valueOf(e.attributeValue("x"));
		int y = Integer.valueOf(e.attributeValue("y"));
		String width = e.attributeValue("width");
		String height = e.attributeValue("height");
		
		Pair<Integer, Integer> coo = calcCoo(fixWidth, fixHeight, startCoo, direction, x, y, width, height);
		if(x != coo.getFirst()) {
			e.addAttribute("x",String.valueOf(coo.getFirst()));
			isUpdate = true;
		}
		if(y != coo.getSecond()) {
			e.addAttribute("y",String.valueOf(coo.getSecond()));
			isUpdate = true;
		}
		return isUpdate;
	}
	
	/**
	 * 计算坐标
	 * @param fixWidth
	 * @param fixHeight
	 * @param startCoo
	 * @param direction
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return
	 */
	private static Pair<Integer, Integer> calcCoo(int fixWidth, int fixHeight, Pair<Integer, Integer> startCoo,
			String direction, int x, int y, String width, String height) {


		// For "right": points at or right of the reference x move right by fixWidth, and points
		// strictly below the reference y move down by fixHeight. With reference (500,300) and
		// shifts (350,210), (600,250) becomes (950,250) and (400,400) becomes (400,610).
		int xresult = x;
		int yresult = y;
		if("right".equals(direction)) {
			if (xresult >= startCoo.getFirst()) {
				
				xresult += fixWidth;

			}

			if (yresult > startCoo.getSecond()) {
				yresult += fixHeight;
			}
		}else if("left".equals(direction)) {
			//修正坐标系方向
			if (xresult <= startCoo.getFirst()) {
				
				xresult -= fixWidth;

			}

			if (yresult > startCoo.getSecond()) {
				yresult += fixHeight;
			}
			
			if(StringUtil.isNotEmpty(height)) {
				//必须前后都不在边界上,但是如果在边界上得尽量合理处理
				if ( yresult < startCoo.getSecond() && (yresult + Integer.valueOf(height)) > startCoo.getSecond() ) {
					yresult =  y;
				}
			}
		} else if("up".equals(direction)) {
			//修正坐标系方向
			if (xresult > startCoo.getFirst()) {
				
				xresult += fixWidth;

			}

			if (yresult <= startCoo.getSecond()) {
				yresult -= fixHeight;
			}
			
			if(StringUtil.isNotEmpty(width)) {
				//必须前后都不在边界上,但是如果在边界上得尽量合理处理
				if( yresult <= startCoo.getSecond() && xresult<startCoo.getFirst() && (xresult + Integer.valueOf(width)) > startCoo.getFirst() ) {
					xresult += fixWidth;
				}
			}
		} else if("down".equals(direction)) {
			//修正坐标系方向
			if (xresult >= startCoo.getFirst()) {
				
				xresult += fixWidth;

			}

			if (yresult >= startCoo.getSecond()) {
				yresult += fixHeight;
			}
			
			if(StringUtil.isNotEmpty(width)) {
				//必须前后都不在边界上
				if ( xresult < startCoo.getFirst() && xresult + Integer.valueOf(width) > startCoo.getFirst()) {
					xresult += fixWidth;
				}
			}
		}
		
		return Pair.of(xresult,yresult);

	}
	
	/**
	 * 为节点生成图形
	 * @param nodes
	 * @param processElement
	 */
	private static void buildNodesCoo4Bpmn(List<NodeMessage> nodes, Element processElement) {
		// Flows become BPMNEdge elements with one waypoint per coordinate. Every other entry
		// becomes a BPMNShape with one Bounds per coordinate, 100x80 for user tasks and 50x50 for
		// gateways. The prefixes omgdi/omgdc are used for this document, where the Def variant
		// uses di/dc.
		for (NodeMessage nodeMessage : nodes) {
			Element shape = null;
			if("flow".equals(nodeMessage.getType())) {
				shape =processElement.addElement(new QName("bpmndi:BPMNEdge"));
				shape.addAttribute("bpmnElement", nodeMessage.getNodeId());
				shape.addAttribute("id", StringUtil.build(nodeMessage.getNodeId(), "_di"));
				
				//非同层节点连接线的情况处理
				if(nodeMessage.getCoordinates().size() == 2 ) {
					Pair<Integer, Integer> coo1= nodeMessage.getCoordinates().get(0);
					Pair<Integer, Integer> coo2 =nodeMessage.getCoordinates().get(1);
					if (!coo1.getFirst().equals(coo2.getFirst()) && !coo1.getSecond().equals(coo2.getSecond())) {
						//添加中间拐点
						List<Pair<Integer, Integer>> coos = nodeMessage.getCoordinates();
						if(nodeMessage.getRightAngle() == 2) {
							coos.add(1,Pair.of(coo1.getFirst()+20 ,coo1.getSecond()));
							coos.add(2,Pair.of(coo1.getFirst()+20,coo2.getSecond()));
						}else if(nodeMessage.getRightAngle() == 1) {
							coos.add(1,Pair.of(coo2.getFirst() ,coo1.getSecond()));
						}
					}
				}
				
				for (Pair<Integer, Integer> coo : nodeMessage.getCoordinates()) {
					Element waypoint = shape.addElement(new QName("omgdi:waypoint"));
					waypoint.addAttribute("x",String.valueOf(coo.getFirst()));
					waypoint.addAttribute("y",String.valueOf(coo.getSecond()));
				}
		
			} else {
				shape = processElement.addElement(new QName("bpmndi:BPMNShape"));
				shape.addAttribute("bpmnElement", nodeMessage.getNodeId());
				shape.addAttribute("id", StringUtil.build(nodeMessage.getNodeId(), "_di"));
				
				for (Pair<Integer, Integer> coo : nodeMessage.getCoordinates()) {
					Element bounds = shape.addElement(new QName("omgdc:Bounds"));
					bounds.addAttribute("x", String.valueOf(coo.getFirst()));
					bounds.addAttribute("y", String.valueOf(coo.getSecond()));
					if("userTask".equals(nodeMessage.getType())) {
						bounds.addAttribute("height", "80");
						bounds.addAttribute("width", "100");
					} else if(nodeMessage.getType().endsWith("Gateway")) {
						bounds.addAttribute("height", "50");
						bounds.addAttribute("width", "50");
					}
				}

			}
		}

		
	}
	
	/**
	 * Same construction as the BPMN variant, but it writes waypoint and Bounds elements with the
	 * di: and dc: prefixes used by the definition document.
	 */
	private static void buildNodesCoo4Def(List<NodeMessage> nodes, Element processElement) {
		for (NodeMessage nodeMessage : nodes) {
			Element shape = null;
			if("flow".equals(nodeMessage.getType())) {
				shape =processElement.addElement(new QName("bpmndi:BPMNEdge"));
				shape.addAttribute("bpmnElement", nodeMessage.getNodeId());
				shape.addAttribute("id", StringUtil.build(nodeMessage.getNodeId(), "_di"));
				
				//非同层节点连接线的情况处理
				if(nodeMessage.getCoordinates().size() == 2 ) {
					Pair<Integer, Integer> coo1= nodeMessage.getCoordinates().get(0);
					Pair<Integer, Integer> coo2 =nodeMessage.getCoordinates().get(1);
					if (!coo1.getFirst().equals(coo2.getFirst()) && !coo1.getSecond().equals(coo2.getSecond())) {
						//添加中间拐点
						List<Pair<Integer, Integer>> coos = nodeMessage.getCoordinates();
						if(nodeMessage.getRightAngle() == 2) {
							coos.add(1,Pair.of(coo1.getFirst()+20 ,coo1.getSecond()));
							coos.add(2,Pair.of(coo1.getFirst()+20,coo2.getSecond()));
						}else if(nodeMessage.getRightAngle() == 1) {
							coos.add(1,Pair.of(coo2.getFirst() ,coo1.getSecond()));
						}
					}
				}
				
				for (Pair<Integer, Integer> coo : nodeMessage.getCoordinates()) {
					Element waypoint = shape.addElement(new QName("di:waypoint"));
					waypoint.addAttribute("x",String.valueOf(coo.getFirst()));
					waypoint.addAttribute("y",String.valueOf(coo.getSecond()));
				}
		
			} else {
				shape = processElement.addElement(new QName("bpmndi:BPMNShape"));
				shape.addAttribute("bpmnElement", nodeMessage.getNodeId());
				shape.addAttribute("id", StringUtil.build(nodeMessage.getNodeId(), "_di"));
				
				for (Pair<Integer, Integer> coo : nodeMessage.getCoordinates()) {
					Element bounds = shape.addElement(new QName("dc:Bounds"));
					bounds.addAttribute("x", String.valueOf(coo.getFirst()));
					bounds.addAttribute("y", String.valueOf(coo.getSecond()));
					if("userTask".equals(nodeMessage.getType())) {
						bounds.addAttribute("height", "80");
						bounds.addAttribute("width", "100");
					} else if(nodeMessage.getType().endsWith("Gateway")) {
						bounds.addAttribute("height", "50");
						bounds.addAttribute("width", "50");
					}
				}

			}
		}

		
	}
	/**
	 * 更新下一节点的坐标
	 * @param bPMNPlaneElement
	 * @param bpmnBPMNPlaneElement
	 * @param x
	 * @param y
	 * @param nodeId
	 * @param node
	 * @return 节点右侧中点坐标
	 */
	private static Pair<Integer, Integer> updateUserTaskCoo(Element bPMNPlaneElement, Element bpmnBPMNPlaneElement,int x,int y,String nodeId,Element node) {
								
				// 获取bpmn定义数据
				String path = StringUtil.build("bpmndi:BPMNShape[@bpmnElement='", nodeId, "']");
				// The shape is found by bpmnElement in the definition plane; its height there is
				// also used to place the shape in the BPMN plane. With height 80 and y 1160 the
				// box top becomes 1120.
				Element currentNodeE = (Element) bPMNPlaneElement.selectSingleNode(path);
				List<Element> bounds = currentNodeE.elements("Bounds");
				int height = Integer.valueOf(bounds.get(0).attributeValue("height"))	;
				int originX = Integer.valueOf(bounds.get(0).attributeValue("x"));
				int originY = Integer.valueOf(bounds.get(0).attributeValue("y"));
				bounds.get(0).addAttribute("x", String.valueOf(x));
				bounds.get(0).addAttribute("y", String.valueOf(y - height/2));

				// 运行数据同步修改
		
				String path1 = StringUtil.build("bpmndi:BPMNShape[@bpmnElement='", nodeId, "']");
				Element currentNodeE1 = (Element) bpmnBPMNPlaneElement.selectSingleNode(path1);
				List<Element> bounds1 = currentNodeE1.elements("Bounds");
				bounds1.get(0).addAttribute("x", String.valueOf(x));
				bounds1.get(0).addAttribute("y", String.valueOf(y - height/2));
				
				//子流程写入子流程内参数
				
				if("subProcess".equals(node.getName())) {
					int x1 = x - originX;
					int y1 = y - height /2 - originY;
					updateSubProcessNodeCoo(bPMNPlaneElement,bpmnBPMNPlaneElement,node,x1,y1);
				}
				
				//计算特有的节点坐标
				int width = Integer.valueOf(bounds.get(0).attributeValue("width"));
				
				// The right middle of the moved box, where the outgoing flow to the join starts.
				return Pair.of(x + width,y);
	}
	
	/**
	 * 对子流程内的节点更新
	 * @param bPMNPlaneElement
	 * @param bpmnBPMNPlaneElement
	 * @param node
	 * @param x1 x偏移量
	 * @param y1 y偏移量
	 */
	private static void updateSubProcessNodeCoo(Element bPMNPlaneElement, Element bpmnBPMNPlaneElement,Element node ,int x1 , int y1) {
		// Each child except incoming and outgoing has its diagram element found by bpmnElement and
		// shifted by (x1,y1). Sequence flows move their waypoints, other elements their bounds,
		// and labels too, in both planes.
		List<Element> subEs = node.elements();
		for (Element element : subEs) {
			String id = element.attributeValue("id");
			String nodeName = element.getName();
			if("incoming".equals(nodeName) || "outgoing".equals(nodeName)) {
				continue;
			}
			Element defDiE = findElementById(bPMNPlaneElement, id, "*","bpmnElement");
			if("sequenceFlow".equals(nodeName)) {
				List<Element> waypoints = defDiE.elements("waypoint");
				for (Element waypoint : waypoints) {
					int x2 = Integer.valueOf(waypoint.attributeValue("x"));
					int y2 = Integer.valueOf(waypoint.attributeValue("y"));
					waypoint.addAttribute("x", String.valueOf(x2+x1));
					waypoint.addAttribute("y", String.valueOf(y2+y1));
				}
			}else {
				List<Element> Bounds = defDiE.elements("Bounds");
				for (Element bound : Bounds) {
					int x2 = Integer.valueOf(bound.attributeValue("x"));
					int y2 = Integer.valueOf(bound.attributeValue("y"));
					bound.addAttribute("x", String.valueOf(x2+x1));
					bound.addAttribute("y", String.valueOf(y2+y1));
				}
			}
			Element label = defDiE.element("BPMNLabel");
			if (BeanUtils.isNotEmpty(label)) {
				Element bound = label.element("Bounds");
				int x2 = Integer.valueOf(bound.attributeValue("x"));
				int y2 = Integer.valueOf(bound.attributeValue("y"));
				bound.addAttribute("x", String.valueOf(x2+x1));
				bound.addAttribute("y", String.valueOf(y2+y1));
			}
			
			Element bpmnDiE = findElementById(bpmnBPMNPlaneElement, id, "*","bpmnElement");
			if("sequenceFlow".equals(nodeName)) {
				List<Element> waypoints = bpmnDiE.elements("waypoint");
				for (Element waypoint : waypoints) {
					int x2 = Integer.valueOf(waypoint.attributeValue("x"));
					int y2 = Integer.valueOf(waypoint.attributeValue("y"));
					waypoint.addAttribute("x", String.valueOf(x2+x1));
					waypoint.addAttribute("y", String.valueOf(y2+y1));
				}
			}else {
				List<Element> Bounds = bpmnDiE.elements("Bounds");
				for (Element bound : Bounds) {
					int x2 = Integer.valueOf(bound.attributeValue("x"));
					int y2 = Integer.valueOf(bound.attributeValue("y"));
					bound.addAttribute("x", String.valueOf(x2+x1));
					bound.addAttribute("y", String.valueOf(y2+y1));
				}
			}
			Element label2 = bpmnDiE.element("BPMNLabel");
			if (BeanUtils.isNotEmpty(label2)) {
				Element bound = label2.element("Bounds");
				int x2 = Integer.valueOf(bound.attributeValue("x"));
				int y2 = Integer.valueOf(bound.attributeValue("y"));
				bound.addAttribute("x", String.valueOf(x2+x1));
				bound.addAttribute("y", String.valueOf(y2+y1));
			}
		}
	}
	
	private static void removeFlowFromProcess(Element processElement,Element bpmnProcessElement,String... flowIds) {
		// Each id is removed from both process elements, so the two documents lose the same flows.
		for (String flowId : flowIds) {
			processElement.remove(findElementById(processElement, flowId, "sequenceFlow"));
			Element flow = findElementById(bpmnProcessElement, flowId, "sequenceFlow");
			bpmnProcessElement.remove(flow);
		}
	}
	
	private static void removeFlowFromDiagram(Element bPMNPlaneElement,Element bpmnBPMNPlaneElement,String... flowIds) {
		// Removes the edge with the given bpmnElement from both planes; it is the counterpart of
		// removeFlowFromProcess, and the two are called together.
		for (String flowId : flowIds) {
			String path = StringUtil.build("bpmndi:BPMNEdge[@bpmnElement='", flowId, "']");
			Element currentNodeE = (Element) bPMNPlaneElement.selectSingleNode(path);
			bPMNPlaneElement.remove(currentNodeE);
	
			String path1 = StringUtil.build("bpmndi:BPMNEdge[@bpmnElement='", flowId, "']");
			Element currentNodeE1 = (Element) bpmnBPMNPlaneElement.selectSingleNode(path1);
			
			bpmnBPMNPlaneElement.remove(currentNodeE1);
		}
	}
	

	private static void buildNodes4Def(List<NodeMessage> nodes, Element processElement) {
		// Both gateway types map to parallelGateway in the definition document; only the BPMN
		// document records fork or join.
		for (NodeMessage nodeMessage : nodes) {
			if("flow".equals(nodeMessage.getType())) {
				buildFlowNode4Def(nodeMessage,processElement);
			}else if("userTask".equals(nodeMessage.getType())) {
				buildTaskNode4Def(nodeMessage,processElement);
			}else if(nodeMessage.getType().endsWith("Gateway")) {
				buildGatewayNode4Def(nodeMessage,processElement);
			}
		}
	}
	
	private static void buildGatewayNode4Def(NodeMessage nodeMessage, Element processElement) {
		Element gateway = processElement.addElement("parallelGateway");
		gateway.addAttribute("id", nodeMessage.getNodeId());
		for (String id : nodeMessage.getIncomingIds()) {
			Element e = gateway.addElement("incoming");
			e.setText(id);
		}
		for (String id : nodeMessage.getOutgoingIds()) {
			Element e = gateway.addElement("outgoing");
			e.setText(id);
		}
		
	}

	private static void buildTaskNode4Def(NodeMessage nodeMessage, Element processElement) {
		Element userTask = processElement.addElement("userTask");
		userTask.addAttribute("id", nodeMessage.getNodeId());
		userTask.addAttribute("name", nodeMessage.getNodeName());
		//这里不校验唯一
		for (String id : nodeMessage.getIncomingIds()) {
			Element userTaskIncomingE = userTask.addElement("incoming");
			userTaskIncomingE.setText(id);
		}
		for (String id : nodeMessage.getOutgoingIds()) {
			Element userTaskOutgoingE = userTask.addElement("outgoing");
			userTaskOutgoingE.setText(id);
		}
	}

	private static void buildFlowNode4Def(NodeMessage nodeMessage, Element processElement) {
		Element sequenceFlowE = processElement.addElement("sequenceFlow");
		sequenceFlowE.addAttribute("id", nodeMessage.getNodeId());
		// A flow entry takes its first incoming and first outgoing id as source and target; one
		// without an outgoing id throws IndexOutOfBoundsException.
		sequenceFlowE.addAttribute("sourceRef", nodeMessage.getIncomingIds().get(0));
		sequenceFlowE.addAttribute("targetRef", nodeMessage.getOutgoingIds().get(0));
	}
	

	private static void buildNodes4Bpmn(List<NodeMessage> nodes, Element bpmnProcessElement) {
		// Start and end gateways are both parallelGateway elements here, told apart by the
		// gatewayType attribute that buildGw4Bpmn writes.
		for (NodeMessage nodeMessage : nodes) {
			if("flow".equals(nodeMessage.getType())) {
				buildFlowNode4Bpmn(nodeMessage,bpmnProcessElement);
			}else if("userTask".equals(nodeMessage.getType())) {
				buildUserTask4Bpmn(bpmnProcessElement,nodeMessage.getNodeId(),nodeMessage.getNodeName(),nodeMessage.getAssign());
			}else if("startGateway".equals(nodeMessage.getType())) {
				buildGw4Bpmn(bpmnProcessElement,nodeMessage.getNodeId(),true);
			}else if("endGateway".equals(nodeMessage.getType())) {
				buildGw4Bpmn(bpmnProcessElement,nodeMessage.getNodeId(),false);
			}
		}
	}

	private static void buildFlowNode4Bpmn(NodeMessage nodeMessage, Element bpmnProcessElement) {
		Element sequenceFlowE = bpmnProcessElement.addElement("sequenceFlow");
		sequenceFlowE.addAttribute("id", nodeMessage.getNodeId());
		// Each new flow gets an empty name and an empty extensionElements child.
		sequenceFlowE.addAttribute("name", "");
		sequenceFlowE.addAttribute("sourceRef", nodeMessage.getIncomingIds().get(0));
		sequenceFlowE.addAttribute("targetRef", nodeMessage.getOutgoingIds().get(0));
		sequenceFlowE.addElement("extensionElements");
	}
	
	/**
	 * 给Bpmn的流程中添加节点
	 * @param bpmnProcessElement
	 * @param userTaskId
	 * @param userTaskName
	 * @param assignString
	 */
	private static void buildUserTask4Bpmn(Element bpmnProcessElement,String userTaskId,String userTaskName ,String assignString) {
		// Every added task gets the same template: create and complete listeners given by
		// expression, four buttons, a fixed attribute set, and a user rule naming assignString as
		// the only specified member.
		Element userTask = bpmnProcessElement.addElement(new QName("userTask"));
		userTask.addAttribute("id", userTaskId);
		userTask.addAttribute("name", userTaskName);
		userTask.addAttribute("activiti:async", "false");
		Element extensionElementsE = userTask.addElement(new QName("extensionElements"));
		
		Element taskListenerE1 = extensionElementsE.addElement(new QName("activiti:taskListener"));
		taskListenerE1.addAttribute("delegateExpression", "${taskCreateListener}");
		taskListenerE1.addAttribute("event", "create");
		
		Element taskListenerE2 = extensionElementsE.addElement(new QName("activiti:taskListener"));
		taskListenerE2.addAttribute("delegateExpression", "${taskCompleteListener}");
		taskListenerE2.addAttribute("event", "complete");
		
		extensionElementsE.addElement(new QName("bpm:userScripts"));
		
		Element buttonsE = extensionElementsE.addElement(new QName("bpm:buttons"));
		
		Element buttonE1 = buttonsE.addElement(new QName("bpm:button"));
		buttonE1.addAttribute("alias", "agree");
		buttonE1.addAttribute("code", "agree");
		buttonE1.addAttribute("customPrompt", "N");
		buttonE1.addAttribute("name", "同意");
		
		Element buttonE2 = buttonsE.addElement(new QName("bpm:button"));
		buttonE2.addAttribute("alias", "oppose");
		buttonE2.addAttribute("code", "oppose");
		buttonE2.addAttribute("customPrompt", "N");
		buttonE2.addAttribute("name", "反对");
		
		Element buttonE3 = buttonsE.addElement(new QName("bpm:button"));
		buttonE3.addAttribute("alias", "approvalHistory");
		buttonE3.addAttribute("code", "approvalHistory");
		buttonE3.addAttribute("customPrompt", "N");
		buttonE3.addAttribute("name", "审批历史");
		
		
		Element buttonE4 = buttonsE.addElement(new QName("bpm:button"));
		buttonE4.addAttribute("alias", "flowImage");
		buttonE4.addAttribute("code", "flowImage");
		buttonE4.addAttribute("customPrompt", "N");
		buttonE4.addAttribute("name", "流程图");
		
		
		Element attributesE = extensionElementsE.addElement(new QName("bpm:attributes"));
		Element attributeE1 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE1.addAttribute("name", "parentDefKey");
		attributeE1.addAttribute("value", "local_");
		
	
		Element attributeE2 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE2.addAttribute("name", "nodeId");
		attributeE2.addAttribute("value", userTaskId);
		
		Element attributeE3 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE3.addAttribute("name", "jumpType");
		attributeE3.addAttribute("value", "common");
		
		Element attributeE4 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE4.addAttribute("name", "rejectType");
		attributeE4.addAttribute("value", "all");
		
		Element attributeE5 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE5.addAttribute("name", "rejectSection");
		attributeE5.addAttribute("value", "");
		
		Element attributeE6 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE6.addAttribute("name", "hideOpinion");
		attributeE6.addAttribute("value", "false");
		
		
		Element attributeE7 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE7.addAttribute("name", "hidePath");
		attributeE7.addAttribute("value", "true");
		
		Element attributeE8 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE8.addAttribute("name", "prevHandler");
		attributeE8.addAttribute("value", "");
		
		Element attributeE9 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE9.addAttribute("name", "postHandler");
		attributeE9.addAttribute("value", "");
		
		Element attributeE10 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE10.addAttribute("name", "allowExecutorEmpty");
		attributeE10.addAttribute("value", "false");
		
		Element attributeE11 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE11.addAttribute("name", "skipExecutorEmpty");
		attributeE11.addAttribute("value", "false");
		
		Element attributeE12 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE12.addAttribute("name", "allowPromoterStop");
		attributeE12.addAttribute("value", "false");
		
		Element attributeE13 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE13.addAttribute("name", "buttonInitialized");
		attributeE13.addAttribute("value", "true");
		
		Element attributeE14 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE14.addAttribute("name", "notifyType");
		attributeE14.addAttribute("value", "inner");
		
		Element attributeE15 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE15.addAttribute("name", "useGlobalNotifySetting");
		attributeE15.addAttribute("value", "true");
		
		Element attributeE16 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE16.addAttribute("name", "gatewayType");
		attributeE16.addAttribute("value", "fork");
		
		Element pluginsE = extensionElementsE.addElement(new QName("bpm:plugins"));
		// The plugin elements are created in their own namespaces, unlike the prefixed template
		// elements above.
		Element userAssignE = pluginsE.addElement("userAssign","http://www.bpm.example/bpm/plugins/task/userAssign");
		Element userRuleE = userAssignE.addElement("userRule","http://www.bpm.example/bpm/plugins/userCalc/base");
		userRuleE.addAttribute("groupNo", "1");
		
		
		Element descriptionE = userRuleE.addElement(new QName("description"));
		// With assignString "u1" the description reads "【用户】指定人【u1】（或） ;".
		descriptionE.setText(StringUtil.build("【用户】指定人【", assignString, "】（或） ;"));
		
		userRuleE.addElement(new QName("condition"));
		userRuleE.addElement(new QName("conditionMode"));
		userRuleE.addElement(new QName("parentFlowkey"));
		
		Element calcsE = userRuleE.addElement(new QName("calcs"));
		Element cusersE = calcsE.addElement("cusers","http://www.bpm.example/bpm/plugins/userCalc/cusers");
		cusersE.addAttribute("extract", "extract");
		cusersE.addAttribute("logicCal", "or");
		cusersE.addAttribute("source", "spec");
		
		Element membersE = cusersE.addElement(new QName("members"));
		// The same assign string is used as both account and full name.
		membersE.addAttribute("account", assignString);
		membersE.addAttribute("fullName", assignString);
				
	}

	

	
	private static Element buildGw4Bpmn(Element processElement,String gwId,Boolean isBeginGw) {
		// Builds a parallel gateway with the same attribute block as a task. Here
		// buttonInitialized is "false" and notifyType is empty, and gatewayType is "fork" for the
		// opening gateway and "join" for the closing one.
		Element beginGwE = processElement.addElement("parallelGateway");
		beginGwE.addAttribute("id", gwId);
		
		Element extensionElementsE = beginGwE.addElement("extensionElements");
		Element attributesE = extensionElementsE.addElement(new QName("bpm:attributes"));
		Element attributeE1 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE1.addAttribute("name", "parentDefKey");
		attributeE1.addAttribute("value", "local_");
		
	
		Element attributeE2 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE2.addAttribute("name", "nodeId");
		attributeE2.addAttribute("value", gwId);
		
		Element attributeE3 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE3.addAttribute("name", "jumpType");
		attributeE3.addAttribute("value", "common");
		
		Element attributeE4 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE4.addAttribute("name", "rejectType");
		attributeE4.addAttribute("value", "all");
		
		Element attributeE5 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE5.addAttribute("name", "rejectSection");
		attributeE5.addAttribute("value", "");
		
		Element attributeE6 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE6.addAttribute("name", "hideOpinion");
		attributeE6.addAttribute("value", "false");
		
		
		Element attributeE7 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE7.addAttribute("name", "hidePath");
		attributeE7.addAttribute("value", "true");
		
		Element attributeE8 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE8.addAttribute("name", "prevHandler");
		attributeE8.addAttribute("value", "");
		
		Element attributeE9 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE9.addAttribute("name", "postHandler");
		attributeE9.addAttribute("value", "");
		
		Element attributeE10 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE10.addAttribute("name", "allowExecutorEmpty");
		attributeE10.addAttribute("value", "false");
		
		Element attributeE11 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE11.addAttribute("name", "skipExecutorEmpty");
		attributeE11.addAttribute("value", "false");
		
		Element attributeE12 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE12.addAttribute("name", "allowPromoterStop");
		attributeE12.addAttribute("value", "false");
		
		Element attributeE13 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE13.addAttribute("name", "buttonInitialized");
		attributeE13.addAttribute("value", "false");
		
		Element attributeE14 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE14.addAttribute("name", "notifyType");
		attributeE14.addAttribute("value", "");
		
		Element attributeE15 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE15.addAttribute("name", "useGlobalNotifySetting");
		attributeE15.addAttribute("value", "true");
		
		Element attributeE16 = attributesE.addElement(new QName("bpm:attribute"));
		attributeE16.addAttribute("name", "gatewayType");
		if(isBeginGw) {
			attributeE16.addAttribute("value", "fork");
		}else {
			attributeE16.addAttribute("value", "join");
		}
		
		return beginGwE;
		
	}


	/**
	 * 查找指定节点
	 * 
	 * @param element
	 * @param id
	 * @param elementName
	 * @return
	 */
	private static Element findElementById(Element element, String id, String elementName) {
		// Matches on the id attribute.
		return findElementById(element, id,elementName,"id");
	}
	
	/**
	 * 查找指定节点，找不到时按子元素的id属性查找
	 * 
	 * @param element
	 * @param id
	 * @param elementName
	 * @param attrName
	 * @return
	 */
	private static Element findElementById(Element element, String id, String elementName, String attrName) {

		// The XPath is relative to element, so only direct children are searched; elementName may
		// be a name, "*" or a union. If nothing matches, direct children with that name, or all
		// children when none have it, are compared by their id attribute, even when attrName is
		// bpmnElement. Null is returned when neither finds a match.
		Element ele = (Element) element.selectSingleNode(StringUtil.build(elementName, "[@",attrName,"='", id, "']"));
		if (BeanUtils.isEmpty(ele)) {
			List<Element> subEls = element.elements(elementName);
			// 子流程需要找delements
			if (BeanUtils.isEmpty(subEls)) {
				subEls = element.elements();
			}
			for (Element e : subEls) {
				if (id.equals(e.attributeValue("id"))) {
					return e;
				}
			}
		}
		return ele;
	}
	/**
	 * 获取当前节点的x坐标和图中最大y坐标下方200的位置
	 * @param nodeId
	 * @param bPMNPlaneElement
	 * @return
	 */
	private static Pair<Integer, Integer> getUpperCoordinate(String nodeId,Element bPMNPlaneElement) {
		String path = StringUtil.build("bpmndi:BPMNShape[@bpmnElement='", nodeId, "']");
		Element currentNodeE = (Element) bPMNPlaneElement.selectSingleNode(path);
		Element bounds = currentNodeE.element("Bounds");
		int x = Integer.valueOf(bounds.attributeValue("x"));
		// Starts from 0 and keeps the largest waypoint y and Bounds y across the plane. A lowest
		// shape top at 700 and lowest waypoint at 740 give 940.
		int y = 0;
		List<Element> eles = bPMNPlaneElement.elements();
		for (Element ele : eles) {
			if(ele.getName().equals("BPMNEdge")) {
				List<Element> waypoints = ele.elements("waypoint");
				for (Element waypoint : waypoints) {
					int tempy = Integer.valueOf(waypoint.attributeValue("y"));
					if(tempy > y) { //取最大的连线Y值
						y = tempy;
					}
				}
			}else {
				Element b = ele.element("Bounds");
				int tempy = Integer.valueOf(b.attributeValue("y"));
				
				if(tempy > y) { //取最大的节点Y值
					y = tempy;
				}
			}
		}
		y = y +200;
		return Pair.of(x, y);
	}
	/**
	 * 给定连线获取起点坐标
	 * @param nodeId 连线id
	 * @param bPMNPlaneElement
	 * @return
	 */
	private static Pair<Integer, Integer> getStartCoordinate(String nodeId,Element bPMNPlaneElement) {
		String path = StringUtil.build("bpmndi:BPMNEdge[@bpmnElement='", nodeId, "']");
		// The first waypoint of the flow's edge in the definition plane.
		Element currentNodeE = (Element) bPMNPlaneElement.selectSingleNode(path);
		List<Element> waypoints = currentNodeE.elements("waypoint");
		int x = Integer.valueOf(waypoints.get(0).attributeValue("x"));
		int y = Integer.valueOf(waypoints.get(0).attributeValue("y"));
		return Pair.of(x,y);
	}
	/**
	 * 给定连线id获取结束坐标
	 * @param nodeId 连线id
	 * @param bPMNPlaneElement
	 * @return
	 */
	private static Pair<Integer, Integer> getEndCoordinate(String nodeId,Element bPMNPlaneElement) {
		String path = StringUtil.build("bpmndi:BPMNEdge[@bpmnElement='", nodeId, "']");
		// The last waypoint of the flow's edge, where it meets its target.
		Element currentNodeE = (Element) bPMNPlaneElement.selectSingleNode(path);
		List<Element> waypoints = currentNodeE.elements("waypoint");
		int x = Integer.valueOf(waypoints.get(waypoints.size()-1).attributeValue("x"));
		int y = Integer.valueOf(waypoints.get(waypoints.size()-1).attributeValue("y"));
		return Pair.of(x,y);
	}
	
	/**
	 * 给定节点获取后续节点的连线结束坐标和后续节点id
	 * @param nodeId
	 * @param pos
	 * @param processElement
	 * @param bPMNPlaneElement
	 * @return
	 */
	private static Pair<Pair<Integer, Integer>, String> getEndCoordinate(String nodeId,List<BpmInstSettingPo> pos,Element processElement,Element bPMNPlaneElement) {
		//有任一与下一节点并发的设置则按与下一节点并发处理
		String mode = "concurrent";
		// If any setting uses "next", the reconnection point is taken one node further along.
		for (BpmInstSettingPo bpmInstSettingPo : pos) {
			if("next".equals(bpmInstSettingPo.getMode())) {
				mode = "next";
				break;
			}
		}
		
		// This reads the node's original outgoing flow, so it has to run before getNewDefXml
		// detaches it.
		Element nodeE = findElementById(processElement, nodeId, "userTask");
		List<Element> outgoingEs = nodeE.elements("outgoing");
		String flowId = outgoingEs.get(0).getText();
		
		Element flow = findElementById(processElement, flowId, "sequenceFlow");
		nodeId = flow.attributeValue("targetRef");
		
		//与下一节点并发时取下一节点的后续节点
		if("next".equals(mode)) {
			// In "next" mode the following node may be a user task or any other element except an
			// end event or a gateway, which raise distinct errors. The flow after it is taken as
			// the reconnection point.
			Element userTaskE = findElementById(processElement, nodeId, "userTask");
			if(BeanUtils.isEmpty(userTaskE)) {
				Element e = findElementById(processElement, nodeId, "*");
				if("endEvent".equals(e.getName())) {
					throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_NEXT_END_NODE.getCode(),
							StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_NEXT_END_NODE.getText());
				}else if( e.getName().endsWith("Gateway")) {
					throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_NEXT_NOT_SUPPORT.getCode(),
							String.format(StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_NEXT_NOT_SUPPORT.getText(),"网关"),"网关");
				} else{
					userTaskE = e ;
				}
			}
			List<Element> outgoings = userTaskE.elements("outgoing");
			flowId = outgoings.get(0).getText();
			flow = findElementById(processElement, flowId, "sequenceFlow");
			nodeId = flow.attributeValue("targetRef");
		}
		
		
		// The last waypoint of the chosen flow is where f5 will end, at the entry of the returned
		// target node.
		String path = StringUtil.build("bpmndi:BPMNEdge[@bpmnElement='", flowId, "']");
		Element currentNodeE = (Element) bPMNPlaneElement.selectSingleNode(path);
		List<Element> waypoints = currentNodeE.elements("waypoint");
		int x = Integer.valueOf(waypoints.get(waypoints.size()-1).attributeValue("x"));
		int y = Integer.valueOf(waypoints.get(waypoints.size()-1).attributeValue("y"));
		return Pair.of(Pair.of(x,y),nodeId);
	}
	
	
	/**
	 * 更新bpmnxml
	 * @param result
	 */
	public static void updateBpmnCoo(Map<String, Object> result) {
		// Reads both XML strings from a getNewDefXml result and copies geometry from the
		// definition plane into the BPMN plane. Only the BPMN XML is stored back into the map.
		String defXml = (String) result.get("addSignatureDefXml_");
		String bpmnXml = (String) result.get("addSignatureBpmnXml_");
		Document defDoc = Dom4jUtil.loadXml(defXml);
		Element defRootElement = defDoc.getRootElement();
		Element bPMNDiagramElement = defRootElement.element("BPMNDiagram");
		Element bPMNPlaneElement = bPMNDiagramElement.element("BPMNPlane");
		
		List<Element> els =  bPMNPlaneElement.elements();
		
		// 新bpmn xml文件的节点
		Document bpmnDoc = Dom4jUtil.loadXml(bpmnXml);
		Element bpmnRootElement = bpmnDoc.getRootElement();

		Element bpmnBPMNDiagramElement = bpmnRootElement.element("BPMNDiagram");
		Element  bpmnBPMNPlaneElement = bpmnBPMNDiagramElement.element("BPMNPlane");
		
		List<Element> els2 =  bpmnBPMNPlaneElement.elements();
		
		for (Element element2 : els2) {
			String id = element2.attributeValue("id");
			for (Element element : els) {
				// Elements are paired by their id attribute (the "_di" ids). For edges all
				// waypoints are replaced; for shapes height, width, x and y are copied. BPMN
				// elements without a match keep their geometry.
				if(id.equals(element.attributeValue("id"))) {
					String name = element.getName();
					if ("BPMNEdge".equals(name)) {
						List<Element> points = element.elements("waypoint");
						List<Element> points2 = element2.elements("waypoint");
						for (Element p : points2) {
							element2.remove(p);
						}
						for (Element point : points) {
							Element waypoint = element2.addElement(new QName("omgdi:waypoint"));
							waypoint.addAttribute("x",point.attributeValue("x"));
							waypoint.addAttribute("y",point.attributeValue("y"));
						}
					} else if ("BPMNShape".equals(name)) {
						Element bound = element.element("Bounds");
						Element bound2 = element2.element("Bounds");
						bound2.addAttribute("height",bound.attributeValue("height"));
						bound2.addAttribute("width",bound.attributeValue("width"));
						bound2.addAttribute("x",bound.attributeValue("x"));
						bound2.addAttribute("y",bound.attributeValue("y"));
					}
					break;
				}
			}
		}
		
		result.put("addSignatureBpmnXml_", bpmnDoc.asXML());
		
	}
	

	
}
