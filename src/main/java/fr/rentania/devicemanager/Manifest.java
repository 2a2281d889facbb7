/*
 * Holds the full name of the app's C2D_MESSAGE permission as a string constant.
 */
package fr.rentania.devicemanager;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "fr.rentania.devicemanager.permission.C2D_MESSAGE";
	}
}
