package com.lc.ibps.org.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Request to expand identities into users: one keyed request (TransVo) per set of identities.
 */
public class PartyEntityTransVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TransVo> trans = new ArrayList<>();

	public List<TransVo> getTrans() {
		return trans;
	}

	public void setTrans(List<TransVo> trans) {
		this.trans = trans;
	}

	/** One keyed request: id → type ("employee" or a party kind); attributeState adds the contacts. */
	public static class TransVo implements Serializable {
		private static final long serialVersionUID = 1L;

		private String uid;
		private boolean attributeState;
		private Map<String, String> transMap;

		public TransVo() {
		}

		public TransVo(String uid) {
			this.uid = uid;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public boolean isAttributeState() {
			return attributeState;
		}

		public void setAttributeState(boolean attributeState) {
			this.attributeState = attributeState;
		}

		public Map<String, String> getTransMap() {
			return transMap;
		}

		public void setTransMap(Map<String, String> transMap) {
			this.transMap = transMap;
		}
	}
}
