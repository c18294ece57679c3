/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.mcu.memorymap;

import java.util.ArrayList;

/**
 * The hardware resources of the memory map
 */
public interface IHwResourcesManager {

	ArrayList<MemoryRegion> getMemoryRegions();
}
