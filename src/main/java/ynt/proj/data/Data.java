/*
 * Holds two mutable static fields, an int and an Object-to-String map, shared across the process.
 */
package ynt.proj.data;

import java.util.HashMap;

public class Data {
	public static int ADDR_INDEX;
	public static HashMap<Object, String> cart=new HashMap<Object, String>();
}
