/*
 * Stand-in (stubs/) for the small-package service that BaseActivity asks, not rebuilt: both
 * answers are false until a test sets them.
 */
package com.smallpackage;

public final class SmallPackageService {
	private static boolean smallPackage;
	private static boolean secondLoadFinished;

	private SmallPackageService() {
	}

	public static boolean isSmallPackage() {
		return smallPackage;
	}

	public static boolean isSecondLoadFinished() {
		return secondLoadFinished;
	}

	public static void setAnswers(boolean smallPackage, boolean secondLoadFinished) {
		SmallPackageService.smallPackage = smallPackage;
		SmallPackageService.secondLoadFinished = secondLoadFinished;
	}
}
