/*
 * Declares an empty utility class with no members.
 */
package com.obsavel.collagemaker.base;

public class BaseUtils {
}
