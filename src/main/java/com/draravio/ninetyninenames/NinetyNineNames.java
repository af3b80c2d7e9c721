/*
 * Keeps the shared part lists on the application object; getData returns null until setData runs.
 */
package com.draravio.ninetyninenames;

import android.app.Application;

import java.util.Vector;

public class NinetyNineNames extends Application {

	private Vector<Part> m_partLists;

	public Vector<Part> getData() {
		return m_partLists;
	}

	public void setData(Vector<Part> partLists) {
		this.m_partLists = partLists;
	}

}
