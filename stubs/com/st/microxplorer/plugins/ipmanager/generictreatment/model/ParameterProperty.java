/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

/**
 * One edit of a parameter: a Boolean for a boolean parameter, the display label for one with
 * labelled values, the text otherwise
 */
public class ParameterProperty {

	private final Parameter m_clParameter;
	private Object m_clValue;

	public ParameterProperty(Parameter clParameter, Object value) {
		m_clParameter = clParameter;
		m_clValue = value;
	}

	public String getName() {
		return m_clParameter.getName();
	}

	public Parameter getCorrespondingParameter() {
		return m_clParameter;
	}

	public Object getValue() {
		return m_clValue;
	}

	public void setValue(Object value) {
		m_clValue = value;
	}
}
