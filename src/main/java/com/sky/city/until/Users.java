/*
 * Declares an empty class with no fields or methods.
 */
package com.sky.city.until;

public class Users {

}
