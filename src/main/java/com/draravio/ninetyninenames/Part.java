/*
 * Holds a named, initially empty Vector of Category objects. It also defines the integer language
 * ids that OptionsActivity compares against Statics.loadLanguage.
 */
package com.draravio.ninetyninenames;

import java.util.Vector;

class Part {
	//language ids
	public static final int ENGLISH = 0;
	public static final int GERMAN = 1;
	public static final int BOSNIAN = 2;
	public static final int SPANISH = 3;
	public static final int TURKISH = 4;
	public static final int ARABIC = 5;
	public static final int URDU = 6;
	public static final int FRANCE = 7;
	public static final int INDONESIA = 8;	
	
	private String m_name = "";
	/**
	 * The list is created once and handed out directly by the getter, so callers add to and edit
	 * the same Vector.
	 */
	private final Vector<Category> m_categoryList;

	Part() {
		m_categoryList = new Vector<Category>();
	}

	// Getter
	public Vector<Category> getCategoryList() {
		return m_categoryList;
	}

	public String getName() {
		return m_name;
	}

	// Setter
	public void setName(String name) {
		m_name = name;
	}
}
