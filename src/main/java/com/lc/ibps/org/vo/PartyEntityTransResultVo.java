/*
 * Holds the answer to a PartyEntityTransVo. There is one TransResultVo per keyed request, carrying
 * its uid and the users it expanded to. Each user is a TransExecuteObjectVo with id, name, status
 * and contact fields. getTransResultVo finds a request's result by uid. Both lists start empty, so
 * a new result has no entries rather than null lists.
 */
package com.lc.ibps.org.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of a PartyEntityTransVo: the users of each keyed request.
 */
public class PartyEntityTransResultVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Setting this to null through the setter makes getTransResultVo throw NullPointerException.
	 */
	private List<TransResultVo> transResultVos = new ArrayList<>();

	public List<TransResultVo> getTransResultVos() {
		return transResultVos;
	}

	public void setTransResultVos(List<TransResultVo> transResultVos) {
		this.transResultVos = transResultVos;
	}

	/** Result of the request with that uid, null if there is none. */
	public TransResultVo getTransResultVo(String uid) {
		// Scans in list order, so with duplicate uids the first entry wins; a null uid argument
		// throws NullPointerException, while entries whose uid is null are just skipped.
		for (TransResultVo vo : transResultVos) {
			if (uid.equals(vo.getUid())) {
				return vo;
			}
		}
		return null;
	}

	public static class TransResultVo implements Serializable {
		private static final long serialVersionUID = 1L;

		private String uid;
		private List<TransExecuteObjectVo> transResultObjectVos = new ArrayList<>();

		public TransResultVo() {
		}

		/**
		 * Keyed constructor for the result that matches a request's uid; its user list starts
		 * empty, ready to be filled.
		 */
		public TransResultVo(String uid) {
			this.uid = uid;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public List<TransExecuteObjectVo> getTransResultObjectVos() {
			return transResultObjectVos;
		}

		public void setTransResultObjectVos(List<TransExecuteObjectVo> transResultObjectVos) {
			this.transResultObjectVos = transResultObjectVos;
		}
	}

	/** One user with status and (when asked for) contacts. */
	public static class TransExecuteObjectVo implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;
		private String name;
		private String status;
		private String email;
		private String mobile;
		private String wechat;
		private String dingTalks;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getWechat() {
			return wechat;
		}

		public void setWechat(String wechat) {
			this.wechat = wechat;
		}

		public String getDingTalks() {
			return dingTalks;
		}

		public void setDingTalks(String dingTalks) {
			this.dingTalks = dingTalks;
		}
	}
}
