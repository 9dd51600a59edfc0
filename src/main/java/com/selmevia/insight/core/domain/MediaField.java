/*
 * Names one field of a collection and, when set, the W4 question it answers; fields without one
 * have a null type.
 */
package com.selmevia.insight.core.domain;

/**
 * A field of a media collection. A field with a W4 type answers that question (who, what, where or
 * when) about a media item.
 */
public class MediaField {

	public enum W4Type {
		WHO, WHAT, WHERE, WHEN
	}

	private String fieldName;

	private W4Type w4Type;

	public String getFieldName() {
		return fieldName;
	}

	public W4Type getW4Type() {
		return w4Type;
	}

}
