/*
 * Checks external memory manager settings against the application memory map whenever a field in
 * the IP parameter view is verified. verifyFieldAction saves the field's prior value and runs the
 * base verification. It then copies the four XSPI address bounds from the parameter manager,
 * reloads the memory slot and Load and Run parameters into fields, and picks a check method by
 * parameter name. Each check builds an address window from an XSPI base plus offsets and sizes,
 * and asks the memory map service which regions of a context overlap it. The check then either
 * rejects the edit, restoring oldValue and re-running the base verification, or fires the
 * EventMcuExtMemManagerBootModeChange property change.
 */
package com.st.microxplorer.plugins.ip.extmemmanager.gui;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.memorymap.ApplicationRegion;
import com.st.microxplorer.mcu.memorymap.IHwResourcesManager;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class describes a view for IP parameters
 *
 */
public class ExtMemManagerParametersView extends IpParametersView {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance; each rejected edit is logged here at error level, and the names of
	 * verified fields at debug level.
	 */
	static final Logger log = LogManager.getLogger(ExtMemManagerParametersView.class.getName());

	/**
	 * Kept with its concrete type so the XSPI bound fields and initPramMemoryMap can be reached;
	 * lookups elsewhere go through the inherited paramManager.
	 */
	private ExtMemManagerParamManager m_clParameterManager = null;

	/**
	 * Stays null when the IP has no parameters.
	 */
	private List<String> m_clParamPropertyNameList;
	private boolean m_bLock = false;
	protected MemoryMapService mmServiceIP;
	/**
	 * Static, so every view shares the value set by the most recently built view whose memory map
	 * service was found.
	 */
	protected static IHwResourcesManager hwResourceMngr;
	/**
	 * Text of the latest rejection; it is also handed to the memory map service before the dialog
	 * is shown.
	 */
	private String msgError = "";
	LinkedList<ApplicationRegion> listApps = new LinkedList<>();
	/**
	 * Cached parameters, refreshed on each verification; a lookup that finds no RefParameter
	 * leaves the value from an earlier call in place.
	 */
	Parameter mem1Instance, memory, mem2Instance, mem1DriverSelection, mem2DriverSelection;
	Parameter paramLrunSrcMemory, paramLrunSrcOffset, paramLrunSrcSize, paramLrunDestmemory, paramLrunDestOffset;
	/**
	 * Value of the field before the edit; every rejection writes it back into the property.
	 */
	String oldValue = "";

	/**
	 * This constructor creates a view from the parameters manager passed in
	 * argument
	 *
	 * @param clParameterManager
	 *            Parameter manager of the IP
	 */
	public ExtMemManagerParametersView(ExtMemManagerParamManager clParameterManager) {
		super(clParameterManager);
		m_clParameterManager = clParameterManager;
		// The name list is allocated only when the IP reports at least one parameter.
		if (m_clParameterManager.getIpParameters().size() != 0) {
			m_clParamPropertyNameList = new ArrayList<String>();
		}

		// Without a memory map, mmServiceIP stays null; verifyFieldAction tests the same flag
		// before it touches the service.
		if (MxSystem.getMxMcu().getMemoryMapAvailable()) {
			mmServiceIP = (MemoryMapService) MxSystem.getMxMcu().getIP("MEMORYMAP");
			if (mmServiceIP != null) {
				// Written only when the service lookup succeeds; verifyFieldAction skips every
				// check while this is null.
				ExtMemManagerParametersView.hwResourceMngr = mmServiceIP.getHwResourcesManager();
			}
		}

	}

	@Override
	public void verifyFieldAction(ParameterProperty paramProperty) {
		// Read before the base verification runs, so the check methods can restore it if the new
		// value overlaps a region.
		oldValue = paramProperty.getCorrespondingParameter().getCurrentValue();
		super.verifyFieldAction(paramProperty);
		if (MxSystem.getMxMcu().getMemoryMapAvailable()) {

			// Checks run only once the memory map service reports itself initialized and a
			// hardware resource manager exists.
			if (mmServiceIP.getMmServiceInitialized() == true && ExtMemManagerParametersView.hwResourceMngr != null) {
				// Runs before the four XSPI bounds below are copied from the manager.
				m_clParameterManager.initPramMemoryMap();

				log.debug("paramPropertyName   " + paramProperty.getName());
				String curInstance = null;

				// Local copies of the bounds, passed unchanged to whichever check method is
				// picked.
				Long startAddrXSPI1, startAddrXSPI2, endAddrXSPI1, endAddrXSPI2;
				startAddrXSPI1 = m_clParameterManager.startAddrXSPI1;
				startAddrXSPI2 = m_clParameterManager.startAddrXSPI2;
				endAddrXSPI1 = m_clParameterManager.endAddrXSPI1;
				endAddrXSPI2 = m_clParameterManager.endAddrXSPI2;

				// Each of these lookups updates its field only when the IP defines the
				// RefParameter, so the check methods may see values from an earlier verification.
				RefParameter refParMem1DriverSelection = paramManager.getIp()
						.getParameter("RefParam_MEMORY_1_Driver_Selection");
				if (refParMem1DriverSelection != null) {
					mem1DriverSelection = paramManager.getParam(refParMem1DriverSelection);
				}

				RefParameter refParMem2DriverSelection = paramManager.getIp()
						.getParameter("RefParam_MEMORY_2_Driver_Selection");
				if (refParMem2DriverSelection != null) {
					mem2DriverSelection = paramManager.getParam(refParMem2DriverSelection);
				}

				RefParameter RefPaMem1Instance = paramManager.getIp().getParameter("RefParam_MEMORY_1_Instance");
				if (RefPaMem1Instance != null) {
					mem1Instance = paramManager.getParam(RefPaMem1Instance);
				}

				RefParameter RefPaMem2Instance = paramManager.getIp().getParameter("RefParam_MEMORY_2_Instance");
				if (RefPaMem2Instance != null) {
					mem2Instance = paramManager.getParam(RefPaMem2Instance);
				}

				RefParameter RefPaSrcMemory = paramManager.getIp().getParameter("RefParam_LRUN_SRC_memory");
				if (RefPaSrcMemory != null) {
					paramLrunSrcMemory = paramManager.getParam(RefPaSrcMemory);
				}

				RefParameter RefPaDestMemory = paramManager.getIp().getParameter("RefParam_LRUN_DEST_memory");
				if (RefPaDestMemory != null) {
					paramLrunDestmemory = paramManager.getParam(RefPaDestMemory);
				}

				// Source-side edits go to checkMemory, and destination edits go to
				// checkMemoryDest. Instance and driver changes also go to checkMemoryDest, with
				// EXTMEM1 or EXTMEM2 naming the slot to check. Names not listed here trigger no
				// check.
				switch (paramProperty.getName()) {
				case "RefParam_BOOT_selection":
					String bootSelection = (String) paramProperty.getValue();
					// Execute In Place re-checks the XIP memory, and Load and Run checks both
					// source and destination. Any other selection triggers no check.
					if (bootSelection.equals("Execute In Place")) {

						RefParameter RefPaMemory = paramManager.getIp().getParameter("RefParam_XIP_memory");
						if (RefPaMemory != null) {
							memory = paramManager.getParam(RefPaMemory);
							checkMemory(memory.getCurrentValue(), paramProperty, startAddrXSPI1, startAddrXSPI2,
									endAddrXSPI1, endAddrXSPI2);
						}

					} else if (bootSelection.equals("Load and Run")) {
						checkMemoryLrunBootMode(paramProperty, curInstance, startAddrXSPI1, startAddrXSPI2,
								endAddrXSPI1, endAddrXSPI2);
					}

					break;
				case "RefParam_BOOT_enable":

					// The property value is cast directly, so this case expects a Boolean value.
					boolean bootEnable = (Boolean) paramProperty.getValue();

					if (bootEnable) {
						RefParameter RefpramBootSelection = paramManager.getIp()
								.getParameter("RefParam_BOOT_selection");
						Parameter pramBootSelection = paramManager.getParam(RefpramBootSelection);
						// Here the current boot selection is compared with the short codes XIP and
						// LRUN rather than the display labels used in the case above.
						if (pramBootSelection != null && pramBootSelection.getCurrentValue().equals("XIP")) {
							RefParameter RefPaMemory = paramManager.getIp().getParameter("RefParam_XIP_memory");
							if (RefPaMemory != null) {
								memory = paramManager.getParam(RefPaMemory);
								checkMemory(memory.getCurrentValue(), paramProperty, startAddrXSPI1, startAddrXSPI2,
										endAddrXSPI1, endAddrXSPI2);
							}
						} else {
							if (pramBootSelection != null && pramBootSelection.getCurrentValue().equals("LRUN")) {
								checkMemoryLrunBootMode(paramProperty, curInstance, startAddrXSPI1, startAddrXSPI2,
										endAddrXSPI1, endAddrXSPI2);
							}
						}
					} else {
						// With boot disabled, the whole range of any XSPI instance driven as SFDP
						// NOR is checked instead.
						checkMemoryWithoutBootEnable(paramProperty, startAddrXSPI1, startAddrXSPI2, endAddrXSPI1,
								endAddrXSPI2);
					}

					break;

				case "RefParam_XIP_memory":
					// This local shadows the memory field for the rest of the switch.
					String memory = (String) paramProperty.getValue();
					checkMemory(memory, paramProperty, startAddrXSPI1, startAddrXSPI2, endAddrXSPI1, endAddrXSPI2);
					break;

				case "RefParam_LRUN_SRC_memory":
					String srcMemory = (String) paramProperty.getValue();
					checkMemory(srcMemory, paramProperty, startAddrXSPI1, startAddrXSPI2, endAddrXSPI1, endAddrXSPI2);
					break;

				case "RefParam_LRUN_SRC_offset":
					// A changed offset or size re-checks the window of the currently selected
					// source memory. Nothing is checked if that parameter was never found.
					if (paramLrunSrcMemory != null) {
						checkMemory(paramLrunSrcMemory.getCurrentValue(), paramProperty, startAddrXSPI1, startAddrXSPI2,
								endAddrXSPI1, endAddrXSPI2);
					}
					break;

				case "RefParam_LRUN_SRC_size":
					if (paramLrunSrcMemory != null) {
						checkMemory(paramLrunSrcMemory.getCurrentValue(), paramProperty, startAddrXSPI1, startAddrXSPI2,
								endAddrXSPI1, endAddrXSPI2);
					}
					break;

				case "RefParam_LRUN_DEST_memory":
					// Both destination cases read the destination memory from the cached field,
					// not from the edited property.
					checkMemoryDest(paramLrunDestmemory.getCurrentValue(), paramProperty, startAddrXSPI1, startAddrXSPI2,
							endAddrXSPI1, endAddrXSPI2);
					break;

				case "RefParam_LRUN_DEST_offset":
					checkMemoryDest(paramLrunDestmemory.getCurrentValue(), paramProperty, startAddrXSPI1, startAddrXSPI2,
							endAddrXSPI1, endAddrXSPI2);
					break;

				case "RefParam_MEMORY_1_Driver_Selection":
					// A driver or instance change for a slot re-checks that slot's destination
					// window.
					checkMemoryDest("EXTMEM1", paramProperty, startAddrXSPI1, startAddrXSPI2,
							endAddrXSPI1, endAddrXSPI2);
					break;

				case "RefParam_MEMORY_2_Driver_Selection":
					checkMemoryDest("EXTMEM2", paramProperty, startAddrXSPI1, startAddrXSPI2,
							endAddrXSPI1, endAddrXSPI2);
					break;
					
				case "RefParam_MEMORY_1_Instance":
					checkMemoryDest("EXTMEM1", paramProperty, startAddrXSPI1, startAddrXSPI2,
							endAddrXSPI1, endAddrXSPI2);
					break;

				case "RefParam_MEMORY_2_Instance":
					checkMemoryDest("EXTMEM2", paramProperty, startAddrXSPI1, startAddrXSPI2,
							endAddrXSPI1, endAddrXSPI2);
					break;

				default:
					break;
				}

			}
		}
	}

	/**
	 * Checks the Load and Run source window, then the destination window, against existing "Appli"
	 * regions. The destination is also checked against "Boot" regions. The boot-mode-change event
	 * fires only when the source and destination checks pass. The incoming curInstanceDes is replaced
	 * whenever the destination memory parameter exists.
	 */
	private void checkMemoryLrunBootMode(ParameterProperty paramProperty, String curInstanceDes, Long startAddrXSPI1,
			Long startAddrXSPI2, Long endAddrXSPI1, Long endAddrXSPI2) {
		String curInstance = "";

		// Memory 1 or EXTMEM1 selects slot 1; any other value uses slot 2's instance. The instance
		// stays empty if the chosen slot's parameter is missing.
		if (paramLrunSrcMemory.getCurrentValue().equals("Memory 1")
				|| paramLrunSrcMemory.getCurrentValue().equals("EXTMEM1")) {
			if (mem1Instance != null)
				curInstance = mem1Instance.getCurrentValue();
		} else {
			if (mem2Instance != null)
				curInstance = mem2Instance.getCurrentValue();
		}

		RefParameter refParLrunSrcOffset = paramManager.getIp().getParameter("RefParam_LRUN_SRC_offset");
		if (refParLrunSrcOffset != null) {
			paramLrunSrcOffset = paramManager.getParam(refParLrunSrcOffset);
		}

		RefParameter refParLrunSrcSize = paramManager.getIp().getParameter("RefParam_LRUN_SRC_size");
		if (refParLrunSrcSize != null) {
			paramLrunSrcSize = paramManager.getParam(refParLrunSrcSize);
		}

		// Offsets are hex text; for example, 0x1000 parses to 4096.
		Long SRC_offset = Long
				.parseLong(paramLrunSrcOffset.getCurrentValue().replace("0x", "").replace("0x", ""), 16);
		// Any instance other than XSPI1 takes the XSPI2 base. For example, with an XSPI1 base of
		// 0x90000000 and an offset of 0x1000, the source starts at 0x90001000.
		long startAddress = SRC_offset + (curInstance.equals("XSPI1") ? startAddrXSPI1 : startAddrXSPI2);

		long sizeSrc = Long.parseLong(paramLrunSrcSize.getCurrentValue().replace("0x", "").replace("0x", ""), 16);
		// A size of 0 means the rest of the instance from the shifted start. With an end of
		// 0x90100000 and a start of 0x90001000, that gives 0xFF000.
		if (sizeSrc == 0) {
			sizeSrc = curInstance.equals("XSPI1") ? endAddrXSPI1 - startAddress : endAddrXSPI2 - startAddress;
		}
		
		// The source window is tested first against Appli regions; the destination is reached only
		// if this test passes.
		List<ApplicationRegion> finAppRegions = mmServiceIP.getExistAppregionbyAddress(startAddress, sizeSrc, "Appli");
		if (!finAppRegions.isEmpty()) {
			// An overlap is accepted when any overlapping region is FLASH or Reserved LOAD_REGION;
			// the match here is case-sensitive.
			if (finAppRegions.stream().noneMatch(c -> c.getName().equals("FLASH"))
					&& finAppRegions.stream().noneMatch(c -> c.getName().equals("Reserved LOAD_REGION"))) {
				msgError = "The region you're trying to add or move is overlapping with region "
						+ finAppRegions.get(0).getName() + " (0x"
						+ Long.toHexString(finAppRegions.get(0).getStartAddress()) + " -- 0x"
						+ Long.toHexString(finAppRegions.get(0).getStartAddress() + finAppRegions.get(0).getByteSize())
						+ ").";
				mmServiceIP.setMessageExtmem(msgError);
				JOptionPane.showMessageDialog(MicroXplorer.getIMainFrame().getRootFrame(), msgError,
						"ExtMem Manager", JOptionPane.ERROR_MESSAGE);

				// Writing back the old value and re-running the base verification undoes the edit.
				// The return skips the destination checks.
				paramProperty.setValue(oldValue);
				log.error(msgError);
				super.verifyFieldAction(paramProperty);
				return;

			}
		}

		RefParameter refParLrunDestMemory = paramManager.getIp().getParameter("RefParam_LRUN_DEST_memory");
		if (refParLrunDestMemory != null) {

			paramLrunDestmemory = paramManager.getParam(refParLrunDestMemory);
			if (paramLrunDestmemory.getCurrentValue().equals("Memory 1")
					|| paramLrunDestmemory.getCurrentValue().equals("EXTMEM1")) {
				if (mem1Instance != null)
					curInstanceDes = mem1Instance.getCurrentValue();
			} else if (paramLrunDestmemory.getCurrentValue().equals("Memory 2")
					|| paramLrunDestmemory.getCurrentValue().equals("EXTMEM2")) {
				if (mem2Instance != null)
					curInstanceDes = mem2Instance.getCurrentValue();
			} else {
				curInstanceDes = "INTERNALMEM";
			}
		}

		// Without a destination offset parameter, this stays 0 and finAppRegions keeps the source
		// result, which already passed. Control then reaches the Boot check at address 0.
		long startAddressDes = 0;
		RefParameter refParLrunDestOffset = paramManager.getIp().getParameter("RefParam_LRUN_DEST_offset");
		if (refParLrunDestOffset != null) {
			paramLrunDestOffset = paramManager.getParam(refParLrunDestOffset);
			Long Des_offset = Long
					.parseLong(paramLrunDestOffset.getCurrentValue().replace("0x", "").replace("0x", ""), 16);
			// XSPI1 and XSPI2 add their base. Internal memory, or an instance left unset, uses the
			// offset as an absolute address.
			if (curInstanceDes.equals("XSPI1")) {
				startAddressDes = (Des_offset + startAddrXSPI1);
			} else if (curInstanceDes.equals("XSPI2")) {
				startAddressDes = Des_offset + startAddrXSPI2;
			} else {
				startAddressDes = Des_offset;
			}
			// The destination window reuses the source size, including the end-of-instance size
			// derived when the source size is 0.
			finAppRegions = mmServiceIP.getExistAppregionbyAddress(startAddressDes, sizeSrc, "Appli");
		}

		// Unlike the source test, the Reserved LOAD_REGION name is matched without regard to case
		// here.
		if (!finAppRegions.isEmpty()
				&& finAppRegions.stream().noneMatch(c -> c.getName().equals("FLASH"))
				&& finAppRegions.stream().noneMatch(c -> c.getName().equalsIgnoreCase("Reserved LOAD_REGION"))) {
			msgError = "The region you're trying to add or move is overlapping with region "
					+ finAppRegions.get(0).getName() + " (0x"
					+ Long.toHexString(finAppRegions.get(0).getStartAddress()) + " -- 0x"
					+ Long.toHexString(finAppRegions.get(0).getStartAddress() + finAppRegions.get(0).getByteSize())
					+ ").";
			mmServiceIP.setMessageExtmem(msgError);
			JOptionPane.showMessageDialog(MicroXplorer.getIMainFrame().getRootFrame(), msgError,
					"ExtMem Manager", JOptionPane.ERROR_MESSAGE);

			paramProperty.setValue(oldValue);
			log.error(msgError);
			super.verifyFieldAction(paramProperty);

		} else {
			// Only when the Appli test passes is the same window tested against Boot regions.
			finAppRegions = mmServiceIP.getExistAppregionbyAddress(startAddressDes, sizeSrc, "Boot");
			if (!finAppRegions.isEmpty()) {
				// In the Boot context, only a region whose name contains Reserved LOAD_REGION is
				// tolerated; FLASH gets no exemption here.
				if (finAppRegions.stream().noneMatch(c -> c.getName().contains("Reserved LOAD_REGION"))) {
					msgError = "The region you're trying to add or move is overlapping with region "
							+ finAppRegions.get(0).getName() + " (0x"
							+ Long.toHexString(finAppRegions.get(0).getStartAddress()) + " -- 0x"
							+ Long.toHexString(
									finAppRegions.get(0).getStartAddress() + finAppRegions.get(0).getByteSize())
							+ "). of Context Boot.";
					mmServiceIP.setMessageExtmem(msgError);
					JOptionPane.showMessageDialog(MicroXplorer.getIMainFrame().getRootFrame(), msgError,
							"ExtMem Manager", JOptionPane.ERROR_MESSAGE);

					paramProperty.setValue(oldValue);
					log.error(msgError);
					super.verifyFieldAction(paramProperty);
				} else {
					// The event fires only after the source, destination and Boot checks all pass.
					MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange", paramProperty.getName(),
							paramProperty.getValue());
				}

			} else {
				MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange", paramProperty.getName(),
						paramProperty.getValue());
			}
		}
	}

	private void checkMemoryWithoutBootEnable(ParameterProperty paramProperty, Long startAddrXSPI1, Long startAddrXSPI2,
			Long endAddrXSPI1, Long endAddrXSPI2) {
		// Empty defaults let the equals tests below run when a slot parameter was never found.
		String mem1InstanceValue = "", mem2InstanceValue = "", mem1DriverSelectionValue = "", mem2DriverSelectionValue = "";

		if (mem1Instance != null)
			mem1InstanceValue = mem1Instance.getCurrentValue();
		if (mem2Instance != null)
			mem2InstanceValue = mem2Instance.getCurrentValue();
		if (mem1DriverSelection != null)
			mem1DriverSelectionValue = mem1DriverSelection.getCurrentValue();
		if (mem2DriverSelection != null)
			mem2DriverSelectionValue = mem2DriverSelection.getCurrentValue();

		boolean firstSFDPMemory = false;
		
		// Slot 1 is checked only when it sits on XSPI1 or XSPI2 with the EXTMEM_NOR_SFDP driver;
		// its whole instance range is then tested.
		if ((mem1InstanceValue.equals("XSPI1") || mem1InstanceValue.equals("XSPI2"))
				&& (mem1DriverSelection != null)
				&& mem1DriverSelectionValue
						.equals("EXTMEM_NOR_SFDP")) {
			firstSFDPMemory = true;
			Long startAddr, endAddr;
			if (mem1InstanceValue.equals("XSPI1")) {
				startAddr = startAddrXSPI1;
				endAddr = endAddrXSPI1;
			} else {
				startAddr = startAddrXSPI2;
				endAddr = endAddrXSPI2;
			}
			
			// The window spans the whole instance, from its start bound to its end bound.
			List<ApplicationRegion> finAppRegions = mmServiceIP.getExistAppregionbyAddress(startAddr,
					endAddr - startAddr, "Appli");
			if (!finAppRegions.isEmpty()) {
				// Here FLASH is matched without regard to case, while Reserved LOAD_REGION must
				// match exactly.
				if (finAppRegions.stream().noneMatch(c -> c.getName().equalsIgnoreCase("FLASH"))
						&& finAppRegions.stream().noneMatch(c -> c.getName().equals("Reserved LOAD_REGION"))) {
					msgError = "The region you're trying to add or move is overlapping with region "
							+ finAppRegions.get(0).getName() + " (0x"
							+ Long.toHexString(finAppRegions.get(0).getStartAddress()) + " -- 0x"
							+ Long.toHexString(
									finAppRegions.get(0).getStartAddress() + finAppRegions.get(0).getByteSize())
							+ ").";
					mmServiceIP.setMessageExtmem(msgError);
					JOptionPane.showMessageDialog(MicroXplorer.getIMainFrame().getRootFrame(), msgError,
							"ExtMem Manager", JOptionPane.ERROR_MESSAGE);

					// Rejection restores the value saved before the edit and re-runs the base
					// verification with it.
					paramProperty.setValue(oldValue);
					log.error(msgError);
					super.verifyFieldAction(paramProperty);

				} else {
					// Both the tolerated-overlap case and the no-overlap case fire the same event.
					MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange", paramProperty.getName(),
							paramProperty.getValue());
				}
			} else {
				MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange", paramProperty.getName(),
						paramProperty.getValue());
			}

		} 
		// Slot 2 is considered only when slot 1 did not qualify, so at most one event or one error
		// comes from a call. If neither slot qualifies, nothing happens.
		if (!firstSFDPMemory) {
			if ((mem2InstanceValue.equals("XSPI1") || mem2InstanceValue.equals("XSPI2"))
					&& (mem2DriverSelection != null)
					&& mem2DriverSelectionValue
							.equals("EXTMEM_NOR_SFDP")) {
				Long startAddr, endAddr;
				if (mem2InstanceValue.equals("XSPI1")) {
					startAddr = startAddrXSPI1;
					endAddr = endAddrXSPI1;
				} else {
					startAddr = startAddrXSPI2;
					endAddr = endAddrXSPI2;
				}
				// Same whole-instance test as for slot 1, using slot 2's instance bounds.
				List<ApplicationRegion> finAppRegions = mmServiceIP.getExistAppregionbyAddress(startAddr,
						endAddr - startAddr, "Appli");
				if (!finAppRegions.isEmpty()) {
					if (finAppRegions.stream().noneMatch(c -> c.getName().equalsIgnoreCase("FLASH"))
							&& finAppRegions.stream().noneMatch(c -> c.getName().equals("Reserved LOAD_REGION"))) {

						msgError = "The region you're trying to add or move is overlapping with region "
								+ finAppRegions.get(0).getName() + " (0x"
								+ Long.toHexString(finAppRegions.get(0).getStartAddress()) + " -- 0x"
								+ Long.toHexString(
										finAppRegions.get(0).getStartAddress() + finAppRegions.get(0).getByteSize())
								+ ").";

						mmServiceIP.setMessageExtmem(msgError);
						JOptionPane.showMessageDialog(MicroXplorer.getIMainFrame().getRootFrame(), msgError,
								"ExtMem Manager", JOptionPane.ERROR_MESSAGE);

						// Rolls back the edited field to its saved value and re-verifies it.
						paramProperty.setValue(oldValue);
						log.error(msgError);
						super.verifyFieldAction(paramProperty);
					} else {
						MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange", paramProperty.getName(),
								paramProperty.getValue());
					}

				} else {
					MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange", paramProperty.getName(),
							paramProperty.getValue());
				}

			} 
		}
	}

	private void checkMemory(String memory, ParameterProperty paramProperty, Long startAddrXSPI1, Long startAddrXSPI2, Long endAddrXSPI1, Long endAddrXSPI2) {
		String curInstance = "";

		// Memory 1 or EXTMEM1 maps to slot 1; every other memory name falls to slot 2.
		if (memory.equals("Memory 1") || memory.equals("EXTMEM1")) {
			if (mem1Instance != null)
				curInstance = mem1Instance.getCurrentValue();
		} else {
			if (mem2Instance != null)
				curInstance = mem2Instance.getCurrentValue();
		}

		// Only XSPI instances get an address check. An instance containing SDMMC only fires the
		// event in Load and Run mode, and any other instance does nothing.
		if (curInstance.equals("XSPI1") || curInstance.equals("XSPI2")) {

			Long startAddr, endAddr;

			if (curInstance.equals("XSPI1")) {
				startAddr = startAddrXSPI1;
				endAddr = endAddrXSPI1;
			} else {
				startAddr = startAddrXSPI2;
				endAddr = endAddrXSPI2;
			}

			// By default the whole instance is tested.
			long size = endAddr - startAddr;
			RefParameter pramBootSelection = paramManager.getIp().getParameter("RefParam_BOOT_selection");

			if (pramBootSelection != null) {
				// The boot selection is accepted either as its display label or as its short code.
				if (paramManager.getParam(pramBootSelection).getCurrentValue().equals("Load and Run")
						|| paramManager.getParam(pramBootSelection).getCurrentValue().equals("LRUN")) {

					RefParameter refParLrunSrcOffset = paramManager.getIp()
							.getParameter("RefParam_LRUN_SRC_offset");

					if (refParLrunSrcOffset != null) {
						paramLrunSrcOffset = paramManager.getParam(refParLrunSrcOffset);
					}

					RefParameter refParLrunSrcSize = paramManager.getIp().getParameter("RefParam_LRUN_SRC_size");

					if (refParLrunSrcSize != null) {
						paramLrunSrcSize = paramManager.getParam(refParLrunSrcSize);
					}

					// Offsets are hex text, for example 0x10000.
					Long SRC_offset = Long.parseLong(
							paramLrunSrcOffset.getCurrentValue().replace("0x", "").replace("0x", ""), 16);
					// The start is moved before the size is worked out. With a base of 0x90000000,
					// an end of 0x90800000, an offset of 0x10000 and a size of 0, the window is
					// 0x90010000 with a size of 0x7F0000.
					startAddr = SRC_offset + startAddr;

					long sizeSrc = Long.parseLong(
							paramLrunSrcSize.getCurrentValue().replace("0x", "").replace("0x", ""),
							16);
					// A size of 0 means "to the end of the instance", measured from the moved start.
					if (sizeSrc != 0)
						size = sizeSrc;
					else
						size = endAddr - startAddr;

				}
			}

			// Appli regions overlapping the chosen window decide between rejection and the event.
			List<ApplicationRegion> finAppRegions = mmServiceIP.getExistAppregionbyAddress(startAddr, size, "Appli");
			if (!finAppRegions.isEmpty()) {
				// Any overlapping FLASH (case-insensitive) or Reserved LOAD_REGION region makes
				// the whole overlap acceptable.
				if (finAppRegions.stream().noneMatch(c -> c.getName().equalsIgnoreCase("FLASH"))
						&& finAppRegions.stream().noneMatch(c -> c.getName().equals("Reserved LOAD_REGION"))) {
					msgError = "The region you're trying to add or move is overlapping with region "
							+ finAppRegions.get(0).getName() + " (0x"
							+ Long.toHexString(finAppRegions.get(0).getStartAddress()) + " -- 0x"
							+ Long.toHexString(
									finAppRegions.get(0).getStartAddress() + finAppRegions.get(0).getByteSize())
							+ ").";
					mmServiceIP.setMessageExtmem(msgError);
					JOptionPane.showMessageDialog(MicroXplorer.getIMainFrame().getRootFrame(), msgError,
							"ExtMem Manager", JOptionPane.ERROR_MESSAGE);

					// Rolls back to oldValue and re-runs the base verification, so the view shows
					// the restored value.
					paramProperty.setValue(oldValue);
					log.error(msgError);
					super.verifyFieldAction(paramProperty);

				} else {
					MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange", paramProperty.getName(),
							paramProperty.getValue());
				}
			} else {
				MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange", paramProperty.getName(),
						paramProperty.getValue());
			}
		} else if (curInstance.contains("SDMMC")) {

			RefParameter pramBootSelection = paramManager.getIp().getParameter("RefParam_BOOT_selection");
			if (pramBootSelection != null) {
				if (paramManager.getParam(pramBootSelection).getCurrentValue().equals("Load and Run")
						|| paramManager.getParam(pramBootSelection).getCurrentValue().equals("LRUN")) {

					MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange", paramProperty.getName(),
							paramProperty.getValue());

				}
			}

		}

	}

	private void checkMemoryDest(String memory, ParameterProperty paramProperty, Long startAddrXSPI1, Long startAddrXSPI2, Long endAddrXSPI1, Long endAddrXSPI2) {
		String curInstance = "";

		// Unlike checkMemory, a name matching neither slot is treated as internal memory rather
		// than slot 2.
		if (memory.equals("Memory 1") || memory.equals("EXTMEM1")) {
			if (mem1Instance != null)
				curInstance = mem1Instance.getCurrentValue();
		} else {
			if (memory.equals("Memory 2") || memory.equals("EXTMEM2")) {
				if (mem2Instance != null)
					curInstance = mem2Instance.getCurrentValue();
			} else
				curInstance = "Internal Memory";
		}
		// Both values stay 0 when their parameters are not defined by the IP.
		Long dest_offset = 0L;
		long sizeSrc = 0;
		RefParameter refParLrunDestOffset = paramManager.getIp().getParameter("RefParam_LRUN_DEST_offset");

		if (refParLrunDestOffset != null) {
			paramLrunDestOffset = paramManager.getParam(refParLrunDestOffset);
			dest_offset = Long
					.parseLong(paramLrunDestOffset.getCurrentValue().replace("0x", "").replace("0x", ""), 16);

		}

		RefParameter refParLrunSrcSize = paramManager.getIp().getParameter("RefParam_LRUN_SRC_size");
		if (refParLrunSrcSize != null) {
			paramLrunSrcSize = paramManager.getParam(refParLrunSrcSize);
			// The destination window reuses the source size; there is no separate destination
			// size.
			sizeSrc = Long.parseLong(paramLrunSrcSize.getCurrentValue().replace("0x", "").replace("0x", ""), 16);
		}

		if (curInstance.equals("XSPI1") || curInstance.equals("XSPI2")) {

			Long startAddr, endAddr;

			if (curInstance.equals("XSPI1")) {
				startAddr = startAddrXSPI1;
				endAddr = endAddrXSPI1;
			} else {
				startAddr = startAddrXSPI2;
				endAddr = endAddrXSPI2;
			}
			// The whole XSPI instance is checked unless the boot mode is Load and Run. In that
			// mode the window starts at the destination offset and uses the source size, or runs
			// to the end of the instance when that size is 0.
			long size = endAddr - startAddr;
			RefParameter pramBootSelection = paramManager.getIp().getParameter("RefParam_BOOT_selection");

			if (pramBootSelection != null) {

				if (paramManager.getParam(pramBootSelection).getCurrentValue().equals("Load and Run")
						|| paramManager.getParam(pramBootSelection).getCurrentValue().equals("LRUN")) {
					// In Load and Run mode the destination offset shifts the start. For example, a
					// base of 0x90000000 and an offset of 0x200000 give 0x90200000.
					startAddr = (dest_offset + startAddr);
					if (sizeSrc != 0)
						size = sizeSrc;
					else
						size = endAddr - startAddr;

				}

			}

			// XSPI destinations are tested against Appli regions only; there is no Boot check
			// here.
			List<ApplicationRegion> finAppRegions = mmServiceIP.getExistAppregionbyAddress(startAddr, size, "Appli");
			if (!finAppRegions.isEmpty()) {
				if (finAppRegions.stream().noneMatch(c -> c.getName().equalsIgnoreCase("FLASH"))
						&& finAppRegions.stream().noneMatch(c -> c.getName().equals("Reserved LOAD_REGION"))) {

					msgError = "The region you're trying to add or move is overlapping with region "
							+ finAppRegions.get(0).getName() + " (0x"
							+ Long.toHexString(finAppRegions.get(0).getStartAddress()) + " -- 0x"
							+ Long.toHexString(
									finAppRegions.get(0).getStartAddress() + finAppRegions.get(0).getByteSize())
							+ ").";

					mmServiceIP.setMessageExtmem(msgError);
					JOptionPane.showMessageDialog(MicroXplorer.getIMainFrame().getRootFrame(), msgError,
							"ExtMem Manager", JOptionPane.ERROR_MESSAGE);

					// Restores the saved value and re-runs the base verification.
					paramProperty.setValue(oldValue);
					log.error(msgError);
					super.verifyFieldAction(paramProperty);
				} else {
					MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange", paramProperty.getName(),
							paramProperty.getValue());
				}

			} else {
				MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange", paramProperty.getName(),
						paramProperty.getValue());
			}

		} else if (curInstance.equals("Internal Memory")) {

			// For internal memory the offset is the absolute start. The source size is used as is,
			// even when it is 0.
			Long startAddr = dest_offset;
			List<ApplicationRegion> finAppRegions = mmServiceIP.getExistAppregionbyAddress(startAddr, sizeSrc, "Appli");
			if (!finAppRegions.isEmpty()) {
				if (finAppRegions.stream().noneMatch(c -> c.getName().equalsIgnoreCase("FLASH"))
						&& finAppRegions.stream().noneMatch(c -> c.getName().equals("Reserved LOAD_REGION"))) {

					msgError = "The region you're trying to add or move is overlapping with region "
							+ finAppRegions.get(0).getName() + " (0x"
							+ Long.toHexString(finAppRegions.get(0).getStartAddress()) + " -- 0x"
							+ Long.toHexString(
									finAppRegions.get(0).getStartAddress() + finAppRegions.get(0).getByteSize())
							+ ").";

					mmServiceIP.setMessageExtmem(msgError);
					JOptionPane.showMessageDialog(MicroXplorer.getIMainFrame().getRootFrame(), msgError,
							"ExtMem Manager", JOptionPane.ERROR_MESSAGE);

					// Same rollback as for XSPI destinations: the saved value is written back and
					// re-verified.
					paramProperty.setValue(oldValue);
					log.error(msgError);
					super.verifyFieldAction(paramProperty);

				} else {
					MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange", paramProperty.getName(),
							paramProperty.getValue());
				}
			} else {
				MxSystem.MxFirePropertyChange("EventMcuExtMemManagerBootModeChange", paramProperty.getName(),
						paramProperty.getValue());
			}
		}
	}
}
