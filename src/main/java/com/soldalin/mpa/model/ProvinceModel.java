package com.soldalin.mpa.model;

/**
 * One entry of Address's province list.
 */
public class ProvinceModel {
}
