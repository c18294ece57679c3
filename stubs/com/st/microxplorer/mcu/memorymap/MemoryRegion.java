/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.mcu.memorymap;

/**
 * A hardware memory region of the MCU, and the peripheral that provisions it, if any
 */
public class MemoryRegion {

	/**
	 * The peripheral that provisions a region
	 */
	public static class Provisioning {

		private final String m_clName;

		public Provisioning(String name) {
			m_clName = name;
		}

		public String getName() {
			return m_clName;
		}
	}

	private final long m_lStart;
	private final long m_lSize;
	private final String m_clInfo;
	private final Provisioning m_clProvisioning;

	/**
	 * @param provisioning
	 *            null when no peripheral provisions the region
	 */
	public MemoryRegion(long start, long size, String info, Provisioning provisioning) {
		m_lStart = start;
		m_lSize = size;
		m_clInfo = info;
		m_clProvisioning = provisioning;
	}

	public long getStart() {
		return m_lStart;
	}

	public long getSize() {
		return m_lSize;
	}

	public String getInfo() {
		return m_clInfo;
	}

	public Provisioning getProvisioning() {
		return m_clProvisioning;
	}
}
