package com.fendator.roobroo.commons;

/**
 * Plain holder of public fields; nothing here ties len to the length of data.
 */
public class Message {

	public byte data[] = null; // Data of n bytes.
	public int len = 0; // Number of bytes in the data.
	public int type = 0; // Type of the message.
	public int value = 0; // Integer Value
	public String string = null; // String associated with the message.
	public String title = null; // Title
	public boolean isCancel = false; // Will be set true when request to cancel
										// is sent.
	public boolean state = false; // Returns the state yes / no
	public Object reference = null;

}
