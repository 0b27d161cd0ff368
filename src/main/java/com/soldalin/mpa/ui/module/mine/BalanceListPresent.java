package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.ui.listgroup.base.BaseListPresent;

/**
 * The list presenter that PresenterComponent injects (through ListPresentInjector).
 * No screen of the app hosts it.
 */
public abstract class BalanceListPresent extends BaseListPresent {
}
