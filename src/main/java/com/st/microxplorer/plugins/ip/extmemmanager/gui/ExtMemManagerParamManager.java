package com.st.microxplorer.plugins.ip.extmemmanager.gui;

import static com.st.microxplorer.plugins.ip.extmemmanager.gui.ExtMemManagerConstants.*;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.memorymap.ApplicationRegion;
import com.st.microxplorer.mcu.memorymap.IHwResourcesManager;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mcu.memorymap.MemoryRegion;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class ExtMemManagerParamManager : Class to get/set ExtMem parameter in the Ip
 * 
 */
public class ExtMemManagerParamManager extends ParamManager {

	static final Logger log = LogManager.getLogger(ExtMemManagerParamManager.class.getName());

	/**
	 * IP
	 */
	private IP m_clIp;

	/**
	 * Parameter Manager
	 */
	private ParamManager m_clParameterManager;
	
	/**
	 * Parameter Invalid Manager
	 */
	private List<String> m_clParamInvalidNameList;
	
	private MemoryMapService mmServiceIP;
	
	/**
	 * Static, so it is shared by all instances and overwritten by each initPramMemoryMap that
	 * reaches the service.
	 */
	private static IHwResourcesManager hwResourceMngr;
	
	/**
	 * These stay 0 until initPramMemoryMap finds a matching region. A check before that queries a
	 * zero-length range at address 0.
	 */
	Long  startAddrXSPI1 =  0L,startAddrXSPI2 =  0L;
	/**
	 * The end is exclusive (start + size). For example, start 0x90000000 with size 0x10000000
	 * gives 0xA0000000.
	 */
	Long  endAddrXSPI1 =  0L,endAddrXSPI2 =  0L;
	
	private boolean isMemoryMapInitialized = false;
	
	/**
	 * Default constructor
	 * @param ip
	 */
	public ExtMemManagerParamManager(IP ip) {
		// This constructor leaves m_clIp and m_clParameterManager null.
		super(ip);
	}
	
	
	/**
	 * Constructor
	 * @param ip
	 * @param _clParameterManager
	 */
	public ExtMemManagerParamManager(IP ip,
			ParamManager _clParameterManager) {
		super(ip);
		
		this.m_clIp = ip;
		this.m_clParameterManager = _clParameterManager;
		
		// This refreshes the supplied ParamManager, not this instance's own parameters.
		m_clParameterManager.updateIpParameters();
	}

	/**
	 * The invalid parameter list
	 */
	@Override
	public List<String> getParamInvalidList() {
		// May return null. clearParamInvalidList and isErrorDetected both treat null as empty.
		return this.m_clParamInvalidNameList;
	}
	
	/**
	 * Clear invalid parameter list
	 */
	public void clearParamInvalidList() {
		if (m_clParamInvalidNameList != null)
			m_clParamInvalidNameList.clear();
	}
	
	/**
	 * Invalid parameter detected
	 * @return true if an invalid parameter is detected.
	 */
	public boolean isErrorDetected() {
		boolean bReturn = false;
		// A null list counts as no error.
		if (m_clParamInvalidNameList != null)
			bReturn =  !m_clParamInvalidNameList.isEmpty();
		return bReturn;
	}
	
public void initPramMemoryMap() {
		
		// The regions are read at most once per instance. A later call returns here even if the
		// ranges stayed 0.
		if (this.isMemoryMapInitialized())
			return;
		if (!MxSystem.getMxMcu().getMemoryMapAvailable())
			return;
		 this.mmServiceIP = (MemoryMapService) MxSystem.getMxMcu().getIP("MEMORYMAP");
		if(	mmServiceIP != null &&
		mmServiceIP.getMmServiceInitialized()) {
			// The flag is set before the resource manager is checked, so a null manager still ends
			// further attempts.
			this.setMemoryMapInitialized(true);
			/// Get Hardware resource form Memory map service 
			hwResourceMngr = mmServiceIP.getHwResourcesManager();
			if(hwResourceMngr!=null) {
				ArrayList<MemoryRegion> listOfMem = hwResourceMngr.getMemoryRegions();
				/// Get start and end address for our part number
				for (MemoryRegion mem : listOfMem) {
					// Info is upper-cased so XSPI2 matches in any case. If several regions match,
					// the last one wins.
					String mpcInfo =  mem.getInfo().toUpperCase();
	
					// The provisioning test comes first, so a region provisioned as XSPI1 is never
					// also taken as XSPI2.
					if (mem.getProvisioning() != null && mem.getProvisioning().getName().contains(PRAM_MEM_INSTANCE_XSPI1)) {
						startAddrXSPI1 =   mem.getStart();
						endAddrXSPI1 =   mem.getStart()+mem.getSize();
						} else if ((mpcInfo.contains(PRAM_MEM_INSTANCE_XSPI2))) {
	
						startAddrXSPI2 =   mem.getStart();
						endAddrXSPI2 =  mem.getStart()+mem.getSize();
					}
				}
			}
		}
	}
	
	/**
	 * Checks the first NOR SFDP memory on XSPI1 or XSPI2 against application regions. On overlap
	 * it lists that memory's driver selection as invalid, then stores, shows and logs an error;
	 * otherwise it fires the boot mode change event.
	 */
	public void checkMemoryWithoutBootEnable() {
		// In this case we want to check if we are using the memory without enabling the boot mode.
		// if at least one of the RefParam_MEMORY_1_Driver_Selection or RefParam_MEMORY_2_Driver_Selection is set to EXTMEM_NOR_SFDP --> 	
		// --> this means that we need to enable the boot mode, so we need to check if the correspending memory doesn't have any conflict
		// with other application region 
		
		String msgError = "";
		String mem1InstanceValue = "";
		String mem2InstanceValue = "";
		String mem1DriverSelectionValue = "";
		String mem2DriverSelectionValue = "";
		Parameter mem1Instance, mem2Instance, mem1DriverSelection = null, mem2DriverSelection = null;
		
		// get the value of the RefParam_MEMORY_1_Driver_Selection
		RefParameter refParMem1DriverSelection = getIp().getParameter(PRAM_MEM1_DRIVER_SELECTION);
		// A missing parameter leaves the value "", which matches no instance, so that memory is
		// skipped.
		if(refParMem1DriverSelection != null) {
			mem1DriverSelection = super.getParam(refParMem1DriverSelection);
			if(mem1DriverSelection != null)
				mem1DriverSelectionValue = mem1DriverSelection.getCurrentValue();
		}
		
		// get the value of the RefParam_MEMORY_2_Driver_Selection
		RefParameter refParMem2DriverSelection = getIp().getParameter(PRAM_MEM2_DRIVER_SELECTION);
		if(refParMem2DriverSelection != null) {
			mem2DriverSelection = super.getParam(refParMem2DriverSelection);
			if(mem2DriverSelection != null)
				mem2DriverSelectionValue = mem2DriverSelection.getCurrentValue();
		}
		
		/* the only memory instances allowed are XSPI1 and XSPI2, otherwise it is invalid */
		// get the value of the RefParam_MEMORY_1_Instance
		RefParameter RefPaMem1Instance = getIp().getParameter(PRAM_MEM1_INSTANCE);
		if(RefPaMem1Instance != null) {
			mem1Instance = super.getParam(RefPaMem1Instance);
			if(mem1Instance != null)
				mem1InstanceValue = mem1Instance.getCurrentValue();
		}
		
		RefParameter RefPaMem2Instance = getIp().getParameter(PRAM_MEM2_INSTANCE);
		if(RefPaMem2Instance != null) {
			mem2Instance = super.getParam(RefPaMem2Instance);
			if(mem2Instance != null)
				mem2InstanceValue = mem2Instance.getCurrentValue();
		}
		
		// only one of the two memories is checked
		boolean firstSFDPMemory = false;
		// Memory 1 takes precedence. Memory 2 is examined only when memory 1 is not an SFDP memory
		// on XSPI.
		if((mem1InstanceValue.equals(PRAM_MEM_INSTANCE_XSPI1) || mem1InstanceValue.equals(PRAM_MEM_INSTANCE_XSPI2)) && mem1DriverSelection != null && mem1DriverSelectionValue.equals(PRAM_MEM_DRIVER_SELECTION_NORSFDP)) 
		{
			firstSFDPMemory = true;
			Long startAddr, endAddr;
			if(mem1InstanceValue.equals(PRAM_MEM_INSTANCE_XSPI1)) {
				startAddr = startAddrXSPI1;
				endAddr = endAddrXSPI1;
			}
			else { // mem1InstanceValue == XSPI2
				startAddr = startAddrXSPI2;
				endAddr = endAddrXSPI2;
			}
			// The length is end - start, e.g. 0xA0000000 - 0x90000000 = 0x10000000. This needs
			// mmServiceIP, which is set by initPramMemoryMap.
			List<ApplicationRegion> finAppRegions =  mmServiceIP.getExistAppregionbyAddress(startAddr, endAddr - startAddr,CONTEXT_APPLI);
			
			// report an overlap with an existing application region other than FLASH or the reserved load region
			if(!finAppRegions.isEmpty()&&(finAppRegions.stream().noneMatch(c -> c.getName().equalsIgnoreCase(FLASH_NAME)))&&(finAppRegions.stream().noneMatch(c->c.getName().equals("Reserved LOAD_REGION")))) {
	           if (m_clParamInvalidNameList == null)
	        	   m_clParamInvalidNameList = new ArrayList<String>();
	           m_clParamInvalidNameList.add(PRAM_MEM1_DRIVER_SELECTION);
	           // Only the first region returned is named in the message.
	           msgError = ACTION_NEED_UPDATE_MMT
			   +finAppRegions.get(0).getName()+" "+"(0x"+Long.toHexString(finAppRegions.get(0).getStartAddress())+" -- "+ "0x"
			   +Long.toHexString(finAppRegions.get(0).getStartAddress()+finAppRegions.get(0).getByteSize())+")."; 
			   mmServiceIP.setMessageExtmem(msgError);
			   JOptionPane.showMessageDialog(MicroXplorer.getIMainFrame().getRootFrame(),msgError ,"ExtMem Manager", JOptionPane.ERROR_MESSAGE);
			   log.error(msgError);
		    }else{
		    	//restore mode
		    	MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange","ExtMemManager", "Never Mind");

		    }
		}
		// Mirrors the memory 1 branch with the same overlap rules.
		if(!firstSFDPMemory && (mem2InstanceValue.equals(PRAM_MEM_INSTANCE_XSPI1) || mem2InstanceValue.equals(PRAM_MEM_INSTANCE_XSPI2))  && mem2DriverSelection != null && mem2DriverSelectionValue.equals(PRAM_MEM_DRIVER_SELECTION_NORSFDP)) 
		{ // manage memory 2 if is configured for SFDP-NOR
		
			Long startAddr, endAddr;
			if(mem2InstanceValue.equals(PRAM_MEM_INSTANCE_XSPI1)) {
				startAddr = startAddrXSPI1;
				endAddr = endAddrXSPI1;
			}
			else { // mem2InstanceValue == XSPI2
				startAddr = startAddrXSPI2;
				endAddr = endAddrXSPI2;
			}
			List<ApplicationRegion> finAppRegions =  mmServiceIP.getExistAppregionbyAddress(startAddr, endAddr - startAddr,CONTEXT_APPLI);
			
			// report an overlap with an existing application region other than FLASH or the reserved load region
			if(!finAppRegions.isEmpty()&&(finAppRegions.stream().noneMatch(c -> c.getName().equalsIgnoreCase(FLASH_NAME)))&&(finAppRegions.stream().noneMatch(c->c.getName().equals("Reserved LOAD_REGION")))) {
			  if (m_clParamInvalidNameList == null)
				  m_clParamInvalidNameList = new ArrayList<String>();
			  m_clParamInvalidNameList.add(PRAM_MEM2_DRIVER_SELECTION);
			  msgError = ACTION_NEED_UPDATE_MMT
			   +finAppRegions.get(0).getName()+" "+"(0x"+Long.toHexString(finAppRegions.get(0).getStartAddress())+" -- "+ "0x"
			   +Long.toHexString(finAppRegions.get(0).getStartAddress()+finAppRegions.get(0).getByteSize())+")."; 
			  mmServiceIP.setMessageExtmem(msgError);
			  JOptionPane.showMessageDialog(MicroXplorer.getIMainFrame().getRootFrame(),msgError ,"ExtMem Manager", JOptionPane.ERROR_MESSAGE);
			  log.error(msgError);
		    } else{
				//restore mode
				MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange","ExtMemManager", "Never Mind");
		    }
		}
	}	
	public boolean isMemoryMapInitialized() {
		return isMemoryMapInitialized;
	}

	public void setMemoryMapInitialized(boolean isMemoryMapInitialized) {
		this.isMemoryMapInitialized = isMemoryMapInitialized;
	}

}
