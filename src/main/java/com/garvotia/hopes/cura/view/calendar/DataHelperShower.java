/*
 * Maps a shower index to a fixed, fully opaque colour: indices 0 to 9 each get their own colour,
 * and any other index, negatives included, falls back to white.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.graphics.Color;

public class DataHelperShower
{
	public static int getARGBColorForShower(int index)
	{
		switch (index)
		{
		case 0: return Color.argb(255, 0, 0, 139); //DarkBlue
		case 1: return Color.argb(255, 47, 79, 79); //DarkSlateGray
		case 2: return Color.argb(255, 210, 180, 140); //Tan
		case 3: return Color.argb(255, 255, 99, 71); //Tomato
		case 4: return Color.argb(255, 102, 205, 170); //MediumAquamarine
		case 5: return Color.argb(255, 72, 61, 139); //DarkSlateBlue
		case 6: return Color.argb(255, 250, 128, 114); //Salmon
		case 7: return Color.argb(255, 192, 192, 192); //Silver
		case 8: return Color.argb(255, 255, 105, 180); //Hot Pink
		case 9: return Color.argb(255, 85, 107, 47); //Dark Olive Green
		default: return Color.argb(255, 255, 255, 255); //White
		}
	}
}
