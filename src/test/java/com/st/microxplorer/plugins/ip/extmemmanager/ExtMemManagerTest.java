/*
 * Each test builds a fresh EXTMEM_MANAGER IP, a memory map with an XSPI1-provisioned window at
 * 0x90000000 holding Appli_Data and an unprovisioned window at 0x70000000, registers them as the
 * current MCU and gives the IP to a new plug-in. Edits go straight to the plug-in's parameters
 * view on the event thread, while two listeners record boot-mode-change events and error-dialog
 * messages. A rejected edit leaves the stored value, one dialog naming the overlapped region and
 * no event; a passing edit gives no dialog and exactly one event. tearDown undoes setUp's
 * listeners, so a test can run both again for a second case.
 */
package com.st.microxplorer.plugins.ip.extmemmanager;

import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.memorymap.ApplicationRegion;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mcu.memorymap.MemoryRegion;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.extmemmanager.gui.ExtMemManagerParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The plug-in's jobs, driven as the host drives them: an MCU of the host's stand-in, the IP handed
 * to the plug-in, edits sent to its view
 */
public class ExtMemManagerTest {

	private static final String EVENT = "EventMcuExtMemManagerBootModeChange";

	private IP m_clIp;
	private Mode m_clActivate;
	private MemoryMapService m_clMemoryMap;
	private ExtMemManager m_clPlugin;
	private ExtMemManagerParametersView m_clView;

	/** Boot-mode-change events fired, as "old value=new value" */
	private final List<String> m_clEvents = new CopyOnWriteArrayList<>();

	/** Messages of the error dialogs, each closed as it opens */
	private final List<String> m_clDialogs = new CopyOnWriteArrayList<>();

	/**
	 * The lists are copy-on-write because listeners add to them on the event thread while the test
	 * thread reads them.
	 */
	private final PropertyChangeListener m_clEventListener = clEvent -> {
		if (clEvent.getPropertyName().equals(EVENT))
			m_clEvents.add(clEvent.getOldValue() + "=" + clEvent.getNewValue());
	};

	/**
	 * Reads the message of the JOptionPane that is the dialog's first content component, then
	 * disposes the dialog so that the modal call returns and the edit can finish.
	 */
	private final AWTEventListener m_clDialogCloser = clEvent -> {
		if (clEvent.getID() == WindowEvent.WINDOW_OPENED && clEvent.getSource() instanceof JDialog) {
			JDialog clDialog = (JDialog) clEvent.getSource();
			m_clDialogs.add(String.valueOf(((JOptionPane) clDialog.getContentPane().getComponent(0)).getMessage()));
			clDialog.dispose();
		}
	};

	@BeforeEach
	public void setUp() {
		m_clIp = new IP("EXTMEM_MANAGER");
		m_clIp.addParameter(new RefParameter("RefParam_BOOT_enable", true));
		m_clIp.addParameter(new RefParameter("RefParam_BOOT_selection", "XIP", "XIP", "Execute In Place", "LRUN", "Load and Run"));
		for (String name : new String[] { "RefParam_XIP_memory", "RefParam_LRUN_SRC_memory" })
			m_clIp.addParameter(new RefParameter(name, "EXTMEM1", "EXTMEM1", "Memory 1", "EXTMEM2", "Memory 2"));
		m_clIp.addParameter(new RefParameter("RefParam_LRUN_SRC_offset", "0x0"));
		m_clIp.addParameter(new RefParameter("RefParam_LRUN_SRC_size", "0x100000"));
		m_clIp.addParameter(new RefParameter("RefParam_LRUN_DEST_memory", "INTERNAL", "EXTMEM1", "Memory 1", "EXTMEM2", "Memory 2", "INTERNAL", "Internal RAM"));
		m_clIp.addParameter(new RefParameter("RefParam_LRUN_DEST_offset", "0x34000000"));
		m_clIp.addParameter(new RefParameter("RefParam_MEMORY_1_Instance", "XSPI2", "XSPI1", "XSPI1", "XSPI2", "XSPI2", "SDMMC1", "SDMMC1"));
		m_clIp.addParameter(new RefParameter("RefParam_MEMORY_1_Driver_Selection", "EXTMEM_NOR_SFDP", "EXTMEM_NOR_SFDP", "NOR SFDP", "EXTMEM_PSRAM", "PSRAM"));
		m_clIp.addParameter(new RefParameter("RefParam_MEMORY_2_Instance", "XSPI1", "XSPI1", "XSPI1", "XSPI2", "XSPI2", "SDMMC1", "SDMMC1"));
		m_clIp.addParameter(new RefParameter("RefParam_MEMORY_2_Driver_Selection", "EXTMEM_PSRAM", "EXTMEM_NOR_SFDP", "NOR SFDP", "EXTMEM_PSRAM", "PSRAM"));
		m_clActivate = new Mode("Activate_EXTMEM");
		m_clActivate.setMode();
		m_clIp.addMode(m_clActivate);
		m_clIp.addSharedComponent("ExtMem_Core");

		m_clMemoryMap = new MemoryMapService();
		m_clMemoryMap.addMemoryRegion(new MemoryRegion(0x90000000L, 0x10000000L, "External memory", new MemoryRegion.Provisioning("XSPI1")));
		m_clMemoryMap.addMemoryRegion(new MemoryRegion(0x70000000L, 0x08000000L, "xspi2 window", null));
		m_clMemoryMap.addApplicationRegion(new ApplicationRegion("Appli_Data", "Appli", 0x90100000L, 0x10000L));
		m_clMemoryMap.addApplicationRegion(new ApplicationRegion("Boot_RAM", "Boot", 0x34100000L, 0x20000L));
		m_clMemoryMap.setMmServiceInitialized(true);

		Mcu clMcu = new Mcu();
		clMcu.addIP(m_clIp);
		clMcu.addIP(m_clMemoryMap);
		MxSystem.setMxMcu(clMcu);
		MxSystem.getMxSystem().addPropertyChangeListener(m_clEventListener);
		Toolkit.getDefaultToolkit().addAWTEventListener(m_clDialogCloser, AWTEvent.WINDOW_EVENT_MASK);
		m_clPlugin = new ExtMemManager();
		m_clPlugin.setIP(m_clIp);
	}

	@AfterEach
	public void tearDown() {
		m_clPlugin.onDisable();
		MxSystem.getMxSystem().removePropertyChangeListener(m_clEventListener);
		Toolkit.getDefaultToolkit().removeAWTEventListener(m_clDialogCloser);
	}

	/** Runs on the event thread, as the host does, so that each modal dialog is closed from its own loop */
	private static void onEdt(Runnable clRunnable) {
		try {
			SwingUtilities.invokeAndWait(clRunnable);
		} catch (InterruptedException | InvocationTargetException e) {
			// An InvocationTargetException carries what failed on the event thread, such as an
			// assertion, so that cause is rethrown for the test to report.
			throw new AssertionError(e.getCause() != null ? e.getCause() : e);
		}
	}

	private static void fire(String name, Object oldValue, Object newValue) {
		// Fires through MxSystem as the host does, so every registered listener gets the event on
		// the event thread.
		onEdt(() -> MxSystem.MxFirePropertyChange(name, oldValue, newValue));
	}

	/** Enables the plug-in, takes its view and forgets what enabling fired */
	private void enable() {
		onEdt(m_clPlugin::onEnable);
		showPanel();
	}

	private void showPanel() {
		Component clUi = m_clPlugin.getUI();
		assertInstanceOf(MainPanel.class, clUi);
		for (Component clChild : ((MainPanel) clUi).getComponents())
			if (clChild instanceof ExtMemManagerParametersView)
				m_clView = (ExtMemManagerParametersView) clChild;
		assertNotNull(m_clView);
		m_clEvents.clear();
		m_clDialogs.clear();
	}

	private void set(String name, String value) {
		m_clIp.getParameter(name).setValue(value);
	}

	private String value(String name) {
		return m_clIp.getParameter(name).getValue();
	}

	/** Sends one edit to the view, as the host's view does */
	private void edit(String name, Object value) {
		// Skips the widgets; the value is passed the way a widget would give it: a display label
		// such as "Memory 2", a Boolean, or hex text.
		onEdt(() -> m_clView.verifyFieldAction(new ParameterProperty(new Parameter(m_clIp.getParameter(name)), value)));
	}

	/**
	 * The region is matched as a substring of the single dialog's text, so either a bare name or a
	 * name with its bounds works.
	 */
	private void assertRejected(String name, String oldValue, String region) {
		assertEquals(oldValue, value(name));
		assertEquals(1, m_clDialogs.size(), m_clDialogs.toString());
		assertTrue(m_clDialogs.get(0).contains(region), m_clDialogs.get(0));
		assertEquals(m_clDialogs.get(0), m_clMemoryMap.getMessageExtmem());
		assertEquals(List.of(), m_clEvents);
	}

	private void assertPassed(String name, Object value) {
		assertEquals(List.of(), m_clDialogs);
		// The event is expected as "name=value", using the value sent to edit (a display label or
		// a Boolean) rather than the stored value, for example "RefParam_XIP_memory=Memory 1".
		assertEquals(List.of(name + "=" + value), m_clEvents);
	}

	@Test
	public void enableWithoutOverlapFiresEventAndShowsPanel() {
		onEdt(m_clPlugin::onEnable);
		assertEquals(List.of("ExtMemManager=Never Mind"), m_clEvents);
		assertEquals(List.of(), m_clDialogs);
		assertEquals("OK", m_clPlugin.getConfigurationState());
		assertEquals(List.of("ExtMem_Core"), m_clPlugin.getDependencyList());
		showPanel();
	}

	@Test
	public void enableOverlapReportsErrorUntilModeChangeClearsIt() {
		set("RefParam_MEMORY_1_Instance", "XSPI1");
		// With memory 1 on XSPI1, the default XIP boot on EXTMEM1 points at the window 0x90000000
		// to 0xA0000000, which holds Appli_Data from 0x90100000 to 0x90110000, the bounds the
		// message shows.
		onEdt(m_clPlugin::onEnable);
		assertEquals(List.of("The region you're trying to add or move is overlapping with region Appli_Data (0x90100000 -- 0x90110000)."), m_clDialogs);
		assertEquals(m_clDialogs.get(0), m_clMemoryMap.getMessageExtmem());
		assertEquals(List.of(), m_clEvents);
		assertEquals("Error", m_clPlugin.getConfigurationState());

		set("RefParam_MEMORY_1_Driver_Selection", "EXTMEM_PSRAM");
		fire("EventMcuChangeMode", "EXTMEM_MANAGER", null);
		assertEquals("OK", m_clPlugin.getConfigurationState());
	}

	@Test
	public void modeChangeChecksMemoryAgain() {
		enable();
		set("RefParam_MEMORY_2_Driver_Selection", "EXTMEM_NOR_SFDP");
		set("RefParam_MEMORY_1_Driver_Selection", "EXTMEM_PSRAM");
		// Memory 2, on the XSPI1 window holding Appli_Data, is now the NOR SFDP memory, and the
		// mode change is expected to raise exactly one dialog.
		fire("EventMcuChangeMode", "EXTMEM_MANAGER", null);
		assertEquals(1, m_clDialogs.size());
		assertEquals("Error", m_clPlugin.getConfigurationState());
	}

	@Test
	public void bootPathEventTogglesActivateExtmemUntilDisabled() {
		enable();
		// "True" is expected to clear Activate_EXTMEM and "False" to set it again; after
		// onDisable, the same event leaves the mode set.
		fire("EventMcuUpdateIPParameters", "BOOTPATH", "True");
		assertFalse(m_clActivate.isSet());
		fire("EventMcuUpdateIPParameters", "BOOTPATH", "False");
		assertTrue(m_clActivate.isSet());

		m_clPlugin.onDisable();
		fire("EventMcuUpdateIPParameters", "BOOTPATH", "True");
		assertTrue(m_clActivate.isSet());
	}

	@Test
	public void executeInPlaceEditChecksTheXipMemoryWindow() {
		set("RefParam_BOOT_selection", "LRUN");
		set("RefParam_XIP_memory", "EXTMEM2");
		enable();
		// EXTMEM2 is memory 2 on XSPI1, whose window holds Appli_Data, so switching boot to XIP is
		// refused and LRUN stays.
		edit("RefParam_BOOT_selection", "Execute In Place");
		assertRejected("RefParam_BOOT_selection", "LRUN", "Appli_Data (0x90100000 -- 0x90110000)");

		m_clDialogs.clear();
		// Memory 1 is on XSPI2, whose window 0x70000000 to 0x78000000 holds no application region
		// here, so this edit passes and stores EXTMEM1.
		edit("RefParam_XIP_memory", "Memory 1");
		assertPassed("RefParam_XIP_memory", "Memory 1");
		assertEquals("EXTMEM1", value("RefParam_XIP_memory"));
	}

	@Test
	public void flashAndReservedLoadRegionAreExempt() {
		enable();
		// A region named "flash" inside the XSPI1 window, and later one named "Reserved
		// LOAD_REGION", are expected not to cause a rejection.
		m_clMemoryMap.addApplicationRegion(new ApplicationRegion("flash", "Appli", 0x90000000L, 0x1000L));
		edit("RefParam_XIP_memory", "Memory 2");
		assertPassed("RefParam_XIP_memory", "Memory 2");

		// Starts the second case from fresh objects; JUnit still runs tearDown once more after the
		// test.
		tearDown();
		setUp();
		enable();
		m_clMemoryMap.addApplicationRegion(new ApplicationRegion("Reserved LOAD_REGION", "Appli", 0x90000000L, 0x1000L));
		edit("RefParam_MEMORY_2_Instance", "XSPI1");
		assertPassed("RefParam_MEMORY_2_Instance", "XSPI1");
	}

	@Test
	public void loadAndRunEditChecksSourceThenDestination() {
		enable();
		edit("RefParam_BOOT_selection", "Load and Run");
		assertPassed("RefParam_BOOT_selection", "Load and Run");
		assertEquals("LRUN", value("RefParam_BOOT_selection"));

		m_clEvents.clear();
		set("RefParam_BOOT_enable", "false");
		set("RefParam_LRUN_DEST_offset", "0x34080000");
		// With the destination moved to 0x34080000, the dialog is expected to name Boot_RAM
		// (0x34100000 to 0x34120000) in the Boot context.
		edit("RefParam_BOOT_enable", true);
		assertRejected("RefParam_BOOT_enable", "false", "Boot_RAM (0x34100000 -- 0x34120000). of Context Boot.");
	}

	@Test
	public void loadAndRunSourceWindowUsesHexOffsetAndSizeZeroToTheEnd() {
		set("RefParam_BOOT_selection", "LRUN");
		set("RefParam_LRUN_SRC_memory", "EXTMEM2");
		set("RefParam_LRUN_SRC_offset", "0x200000");
		enable();
		// EXTMEM2 is the XSPI1 window, so offset 0x100000 with size 0x100000 covers 0x90100000 to
		// 0x90200000, over Appli_Data; offset 0x200000 gave 0x90200000 to 0x90300000, which is
		// clear.
		edit("RefParam_LRUN_SRC_offset", "0x100000");
		assertRejected("RefParam_LRUN_SRC_offset", "0x200000", "Appli_Data");

		tearDown();
		setUp();
		set("RefParam_LRUN_SRC_memory", "EXTMEM2");
		set("RefParam_LRUN_SRC_offset", "0x200000");
		set("RefParam_LRUN_SRC_size", "0");
		enable();
		// With size "0" the source is expected to run from 0x90200000 to the window end at
		// 0xA0000000, so Appli_End at 0x9F000000 is reached.
		m_clMemoryMap.addApplicationRegion(new ApplicationRegion("Appli_End", "Appli", 0x9F000000L, 0x1000L));
		edit("RefParam_BOOT_selection", "Load and Run");
		assertTrue(m_clDialogs.get(0).contains("Appli_End"), m_clDialogs.toString());
		assertEquals("XIP", value("RefParam_BOOT_selection"));
	}

	@Test
	public void sdmmcSourceOnlyFiresTheEvent() {
		set("RefParam_BOOT_selection", "LRUN");
		set("RefParam_MEMORY_2_Instance", "SDMMC1");
		enable();
		// SDMMC1 provisions no window in this map, and the edit is expected to fire its event
		// without any dialog.
		edit("RefParam_LRUN_SRC_memory", "Memory 2");
		assertPassed("RefParam_LRUN_SRC_memory", "Memory 2");
	}

	@Test
	public void destinationEditChecksXspiWindowOrInternalAddress() {
		set("RefParam_BOOT_selection", "LRUN");
		set("RefParam_LRUN_DEST_memory", "EXTMEM2");
		enable();
		edit("RefParam_LRUN_DEST_offset", "0x100000");
		assertRejected("RefParam_LRUN_DEST_offset", "0x34000000", "Appli_Data");

		m_clDialogs.clear();
		m_clMemoryMap.addApplicationRegion(new ApplicationRegion("Appli_RAM", "Appli", 0x24000000L, 0x1000L));
		edit("RefParam_LRUN_DEST_memory", "Internal RAM");
		assertPassed("RefParam_LRUN_DEST_memory", "Internal RAM");
		m_clEvents.clear();
		// For Internal RAM the offset is expected to be read as an address, so 0x24000800 falls
		// inside Appli_RAM (0x24000000 to 0x24001000) and 0x34000000 stays.
		edit("RefParam_LRUN_DEST_offset", "0x24000800");
		assertRejected("RefParam_LRUN_DEST_offset", "0x34000000", "Appli_RAM");
	}

	@Test
	public void memoryEditChecksThatMemoryWindow() {
		enable();
		edit("RefParam_MEMORY_1_Instance", "XSPI1");
		assertRejected("RefParam_MEMORY_1_Instance", "XSPI2", "Appli_Data");
	}

	@Test
	public void bootOffChecksFirstSfdpMemory() {
		enable();
		set("RefParam_MEMORY_1_Driver_Selection", "EXTMEM_PSRAM");
		set("RefParam_MEMORY_2_Driver_Selection", "EXTMEM_NOR_SFDP");
		// With boot off, the first NOR SFDP memory is memory 2 on XSPI1, over Appli_Data, so the
		// edit is refused; once memory 1 is NOR SFDP, its empty XSPI2 window is checked and the
		// edit passes.
		edit("RefParam_BOOT_enable", false);
		assertRejected("RefParam_BOOT_enable", "true", "Appli_Data");

		m_clDialogs.clear();
		set("RefParam_MEMORY_1_Driver_Selection", "EXTMEM_NOR_SFDP");
		edit("RefParam_BOOT_enable", false);
		assertPassed("RefParam_BOOT_enable", false);
	}

	@Test
	public void uninitializedMemoryMapOnlyStoresEdits() {
		// Even with memory 1 on XSPI1 over Appli_Data, an uninitialized map is expected to give no
		// dialog and no event.
		m_clMemoryMap.setMmServiceInitialized(false);
		set("RefParam_MEMORY_1_Instance", "XSPI1");
		enable();
		edit("RefParam_XIP_memory", "Memory 2");
		assertEquals("EXTMEM2", value("RefParam_XIP_memory"));
		assertEquals(List.of(), m_clDialogs);
		assertEquals(List.of(), m_clEvents);
	}
}
