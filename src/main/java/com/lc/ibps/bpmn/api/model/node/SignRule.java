/*
 * Voting rule for a sign-off node, made of a decision type, a vote type, a follow mode and a vote
 * amount. The fields start as AGREE, AMOUNT, COMPLETE and 1, so a rule built without any setter
 * call already holds a complete setting.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.DecideType;
import com.lc.ibps.bpmn.api.constant.FollowMode;
import com.lc.ibps.bpmn.api.constant.VoteType;

import java.io.Serializable;

/**
 * 会签投票规则。
 */
public class SignRule implements Serializable {
	private static final long serialVersionUID = 1L;

	private DecideType decideType = DecideType.AGREE;
	private VoteType voteType = VoteType.AMOUNT;
	private FollowMode followMode = FollowMode.COMPLETE;
	private int voteAmount = 1;

	public DecideType getDecideType() {
		return decideType;
	}

	public void setDecideType(DecideType decideType) {
		this.decideType = decideType;
	}

	public VoteType getVoteType() {
		return voteType;
	}

	public void setVoteType(VoteType voteType) {
		this.voteType = voteType;
	}

	public FollowMode getFollowMode() {
		return followMode;
	}

	public void setFollowMode(FollowMode followMode) {
		this.followMode = followMode;
	}

	public int getVoteAmount() {
		return voteAmount;
	}

	/**
	 * The parameter is an Integer but the field is an int, so passing null throws
	 * NullPointerException on unboxing.
	 */
	public void setVoteAmount(Integer voteAmount) {
		this.voteAmount = voteAmount;
	}
}
