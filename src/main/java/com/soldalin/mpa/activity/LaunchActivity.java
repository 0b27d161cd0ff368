/*
 * Activity whose behavior all comes from BaseActivityNew, since it declares no members.
 */
package com.soldalin.mpa.activity;

import com.soldalin.mpa.base.BaseActivityNew;

public class LaunchActivity extends BaseActivityNew {
}
