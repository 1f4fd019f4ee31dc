/*
 * Stand-in for the platform's message channels (DingTalk, WeChat, SMS, inner message, mail): nothing
 * is delivered; each message is recorded in memory (readable through getMessages) and logged.
 */
package com.lc.ibps.cloud.mq.standin;

import com.lc.ibps.cloud.mq.core.IMessageSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MessageSenderStandIn implements IMessageSender {
	private static final Logger logger = LoggerFactory.getLogger(MessageSenderStandIn.class);

	/** One message as sent. */
	public static class Message {
		public final String msgType;
		public final String subject;
		public final String content;
		public final String senderId;
		public final List<String> receivers;
		public final String taskId;

		Message(String msgType, String subject, String content, String senderId, List<String> receivers, String taskId) {
			this.msgType = msgType;
			this.subject = subject;
			this.content = content;
			this.senderId = senderId;
			this.receivers = receivers;
			this.taskId = taskId;
		}
	}

	private final List<Message> messages = Collections.synchronizedList(new ArrayList<>());

	@Override
	public void send(String msgType, String subject, String content, String senderId, List<String> receivers, String taskId) {
		messages.add(new Message(msgType, subject, content, senderId, new ArrayList<>(receivers), taskId));
		logger.info("[{}] message from {} to {} (task {}): {} - {}", msgType, senderId, receivers, taskId, subject, content);
	}

	/** The messages sent so far, oldest first. */
	public List<Message> getMessages() {
		return new ArrayList<>(messages);
	}
}
