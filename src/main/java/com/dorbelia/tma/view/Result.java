/*
 * Holds one server reply as separate fields, but leaves data as unparsed text. Callers pass it to
 * a JSON parser themselves, as the tests do with getData(). The two int fields read 0 when never
 * set.
 */
package com.dorbelia.tma.view;

/**
 * 服务端应答：code、message，data 为 JSON 文本，itemCount 为符合条件的总数
 */
public class Result {
	private int code;
	private String message;
	private String data;
	private int itemCount;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
}
