/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A row per parameter of the IP: a check box for a boolean, a combo of the display labels for
 * labelled values, a text field otherwise
 */
public class IpParametersView extends JPanel {

	private static final long serialVersionUID = 1L;

	protected ParamManager paramManager;

	private final Map<Parameter, JComponent> m_clFields = new LinkedHashMap<>();

	/**
	 * Set while the stored values are shown, so that showing them fires no edit
	 */
	private boolean m_bShowingValues = false;

	public IpParametersView(ParamManager clParamManager) {
		super(new GridLayout(0, 2, 8, 4));
		paramManager = clParamManager;
		for (Parameter clParameter : paramManager.getIpParameters()) {
			RefParameter clRefParameter = clParameter.getRefParameter();
			JComponent clField;
			if (clRefParameter.isBoolean()) {
				JCheckBox clCheckBox = new JCheckBox();
				clCheckBox.addActionListener(e -> commitEdit(clParameter, clCheckBox.isSelected()));
				clField = clCheckBox;
			} else if (clRefParameter.getLabels() != null) {
				JComboBox<String> clComboBox = new JComboBox<>(clRefParameter.getLabels().values().toArray(new String[0]));
				clComboBox.addActionListener(e -> commitEdit(clParameter, clComboBox.getSelectedItem()));
				clField = clComboBox;
			} else {
				JTextField clTextField = new JTextField();
				clTextField.addActionListener(e -> commitEdit(clParameter, clTextField.getText()));
				clField = clTextField;
			}
			add(new JLabel(clParameter.getName()));
			add(clField);
			m_clFields.put(clParameter, clField);
		}
		showValues();
	}

	private void commitEdit(Parameter clParameter, Object value) {
		if (m_bShowingValues)
			return;
		verifyFieldAction(new ParameterProperty(clParameter, value));
		showValues();
	}

	/**
	 * Stores the edited value on its parameter: a display label as its stored value, a Boolean as
	 * "true" or "false", text as it is
	 */
	public void verifyFieldAction(ParameterProperty paramProperty) {
		Parameter clParameter = paramProperty.getCorrespondingParameter();
		String value = String.valueOf(paramProperty.getValue());
		Map<String, String> clLabels = clParameter.getRefParameter().getLabels();
		if (clLabels != null) {
			for (Map.Entry<String, String> clLabel : clLabels.entrySet())
				if (clLabel.getValue().equals(value))
					value = clLabel.getKey();
		}
		clParameter.setCurrentValue(value);
	}

	/**
	 * Shows the stored values again
	 */
	public void showValues() {
		m_bShowingValues = true;
		for (Map.Entry<Parameter, JComponent> clField : m_clFields.entrySet()) {
			String value = clField.getKey().getCurrentValue();
			if (clField.getValue() instanceof JCheckBox)
				((JCheckBox) clField.getValue()).setSelected(Boolean.parseBoolean(value));
			else if (clField.getValue() instanceof JComboBox)
				((JComboBox<?>) clField.getValue()).setSelectedItem(clField.getKey().getRefParameter().getLabels().getOrDefault(value, value));
			else
				((JTextField) clField.getValue()).setText(value);
		}
		m_bShowingValues = false;
	}
}
