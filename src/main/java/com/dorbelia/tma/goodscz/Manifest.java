/*
 * Holds one permission name as a string constant for use in code.
 */
package com.dorbelia.tma.goodscz;

public final class Manifest {
	public static final class permission {
		public static final String goodscz = "getui.permission.GetuiService.com.dorbelia.tma.goodscz";
	}
	
}
