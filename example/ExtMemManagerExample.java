/*
 * Builds an EXTMEM_MANAGER IP with boot, execute-in-place, load-and-run and two-memory parameters,
 * and a memory map service with two hardware windows and three application regions, then registers
 * both in one MCU that MxSystem holds as current. A listener on MxSystem prints each
 * boot-mode-change event. On the event thread the plug-in is created, given the IP, enabled, has
 * its state and dependencies printed, and has its panel shown in a frame. The MCU and the root
 * frame are both set before onEnable, the same order the tests keep.
 */
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.memorymap.ApplicationRegion;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mcu.memorymap.MemoryRegion;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.extmemmanager.ExtMemManager;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Does the host's part with the stand-in of stubs/: puts an MCU together, starts the ExtMem
 * Manager plug-in for its EXTMEM_MANAGER IP and shows the plug-in's panel in a window.
 */
public class ExtMemManagerExample {

	public static void main(String[] args) {
		IP clIp = new IP("EXTMEM_MANAGER");
		clIp.addParameter(new RefParameter("RefParam_BOOT_enable", true));
		// The stored value comes first, then pairs of stored value and display label, so "XIP" is
		// kept and shown as "Execute In Place".
		clIp.addParameter(new RefParameter("RefParam_BOOT_selection", "XIP", "XIP", "Execute In Place", "LRUN", "Load and Run"));
		clIp.addParameter(new RefParameter("RefParam_XIP_memory", "EXTMEM1", "EXTMEM1", "Memory 1", "EXTMEM2", "Memory 2"));
		clIp.addParameter(new RefParameter("RefParam_LRUN_SRC_memory", "EXTMEM1", "EXTMEM1", "Memory 1", "EXTMEM2", "Memory 2"));
		// Offset and size have no labels, so they are free-text parameters kept as hex strings.
		clIp.addParameter(new RefParameter("RefParam_LRUN_SRC_offset", "0x0"));
		clIp.addParameter(new RefParameter("RefParam_LRUN_SRC_size", "0x100000"));
		clIp.addParameter(new RefParameter("RefParam_LRUN_DEST_memory", "INTERNAL", "EXTMEM1", "Memory 1", "EXTMEM2", "Memory 2", "INTERNAL", "Internal RAM"));
		clIp.addParameter(new RefParameter("RefParam_LRUN_DEST_offset", "0x34000000"));
		clIp.addParameter(new RefParameter("RefParam_MEMORY_1_Instance", "XSPI2", "XSPI1", "XSPI1", "XSPI2", "XSPI2", "SDMMC1", "SDMMC1"));
		clIp.addParameter(new RefParameter("RefParam_MEMORY_1_Driver_Selection", "EXTMEM_NOR_SFDP", "EXTMEM_NOR_SFDP", "NOR flash (SFDP)", "EXTMEM_PSRAM", "PSRAM"));
		clIp.addParameter(new RefParameter("RefParam_MEMORY_2_Instance", "XSPI1", "XSPI1", "XSPI1", "XSPI2", "XSPI2", "SDMMC1", "SDMMC1"));
		clIp.addParameter(new RefParameter("RefParam_MEMORY_2_Driver_Selection", "EXTMEM_PSRAM", "EXTMEM_NOR_SFDP", "NOR flash (SFDP)", "EXTMEM_PSRAM", "PSRAM"));
		Mode clActivate = new Mode("Activate_EXTMEM");
		clActivate.setMode();
		clIp.addMode(clActivate);
		clIp.addSharedComponent("ExtMem_Core");
		clIp.addSharedComponent("ExtMem_Loader");

		MemoryMapService clMemoryMap = new MemoryMapService();
		// This window spans 0x90000000 to 0xA0000000 and is provisioned by XSPI1, so Appli_Data at
		// 0x90100000 lies inside it; the next spans 0x70000000 to 0x78000000, has no provisioning
		// peripheral and holds FLASH.
		clMemoryMap.addMemoryRegion(new MemoryRegion(0x90000000L, 0x10000000L, "External memory", new MemoryRegion.Provisioning("XSPI1")));
		clMemoryMap.addMemoryRegion(new MemoryRegion(0x70000000L, 0x08000000L, "Xspi2 external memory", null));
		clMemoryMap.addApplicationRegion(new ApplicationRegion("FLASH", "Appli", 0x70000000L, 0x100000L));
		clMemoryMap.addApplicationRegion(new ApplicationRegion("Appli_Data", "Appli", 0x90100000L, 0x10000L));
		clMemoryMap.addApplicationRegion(new ApplicationRegion("Boot_RAM", "Boot", 0x34100000L, 0x20000L));
		// The tests expect an uninitialized memory map to make the plug-in store edits without any
		// overlap check.
		clMemoryMap.setMmServiceInitialized(true);

		Mcu clMcu = new Mcu();
		clMcu.addIP(clIp);
		clMcu.addIP(clMemoryMap);
		MxSystem.setMxMcu(clMcu);
		MxSystem.getMxSystem().addPropertyChangeListener(clEvent -> {
			if (clEvent.getPropertyName().equals("EventMcuExtMemManagerBootModeChange"))
				System.out.println("EventMcuExtMemManagerBootModeChange: " + clEvent.getOldValue() + " = " + clEvent.getNewValue());
		});

		// The frame and the plug-in are built on the event thread, as Swing requires for
		// components.
		SwingUtilities.invokeLater(() -> {
			JFrame clFrame = new JFrame("ExtMem Manager");
			clFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			// Set before onEnable so that a dialog shown while enabling has this frame as its
			// parent.
			MicroXplorer.setRootFrame(clFrame);
			ExtMemManager clPlugin = new ExtMemManager();
			clPlugin.setIP(clIp);
			clPlugin.onEnable();
			System.out.println("Configuration state: " + clPlugin.getConfigurationState());
			System.out.println("Dependencies: " + clPlugin.getDependencyList());
			clFrame.add(clPlugin.getUI());
			clFrame.pack();
			clFrame.setVisible(true);
		});
	}
}
