/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.mcu;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parameter of an IP: its stored value, and either a boolean flag or the allowed values with
 * their display labels (stored "LRUN" shown "Load and Run")
 */
public class RefParameter {

	private final String m_clName;
	private String m_clValue;
	private final boolean m_bBoolean;
	/**
	 * Stored value to display label; null for a text parameter
	 */
	private final Map<String, String> m_clLabels;

	/**
	 * @param valuesAndLabels
	 *            stored value, display label, stored value, display label, ...; none for a text
	 *            parameter
	 */
	public RefParameter(String name, String value, String... valuesAndLabels) {
		m_clName = name;
		m_clValue = value;
		m_bBoolean = false;
		if (valuesAndLabels.length == 0) {
			m_clLabels = null;
		} else {
			Map<String, String> clLabels = new LinkedHashMap<>();
			for (int i = 0; i + 1 < valuesAndLabels.length; i += 2)
				clLabels.put(valuesAndLabels[i], valuesAndLabels[i + 1]);
			m_clLabels = Collections.unmodifiableMap(clLabels);
		}
	}

	public RefParameter(String name, boolean value) {
		m_clName = name;
		m_clValue = String.valueOf(value);
		m_bBoolean = true;
		m_clLabels = null;
	}

	public String getName() {
		return m_clName;
	}

	public String getValue() {
		return m_clValue;
	}

	public void setValue(String value) {
		m_clValue = value;
	}

	public boolean isBoolean() {
		return m_bBoolean;
	}

	/**
	 * @return stored value to display label, or null when any text is allowed
	 */
	public Map<String, String> getLabels() {
		return m_clLabels;
	}
}
