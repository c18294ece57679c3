/*
 * Shared string keys for the ExtMem plugin and its parameter manager: mode and IP parameter names,
 * their accepted values, memory-map contexts, region and event names that are matched, and the
 * overlap error text.
 */
package com.st.microxplorer.plugins.ip.extmemmanager.gui;

public class ExtMemManagerConstants {

	public static final String PLUGIN = "EXTMEM_MANAGER";
	
	//Mode
	public static final String MODE_EXTMEM_ACTIVATE                 = "Activate_EXTMEM";
	
	//Param
	public static final String PRAM_BOOT_SELECTION                    = "RefParam_BOOT_selection";
	/**
	 * Each boot selection option has two constants, a readable label and the short stored value.
	 */
	public static final String PRAM_BOOT_SELECTION_XIP                = "Execute In Place";
	public static final String PRAM_BOOT_SELECTION_XIPVALUE           = "XIP";
	public static final String PRAM_BOOT_SELECTION_LRUN               = "Load and Run";
	public static final String PRAM_BOOT_SELECTION_LRUNVALUE          = "LRUN";
	public static final String PRAM_BOOT_ENABLE                       = "RefParam_BOOT_enable";
	
    /**
     * The overlap check accepts only XSPI1 or XSPI2 as values of these instance parameters.
     */
    public static final String PRAM_MEM1_INSTANCE                     = "RefParam_MEMORY_1_Instance" ;
	public static final String PRAM_MEM2_INSTANCE                     = "RefParam_MEMORY_2_Instance" ;
 	public static final String PRAM_MEM_INSTANCE_XSPI1               = "XSPI1" ;
 	public static final String PRAM_MEM_INSTANCE_XSPI2               = "XSPI2" ;
 	
 	public static final String PRAM_MEM1_DRIVER_SELECTION            = "RefParam_MEMORY_1_Driver_Selection";
 	public static final String PRAM_MEM2_DRIVER_SELECTION            = "RefParam_MEMORY_2_Driver_Selection";
 	/**
 	 * The overlap check runs only for a memory whose driver selection equals this value.
 	 */
 	public static final String PRAM_MEM_DRIVER_SELECTION_NORSFDP     = "EXTMEM_NOR_SFDP";
    
    public static final String PRAM_XIP_MEMORY                       = "RefParam_XIP_memory";
    public static final String PRAM_LRUN_SRC_MEMORY                  = "RefParam_LRUN_SRC_memory";
	public static final String PRAM_LRUN_SRC_OFFSET                  = "RefParam_LRUN_SRC_offset";
	public static final String PRAM_LRUN_SRC_SIZE                    = "RefParam_LRUN_SRC_size";
    public static final String PRAM_LRUN_DEST_MEMORY                 = "RefParam_LRUN_DEST_memory";
    public static final String PRAM_LRUN_DEST_OFFSET                 = "RefParam_LRUN_DEST_offset";
    
    /**
     * The overlap check appends the region name and its hex range, for example "... region X
     * (0x1000 -- 0x2000).".
     */
    public static final String ACTION_NEED_UPDATE_MMT                = "The region you're trying to add or move is overlapping with region ";
    
    public static final String CONTEXT_APPLI                         = "Appli";
    public static final String CONTEXT_BOOT                          = "Boot";
    
 	/**
 	 * Overlapping regions with this name, compared case-insensitively, do not count as a conflict.
 	 */
 	protected static final String FLASH_NAME = "FLASH";
	
    /**
     * A boot path event is handled only when its old value contains this substring.
     */
    public static final String BOOTPATH_NAME                            = "BOOTPATH";

}
