/*
 * An empty class with no fields or methods.
 */
package com.soldalin.mpa.model;

public class Advertisement {
}
