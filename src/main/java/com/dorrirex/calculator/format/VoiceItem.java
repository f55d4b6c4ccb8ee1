/*
 * Serializable holder for a voice entry's title, file name, score and special flag, with setters
 * that return this so they can be chained.
 */
package com.dorrirex.calculator.format;

import java.io.Serializable;

/**
 * ボイスリストのアイテム
 *
 */
public class VoiceItem implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	
	/* Clone */
	public Object clone() {
		// Object.clone gives a shallow copy that shares the same String, Integer and Boolean
		// objects. The class is Cloneable, so the catch never runs.
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return obj;
	}
	
	/* Getter, Setter */
        /** タイトル */
	private String title;
	public String getTitle() {
		return title;
	}
	public VoiceItem setTitle(String title) {
		this.title = title;
		return this;
	}

        /** ファイル名 */
	private String filename;
	public String getFileName() {
		return filename;
	}
	public VoiceItem setFileName(String filename) {
		this.filename = filename;
		return this;
	}
        
        /** スコア */
	private Integer value;
	public Integer getValue() {
		return value;
	}
	public VoiceItem setValue(Integer value) {
		this.value = value;
		return this;
	}
        
        /** スペシャルボイス */
	private Boolean special;
	/**
	 * Boxed Boolean, so it is null until setSpecial is called; using it in a condition before then
	 * throws NullPointerException on unboxing.
	 */
	public Boolean getSpecial() {
		return special;
	}
	public VoiceItem setSpecial(Boolean special) {
		this.special = special;
		return this;
	}
}
