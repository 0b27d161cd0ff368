package com.soldalin.mpa.adapter;

/**
 * The print orders' list adapter of PrintPhontoFragment, which only declares a field of it and
 * never builds one.
 */
public class MyPrintAdapter {
}
