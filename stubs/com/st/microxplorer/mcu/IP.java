/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * An IP instance of the MCU: its parameters, its modes and the shared components it needs
 */
public class IP {

	private final String m_clInstanceName;
	private final List<RefParameter> m_clParameters = new ArrayList<>();
	private final List<Mode> m_clModes = new ArrayList<>();
	private final List<String> m_clSharedComponents = new ArrayList<>();

	public IP(String instanceName) {
		m_clInstanceName = instanceName;
	}

	public String getInstanceName() {
		return m_clInstanceName;
	}

	public void addParameter(RefParameter clParameter) {
		m_clParameters.add(clParameter);
	}

	public List<RefParameter> getParameters() {
		return m_clParameters;
	}

	/**
	 * @return the parameter of that name, or null
	 */
	public RefParameter getParameter(String name) {
		for (RefParameter clParameter : m_clParameters)
			if (clParameter.getName().equals(name))
				return clParameter;
		return null;
	}

	public void addMode(Mode clMode) {
		m_clModes.add(clMode);
	}

	public List<Mode> getAllModes() {
		return m_clModes;
	}

	/**
	 * @return the modes set now
	 */
	public List<Mode> getAllModesSet() {
		List<Mode> clModesSet = new ArrayList<>();
		for (Mode clMode : m_clModes)
			if (clMode.isSet())
				clModesSet.add(clMode);
		return clModesSet;
	}

	public void addSharedComponent(String name) {
		m_clSharedComponents.add(name);
	}

	public List<String> getSharedComponents() {
		return m_clSharedComponents;
	}
}
