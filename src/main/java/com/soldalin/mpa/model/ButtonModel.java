package com.soldalin.mpa.model;

import java.io.Serializable;

/**
 * One button of a DialogModel.
 */
public class ButtonModel implements Serializable {
}
