package com.NorlaRix.xml.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages sent to one company (invnum), as read by BuyerMessengerHandler.
 */
public class BuyerMessenger {
	
	private String invnum;
	private List<Message> messages;
	
	public void setInvnum(String invnum) {
		this.invnum = invnum;
	}
	public List<Message> getMessages() {
		return messages;
	}
	public void addMessage(Message message) {
		// Created on the first addMessage, so getMessages returns null until then.
		if (messages == null) {
			messages = new ArrayList<Message>();
		}
		messages.add(message);
	}
}
