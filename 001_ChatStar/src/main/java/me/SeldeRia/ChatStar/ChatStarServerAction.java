/*
 * Prints a message to standard output with a plugin-name prefix.
 */
package me.SeldeRia.ChatStar;

public class ChatStarServerAction {

	private ChatStar plugin;
	
	public void say(String text){
		System.out.println("[ChatStar] " + text);
	}
	
}
