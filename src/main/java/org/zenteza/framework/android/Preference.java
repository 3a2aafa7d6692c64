/*
 * Keeps settings in one private preferences file and reads values straight from it. Writes go
 * through a single shared Editor that is created on first use and kept until commit() saves it and
 * drops it. Lists are kept as one string joined with "#". addToList and both removeFromList
 * methods read that string, rebuild it and commit at once, so they also save any puts or removes
 * still pending. putLong, putString and remove are only saved by a later commit.
 */
package org.zenteza.framework.android;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

/**
 * Preference classe
 */
public class Preference {
	public static final String PREFERENCE_FILE = "pref_file";
	public static final String SEPARATOR = "#";

	/**
	 * Reads always go here, so values in a pending editor are not visible until commit.
	 */
	private SharedPreferences settings;
	/**
	 * Null until the first write, and reset to null by commit.
	 */
	private SharedPreferences.Editor editor;

	public Preference(ContextWrapper context) {
		// The file is readable only by this application.
		settings = context.getSharedPreferences( Preference.PREFERENCE_FILE, Context.MODE_PRIVATE);
	}

	public String getString(String name) {
		return settings.getString(name, "");
	}

	public String getString(String name, String defaultValue) {
		return settings.getString(name, defaultValue);
	}

	public Long getLong(String name) {
		return settings.getLong(name, 0l);
	}

	public Long getLong(String name, long defaultLong) {
		return settings.getLong(name, defaultLong);
	}

	/**
	 * Splits listElement on "#" and looks for an exact match; "a#bc" holds "bc" but not "b".
	 */
	private boolean exist(String element, String listElement) {
		boolean result = false;
		String[] elementArray = listElement.split(Preference.SEPARATOR);
		for (String elementFromArray : elementArray) {
			if (elementFromArray.equals(element)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean contains(String element, String listName) {
		boolean result = false;
		// Same test as exist, applied to the stored list named listName.
		String[] elementArray = settings.getString(listName, "").split(
				Preference.SEPARATOR);
		for (String elementFromArray : elementArray) {
			if (elementFromArray.equals(element)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public void addToList(String element, String listName) {
		String listElement = settings.getString(listName, "");
		String result;
		// An element that is already present leaves the string as it is, though it is still
		// written and committed.
		if (exist(element, listElement)) {
			result = listElement;
		} else if (listElement == null || listElement.equals("")) {
			result = element;
		} else {
			result = listElement + Preference.SEPARATOR + element;
		}
		this.getEditor().putString(listName, result);
		this.commit();
	}

	/**
	 * Get the list saved in the listName.
	 */
	public String[] getList(String listName) {
		// A missing or empty list splits into one empty string, not into an empty array.
		return settings.getString(listName, "").split(Preference.SEPARATOR);
	}

	public void removeFromList(String element, String listName) {
		String listElement = settings.getString(listName, "");
		StringBuilder result = new StringBuilder();
		// Drops every equal element and any empty segment: "a#b#a" without "a" becomes "b".
		if (exist(element, listElement)) {
			String[] elementArray = listElement.split(Preference.SEPARATOR);
			for (String elementFromArray : elementArray) {
				if (!elementFromArray.equals(element)
						&& !"".equals(elementFromArray)) {
					if (result.toString().length() == 0) {
						result.append(elementFromArray);
					} else {
						result.append(Preference.SEPARATOR + elementFromArray);
					}
				}
			}
		} else {
			result.append(listElement);
		}
		this.getEditor().putString(listName, result.toString());
		this.commit();
	}

	public void removeFirstFromList(String listName) {
		removeFromList(0, listName);
	}

	public int sizeOfList(String listName) {
		// For a missing or empty list the split yields one empty string, so this returns 1.
		return settings.getString(listName, "").split(Preference.SEPARATOR).length;
	}

	/**
	 * num indexes the split array, so empty segments count too. "a#b#c" with num 1 becomes "a#c".
	 * A num outside the range only drops empty segments.
	 */
	public void removeFromList(int num, String listName) {
		String listElement = settings.getString(listName, "");
		StringBuilder result = new StringBuilder();
		String[] elementArray = listElement.split(Preference.SEPARATOR);
		for (int i=0; i<elementArray.length; ++i) {
			String elementFromArray = elementArray[i];
			if (i!=num && !"".equals(elementFromArray)) {
				if (result.toString().length() == 0) {
					result.append(elementFromArray);
				} else {
					result.append(Preference.SEPARATOR + elementFromArray);
				}
			}
		}
		this.getEditor().putString(listName, result.toString());
		this.commit();
	}

	public void remove(String name) {
		this.getEditor().remove(name);
	}

	/**
	 * Saves pending changes synchronously, then clears the editor so the next write starts a new
	 * one.
	 */
	public void commit() {
		getEditor().commit();
		editor = null;
	}

	private SharedPreferences.Editor getEditor() {
		if (editor == null) {
			editor = settings.edit();
		}
		return editor;
	}

	public void putLong(String name, long value) {
		this.getEditor().putLong(name, value);
	}

	public void putString(String name, String value) {
		this.getEditor().putString(name, value);
	}

	public SharedPreferences getSettings() {
		return settings;
	}

	/**
	 * An editor that is already pending stays tied to the previous preferences until commit.
	 */
	public void setSettings(SharedPreferences settings) {
		this.settings = settings;
	}
}
