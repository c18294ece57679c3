/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * A microcontroller and the IPs it holds
 */
public class Mcu {

	private final List<IP> m_clIps = new ArrayList<>();

	public void addIP(IP clIp) {
		m_clIps.add(clIp);
	}

	/**
	 * @return the IP of that instance name, or null
	 */
	public IP getIP(String name) {
		for (IP clIp : m_clIps)
			if (clIp.getInstanceName().equals(name))
				return clIp;
		return null;
	}

	/**
	 * @return true when the MCU has a memory map service
	 */
	public boolean getMemoryMapAvailable() {
		return getIP("MEMORYMAP") != null;
	}
}
