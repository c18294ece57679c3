/*
 * Connects the external-memory manager IP to the tool's user interface and to system events.
 * onEnable registers this plugin as a system property listener and, on the first call only, builds
 * a generic parameter manager and an ExtMem-specific one that wraps it. If the memory map service
 * is ready and the Activate_EXTMEM mode is set, onEnable also runs the memory overlap check.
 * propertyChange keeps the mode and the invalid-parameter list in step with boot path and mode
 * events. setConfigurationState reports "Error" while invalid entries remain. getUI and
 * getDependencyList use the managers, which exist only after onEnable has run.
 */
package com.st.microxplorer.plugins.ip.extmemmanager;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.extmemmanager.gui.ExtMemManagerConstants;
import com.st.microxplorer.plugins.ip.extmemmanager.gui.ExtMemManagerParamManager;
import com.st.microxplorer.plugins.ip.extmemmanager.gui.ExtMemManagerParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * class ExtMem Manager UI plugin
 *
 */
@SuppressWarnings({ "unused", "serial" })
public class ExtMemManager extends IPUIPlugin implements PropertyChangeListener {

	static final Logger log = LogManager.getLogger(ExtMemManager.class.getName());

	
	/**
	 * Main panel of the view. It handle the Diagram and the button to the configuration pop up, 
	 * and it keep the focused on the first diagram button.
	 */
	private MainPanel m_clMainPanel = null;

	/**
	 * The current parameter manager
	 */
	private ParamManager m_clParamManager = null;

	/**
	 * The current ExtMem parameter manager
	 */
	private ExtMemManagerParamManager m_clExtMemManager = null;
	
	/* (non-Javadoc)
	 * @see IPUIPlugin#getUI()
	 */
	@Override
	public Component getUI() {
		// Each call builds a new panel and keeps it, so later repaints in propertyChange reach
		// only the most recently built panel.
		m_clMainPanel = new MainPanel(this, m_clParamManager, new ExtMemManagerParametersView(m_clExtMemManager));
		return m_clMainPanel;
	}
	
	/* (non-Javadoc)
	 * @see IPUIPlugin#onDisable()
	 */
	@Override
	public void onDisable() {
		// The managers are kept after disabling, so a later onEnable only registers the listener
		// again and takes the logging branch.
		MxSystem.getMxSystem().removePropertyChangeListener(this);
	}
	
	/* (non-Javadoc)
	 * @see IPUIPlugin#onEnable()
	 */
	@Override
	public void onEnable() {
		MxSystem.getMxSystem().addPropertyChangeListener(this);
		// Both managers are created together here, which is why other methods test only one of
		// them for null.
		if (m_clParamManager == null) {
			m_clParamManager = new ParamManager(ip);
			m_clExtMemManager = new ExtMemManagerParamManager(ip,m_clParamManager);
			m_clParamManager.updateIpParameters();
			
			/// Check Memory map
			if (MxSystem.getMxMcu().getMemoryMapAvailable()) {
				MemoryMapService mmServiceIP = (MemoryMapService) MxSystem.getMxMcu().getIP("MEMORYMAP");
				if(	mmServiceIP != null &&
						mmServiceIP.getMmServiceInitialized()) {
					m_clExtMemManager.initPramMemoryMap(); 
					List<Mode> refModeUsed = ip.getAllModesSet();
					
					// getAllModesSet holds only the modes now set, so the check runs only while
					// Activate_EXTMEM is set.
					for(Mode mode : refModeUsed) {
						if(mode.getInternalName().equals(ExtMemManagerConstants.MODE_EXTMEM_ACTIVATE)) {
							log.debug("EXTMEM_MANAGER:OnEnable");
							m_clExtMemManager.checkMemoryWithoutBootEnable();
							break;
						}
					}
				}
			}
		}
		else
			log.info("EXTMEM_MANAGER:OnEnable");
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {
		// Events that arrive before the first onEnable are ignored, because no manager exists yet.
		if (m_clParamManager != null) {
			if ((clEvent.getSource() instanceof Mcu)||(clEvent.getSource() instanceof MxSystem)){
					switch (clEvent.getPropertyName()) {
					case "EventMcuUpdateIPParameters":
						Object oldValue = clEvent.getOldValue();
						if (oldValue != null &&(oldValue instanceof String)) {
							String ipName = (String) oldValue;
							// Only old values containing BOOTPATH are handled here. The
							// Activate_EXTMEM mode is disabled when the new value is exactly "True"
							// (case-sensitive) and set otherwise.
							if (ipName.contains(ExtMemManagerConstants.BOOTPATH_NAME)) {
								String isBootPathEnabled = (String) clEvent.getNewValue();
								// This uses getAllModes rather than getAllModesSet, so the
								// Activate_EXTMEM mode is found even when it is not currently set,
								// and it can be set again.
								List<Mode> refModeUsed = ip.getAllModes();
								for(Mode mode : refModeUsed) {
									if(mode.getInternalName().equals(ExtMemManagerConstants.MODE_EXTMEM_ACTIVATE)) {
										if (isBootPathEnabled.equals("True")) {
											mode.disable();
										}
										else
											mode.setMode();
									}
								}
								getConfigurationState();
						        if (m_clMainPanel != null) 
						      	  m_clMainPanel.updateUI();
							}
						}
						break;
					case "EventMcuChangeMode":
						oldValue = clEvent.getOldValue();
						String ipName = (String) oldValue;
						// A mode change on this instance refreshes its parameters and drops
						// earlier invalid entries, so isErrorDetected reports false until the
						// memory check below finds an overlap again.
						if (ipName.equals(ip.getInstanceName())) {
							m_clParamManager.updateIpParameters();
							m_clExtMemManager.clearParamInvalidList();
							super.updateDiagram();
						}
						
						/// Check Memory map
						if (MxSystem.getMxMcu().getMemoryMapAvailable()) {
							// This check runs after every mode change event, including changes on
							// other instances, and not only after the refresh above.
							MemoryMapService mmServiceIP = (MemoryMapService) MxSystem.getMxMcu().getIP("MEMORYMAP");
							if(	mmServiceIP != null &&
									mmServiceIP.getMmServiceInitialized()) {
								m_clExtMemManager.initPramMemoryMap(); 
								List<Mode> refModeUsed = ip.getAllModesSet();
								
								for(Mode mode : refModeUsed) {
									if(mode.getInternalName().equals(ExtMemManagerConstants.MODE_EXTMEM_ACTIVATE)) {
										log.debug("EXTMEM_MANAGER:OnEnable");
										m_clExtMemManager.checkMemoryWithoutBootEnable();
										break;
									}
								}
							}
							break;
							
						}
						break;
					}
				}
			}
	   }

	@Override
	public void setConfigurationState() {
		// Invalid entries take priority over the delegated state; for example, if MEMORY_1 driver
		// selection is listed as invalid, the state is "Error" whatever the parameter manager
		// reports.
		if (m_clExtMemManager != null && m_clExtMemManager.isErrorDetected())
			mState = "Error";
		else if( m_clParamManager != null) {
			m_clParamManager.setConfigurationState();
			mState = m_clParamManager.getConfigurationState();
		}
		else 
			log.debug("m_clParamManager is null!!!");	
	}
	@Override
	public List<String> getDependencyList() {
    	// This relies on onEnable having created the parameter manager.
    	List<String> dependencies = m_clParamManager.fetchSharedComponentsDependency();
    	return dependencies;			
	}

}
