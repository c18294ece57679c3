/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.mcu.memorymap;

/**
 * A region of the memory map given to an application context ("Appli" or "Boot")
 */
public class ApplicationRegion {

	private final String m_clName;
	private final String m_clContext;
	private final long m_lStartAddress;
	private final long m_lByteSize;

	public ApplicationRegion(String name, String context, long startAddress, long byteSize) {
		m_clName = name;
		m_clContext = context;
		m_lStartAddress = startAddress;
		m_lByteSize = byteSize;
	}

	public String getName() {
		return m_clName;
	}

	public String getContext() {
		return m_clContext;
	}

	public long getStartAddress() {
		return m_lStartAddress;
	}

	public long getByteSize() {
		return m_lByteSize;
	}
}
