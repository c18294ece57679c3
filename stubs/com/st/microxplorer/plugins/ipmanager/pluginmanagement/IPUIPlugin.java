/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;

import java.awt.Component;
import java.util.List;

/**
 * A UI plug-in that the host loads for one IP
 */
public abstract class IPUIPlugin {

	protected IP ip;

	protected String mState;

	/**
	 * The last panel built for the plug-in
	 */
	private MainPanel m_clMainPanel = null;

	/**
	 * Hands the IP to the plug-in, as the host does before enabling it
	 * @param clIp
	 */
	public void setIP(IP clIp) {
		ip = clIp;
	}

	public abstract Component getUI();

	public abstract void onEnable();

	public abstract void onDisable();

	public abstract void setConfigurationState();

	public abstract List<String> getDependencyList();

	public String getConfigurationState() {
		setConfigurationState();
		return mState;
	}

	/**
	 * Called by each panel built for the plug-in
	 * @param clMainPanel
	 */
	public void setMainPanel(MainPanel clMainPanel) {
		m_clMainPanel = clMainPanel;
	}

	/**
	 * Redraws the last panel built for the plug-in with the current values
	 */
	public void updateDiagram() {
		if (m_clMainPanel != null)
			m_clMainPanel.showValues();
	}
}
