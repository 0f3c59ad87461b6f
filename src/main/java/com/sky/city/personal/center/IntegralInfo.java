/*
 * Declares an empty class with no fields or methods.
 */
package com.sky.city.personal.center;

public class IntegralInfo {

}
