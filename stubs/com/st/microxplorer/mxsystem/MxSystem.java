/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's system: the current MCU and the host events
 */
public class MxSystem {

	private static final MxSystem m_clMxSystem = new MxSystem();

	private static Mcu m_clMcu = null;

	private final List<PropertyChangeListener> m_clListeners = new CopyOnWriteArrayList<>();

	public static MxSystem getMxSystem() {
		return m_clMxSystem;
	}

	public static Mcu getMxMcu() {
		return m_clMcu;
	}

	/**
	 * Sets the current MCU, as the host does when a project is opened
	 * @param clMcu
	 */
	public static void setMxMcu(Mcu clMcu) {
		m_clMcu = clMcu;
	}

	public void addPropertyChangeListener(PropertyChangeListener clListener) {
		m_clListeners.add(clListener);
	}

	public void removePropertyChangeListener(PropertyChangeListener clListener) {
		m_clListeners.remove(clListener);
	}

	/**
	 * Hands the event to every listener, also when both values are equal
	 */
	public static void MxFirePropertyChange(String name, Object oldValue, Object newValue) {
		PropertyChangeEvent clEvent = new PropertyChangeEvent(m_clMxSystem, name, oldValue, newValue);
		for (PropertyChangeListener clListener : m_clMxSystem.m_clListeners)
			clListener.propertyChange(clEvent);
	}
}
