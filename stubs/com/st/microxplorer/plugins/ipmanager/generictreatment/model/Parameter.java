/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.RefParameter;

/**
 * A parameter as a ParamManager shows it; its value stays on the IP's RefParameter
 */
public class Parameter {

	private final RefParameter m_clRefParameter;

	public Parameter(RefParameter clRefParameter) {
		m_clRefParameter = clRefParameter;
	}

	public RefParameter getRefParameter() {
		return m_clRefParameter;
	}

	public String getName() {
		return m_clRefParameter.getName();
	}

	public String getCurrentValue() {
		return m_clRefParameter.getValue();
	}

	public void setCurrentValue(String value) {
		m_clRefParameter.setValue(value);
	}
}
