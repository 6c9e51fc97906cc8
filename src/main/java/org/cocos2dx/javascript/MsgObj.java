package org.cocos2dx.javascript;

/**
 * A WeChat result that WXEntryActivity hands to AppActivity's handler as message 7.
 */
public class MsgObj {
	public String key;
	public String state;
	public String value;
}
