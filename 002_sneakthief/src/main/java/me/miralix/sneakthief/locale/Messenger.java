package me.miralix.sneakthief.locale;

public class Messenger {

	// Replaces '&' color codes with the section sign used for chat formatting
	public static String convertToColor(String text) {
		return text.replaceAll("&", "§");
	}
	
}
