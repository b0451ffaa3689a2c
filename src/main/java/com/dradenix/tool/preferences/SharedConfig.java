package com.dradenix.tool.preferences;

/**
 * A single instance is created eagerly. Its fields are public, so they can be set without the
 * setters, and enabled starts false and has no accessor.
 */
public class SharedConfig  {

	private static final SharedConfig instance = new SharedConfig();
	public static SharedConfig getInstance() {
		return instance;
	}
	public String name;
	public String key;
	public int index;
	public boolean enabled = false;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

}
