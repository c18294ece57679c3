/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel of a plug-in: the IP's instance name above its parameters view
 */
public class MainPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final IpParametersView m_clParametersView;

	public MainPanel(IPUIPlugin clPlugin, ParamManager clParamManager, IpParametersView clParametersView) {
		super(new BorderLayout(0, 8));
		m_clParametersView = clParametersView;
		add(new JLabel(clParamManager.getIp().getInstanceName()), BorderLayout.NORTH);
		add(clParametersView, BorderLayout.CENTER);
		clPlugin.setMainPanel(this);
	}

	/**
	 * Shows the current values of the parameters again
	 */
	public void showValues() {
		m_clParametersView.showValues();
	}
}
