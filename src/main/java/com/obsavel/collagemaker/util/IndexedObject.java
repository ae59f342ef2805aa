/*
 * Pairs an int index with an arbitrary object value, set by the constructor and read back through
 * two getters.
 */
package com.obsavel.collagemaker.util;

/**
 * {index, object } wrapper
 */
 public class IndexedObject {

	int index;
	Object value;

	public IndexedObject(int index, Object value) {
		super();
		this.index = index;
		this.value = value;
	}

	public int getIndex() {
		return index;
	}

	public Object getValue() {
		return value;
	}

}
