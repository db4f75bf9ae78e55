package com.lannorel.data.source;

/**
 * This interface is for the sake of forwards compatibility in case more things are
 * added to a Siebel Handle besides just the taskid and handle.
 *
 */
public interface SiebelHandle{
	
	String toString();

}
