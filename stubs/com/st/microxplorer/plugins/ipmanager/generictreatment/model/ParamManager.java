/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of one IP and their configuration state
 */
public class ParamManager {

	private final IP m_clIp;
	private final List<Parameter> m_clParameters = new ArrayList<>();
	private String m_clConfigurationState = null;

	public ParamManager(IP ip) {
		m_clIp = ip;
		updateIpParameters();
	}

	public IP getIp() {
		return m_clIp;
	}

	public List<Parameter> getIpParameters() {
		return m_clParameters;
	}

	/**
	 * Reads the parameters of the IP again
	 */
	public void updateIpParameters() {
		m_clParameters.clear();
		for (RefParameter clRefParameter : m_clIp.getParameters())
			m_clParameters.add(new Parameter(clRefParameter));
	}

	/**
	 * @return the parameter of that RefParameter, or null
	 */
	public Parameter getParam(RefParameter clRefParameter) {
		for (Parameter clParameter : m_clParameters)
			if (clParameter.getRefParameter() == clRefParameter)
				return clParameter;
		return null;
	}

	/**
	 * @return the names of the parameters whose stored value is not among their allowed values
	 */
	public List<String> getParamInvalidList() {
		List<String> clInvalid = new ArrayList<>();
		for (Parameter clParameter : m_clParameters) {
			RefParameter clRefParameter = clParameter.getRefParameter();
			if (clRefParameter.getLabels() != null && !clRefParameter.getLabels().containsKey(clRefParameter.getValue()))
				clInvalid.add(clParameter.getName());
		}
		return clInvalid;
	}

	public void setConfigurationState() {
		m_clConfigurationState = getParamInvalidList().isEmpty() ? "OK" : "Error";
	}

	public String getConfigurationState() {
		return m_clConfigurationState;
	}

	/**
	 * @return the shared components that the IP declares it needs
	 */
	public List<String> fetchSharedComponentsDependency() {
		return new ArrayList<>(m_clIp.getSharedComponents());
	}
}
