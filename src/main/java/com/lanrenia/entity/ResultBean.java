/*
 * Plain holder with public fields for a result code, a message and string data; HttpManager and
 * InterFace pass it back to callers.
 */
package com.lanrenia.entity;

public class ResultBean {
	public int result;
	public String message;
	public String data;
}
