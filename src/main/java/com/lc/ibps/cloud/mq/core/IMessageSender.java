package com.lc.ibps.cloud.mq.core;

import java.util.List;

/**
 * Sends a message on one channel (a MessageType value) to users by id.
 */
public interface IMessageSender {

	void send(String msgType, String subject, String content, String senderId, List<String> receivers, String taskId);
}
