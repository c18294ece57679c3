/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.IP;

import java.util.ArrayList;
import java.util.List;

/**
 * The memory map service of the MCU: its hardware regions and its application regions
 */
public class MemoryMapService extends IP {

	private boolean m_bInitialized = false;
	private final ArrayList<MemoryRegion> m_clMemoryRegions = new ArrayList<>();
	private final List<ApplicationRegion> m_clApplicationRegions = new ArrayList<>();
	private String m_clMessageExtmem = null;

	public MemoryMapService() {
		super("MEMORYMAP");
	}

	public boolean getMmServiceInitialized() {
		return m_bInitialized;
	}

	public void setMmServiceInitialized(boolean bInitialized) {
		m_bInitialized = bInitialized;
	}

	public void addMemoryRegion(MemoryRegion clRegion) {
		m_clMemoryRegions.add(clRegion);
	}

	public void addApplicationRegion(ApplicationRegion clRegion) {
		m_clApplicationRegions.add(clRegion);
	}

	public IHwResourcesManager getHwResourcesManager() {
		return () -> m_clMemoryRegions;
	}

	public String getMessageExtmem() {
		return m_clMessageExtmem;
	}

	public void setMessageExtmem(String msg) {
		m_clMessageExtmem = msg;
	}

	/**
	 * @return the application regions of that context that overlap [start, start + size); none
	 *         when size is not positive
	 */
	public List<ApplicationRegion> getExistAppregionbyAddress(long start, long size, String context) {
		List<ApplicationRegion> clFound = new ArrayList<>();
		for (ApplicationRegion clRegion : m_clApplicationRegions) {
			if (size > 0 && clRegion.getContext().equals(context) && clRegion.getStartAddress() < start + size
					&& start < clRegion.getStartAddress() + clRegion.getByteSize())
				clFound.add(clRegion);
		}
		return clFound;
	}
}
