/*
 * Serializable holder for an image entry's score and file name, with setters that return this for
 * chaining.
 */
package com.dorrirex.calculator.format;

import java.io.Serializable;

/**
 * 画像リストのアイテム
 *
 */
public class ImageItem implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	
	/* Clone */
	public Object clone() {
		// super.clone makes a shallow copy; because the class implements Cloneable, the catch is
		// never reached and null is not returned.
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return obj;
	}
	
	/* Getter, Setter */
        /** スコア */
	private Integer value;
	public Integer getValue() {
		return value;
	}
	/**
	 * Returns this so calls can be chained, as in new ImageItem().setValue(10).setFileName(name).
	 */
	public ImageItem setValue(Integer value) {
		this.value = value;
		return this;
	}
	
        /** ファイル名 */
	private String filename;
	public String getFileName() {
		return filename;
	}
	public ImageItem setFileName(String filename) {
		this.filename = filename;
		return this;
	}
}
