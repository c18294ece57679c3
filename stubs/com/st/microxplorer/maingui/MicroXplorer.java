/*
 * Stand-in for the host tool's API, written for the ExtMem Manager plug-in: not the host itself.
 */
package com.st.microxplorer.maingui;

import javax.swing.JFrame;

/**
 * The host's main window
 */
public class MicroXplorer {

	/**
	 * The main frame of the host
	 */
	public interface IMainFrame {
		JFrame getRootFrame();
	}

	private static JFrame m_clRootFrame = null;

	/**
	 * Sets the window that dialogs are parented to
	 * @param clRootFrame
	 */
	public static void setRootFrame(JFrame clRootFrame) {
		m_clRootFrame = clRootFrame;
	}

	public static IMainFrame getIMainFrame() {
		return () -> m_clRootFrame;
	}
}
