package com.ue.asf;

import java.util.Random;

public class ID {
	private static final Random RANDOM = new Random();

	/**
	 * A random six-digit id.
	 */
	public static String get6bID() {
		return String.valueOf(100000 + RANDOM.nextInt(900000));
	}
}
