/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.mcu;

/**
 * A mode of an IP, set or not
 */
public class Mode {

	private final String m_clInternalName;
	private boolean m_bSet = false;

	public Mode(String internalName) {
		m_clInternalName = internalName;
	}

	public String getInternalName() {
		return m_clInternalName;
	}

	public void setMode() {
		m_bSet = true;
	}

	public void disable() {
		m_bSet = false;
	}

	public boolean isSet() {
		return m_bSet;
	}
}
