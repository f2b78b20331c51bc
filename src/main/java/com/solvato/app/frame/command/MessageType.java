/*
 * Pairs a progress text with a number for publishing progress updates.
 */
package com.solvato.app.frame.command;

public class MessageType {
	public String message;
	public int progress;
	public MessageType(String message,int progress){
		this.message=message;
		this.progress=progress;
	}
}
